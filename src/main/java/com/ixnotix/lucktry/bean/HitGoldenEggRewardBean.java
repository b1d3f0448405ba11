/*
 * Describes one reward entry: app name, context text, icon and image strings, an id, money and
 * count values, a sort key, a status and two type codes. It implements Serializable. Every String
 * getter substitutes an empty string for null, every number is a primitive int, and each setter
 * returns this for chaining.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form is tied to the exact field set; changing
 * the fields stops older serialized bytes from being read back.
 */
public class HitGoldenEggRewardBean implements Serializable {

    private String appname;
    private String context;
    private String icon;
    /**
     * All numeric fields are primitive ints, so a reward built without setting them reads 0 for
     * each one, and 0 cannot be told apart from unset.
     */
    private int id;
    private String img;
    private int money;
    private int num;
    private int sort;
    private int status;
    private int type;
    private int type2;

    public String getAppname() {
        return appname == null ? "" : appname;
    }

    public HitGoldenEggRewardBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getContext() {
        return context == null ? "" : context;
    }

    public HitGoldenEggRewardBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public HitGoldenEggRewardBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public int getId() {
        return id;
    }

    public HitGoldenEggRewardBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public HitGoldenEggRewardBean setImg(String img) {
        this.img = img;
        return this;
    }

    public int getMoney() {
        return money;
    }

    public HitGoldenEggRewardBean setMoney(int money) {
        this.money = money;
        return this;
    }

    public int getNum() {
        return num;
    }

    public HitGoldenEggRewardBean setNum(int num) {
        this.num = num;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public HitGoldenEggRewardBean setSort(int sort) {
        this.sort = sort;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public HitGoldenEggRewardBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getType() {
        return type;
    }

    public HitGoldenEggRewardBean setType(int type) {
        this.type = type;
        return this;
    }

    public int getType2() {
        return type2;
    }

    public HitGoldenEggRewardBean setType2(int type2) {
        this.type2 = type2;
        return this;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null appname shows as 'null' here even though getAppname()
        // returns an empty string.
        return "HitGoldenEggRewardBean{" +
                "appname='" + appname + '\'' +
                ", context='" + context + '\'' +
                ", icon='" + icon + '\'' +
                ", id=" + id +
                ", img='" + img + '\'' +
                ", money=" + money +
                ", num=" + num +
                ", sort=" + sort +
                ", status=" + status +
                ", type=" + type +
                ", type2=" + type2 +
                '}';
    }
}
