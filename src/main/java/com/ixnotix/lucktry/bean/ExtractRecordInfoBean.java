/*
 * Serializable withdrawal record with a boxed money amount, a nickname and an int type; the
 * nickname getter turns null into "" and each setter returns this.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class ExtractRecordInfoBean implements Serializable {

    /**
     * money : 1.0
     * nickname : 小明
     * type : 0
     */

    private Float money;
    private String nickname;
    /**
     * A primitive int, so a missing type reads as 0, the same as the sample's type 0.
     */
    private int type;

    public Float getMoney() {
        return money;
    }

    public ExtractRecordInfoBean setMoney(Float money) {
        this.money = money;
        return this;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public ExtractRecordInfoBean setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public int getType() {
        return type;
    }

    public ExtractRecordInfoBean setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "ExtractRecordInfoBean{" +
                "money=" + money +
                ", nickname='" + nickname + '\'' +
                ", type=" + type +
                '}';
    }
}
