/*
 * Holds three strings, a time, a public key and a signature, with chaining setters that store each
 * one as given. Nothing here computes or checks the signature. toString prints all three, with
 * unset ones shown as null.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class V2Sign implements Serializable {

    private String time;
    private String publickey;
    private String sign;

    public String getTime() {
        return time;
    }

    public V2Sign setTime(String time) {
        this.time = time;
        return this;
    }

    public String getPublickey() {
        return publickey;
    }

    public V2Sign setPublickey(String publickey) {
        this.publickey = publickey;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public V2Sign setSign(String sign) {
        this.sign = sign;
        return this;
    }

    @Override
    public String toString() {
        return "V2Sign{" +
                "time='" + time + '\'' +
                ", publickey='" + publickey + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
