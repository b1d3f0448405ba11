/*
 * Holds a user id, a user name and a type on top of what V2Sign provides, with setters returning
 * this for chaining. getUsername turns null into an empty string, and toString reports only the
 * type.
 */
package com.ixnotix.lucktry.bean;

public class HitGoldenEggEncryptBean extends V2Sign {
    private Long userid;
    private String username;
    private Integer type;

    public Long getUserid() {
        return userid;
    }

    public HitGoldenEggEncryptBean setUserid(Long userid) {
        this.userid = userid;
        return this;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public HitGoldenEggEncryptBean setUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * The type is an Integer wrapper and may be null.
     */
    public Integer getType() {
        return type;
    }

    public HitGoldenEggEncryptBean setType(Integer type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "HitGoldenEggEncryptBean{" +
                "type=" + type +
                '}';
    }
}
