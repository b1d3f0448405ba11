/*
 * Serializable bean for one alliance entry: display strings (app name, context text, icon, image),
 * integer id, money, num, sort order, status and two type codes. String getters turn null into "",
 * int fields default to 0 when never set, and each setter returns this for chaining.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class AllianceInfo implements Serializable {

    private String appname;
    private String context;
    private String icon;
    private int id;
    private String img;
    private int money;
    private int num;
    private int sort;
    private int status;
    private int type;

    /**
     * Uses the raw fields, so a null string prints as 'null' here while its getter returns "".
     * type2 is read although it is declared further down, which Java allows for instance fields.
     */
    @Override
    public String toString() {
        return "AllianceInfo{" +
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

    /**
     * Its position after toString has no effect; it is serialized and printed like the other
     * fields.
     */
    private int type2;


    /**
     * Getters for appname, context, icon and img all map null to "", so views can bind them
     * directly.
     */
    public String getAppname() {
        return appname == null ? "" : appname;
    }

    public AllianceInfo setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getContext() {
        return context == null ? "" : context;
    }

    public AllianceInfo setContext(String context) {
        this.context = context;
        return this;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public AllianceInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public int getId() {
        return id;
    }

    public AllianceInfo setId(int id) {
        this.id = id;
        return this;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public AllianceInfo setImg(String img) {
        this.img = img;
        return this;
    }

    /**
     * Money is an int here, unlike the double amounts in other beans, so any fractional part is
     * lost when a value is set.
     */
    public int getMoney() {
        return money;
    }

    public AllianceInfo setMoney(int money) {
        this.money = money;
        return this;
    }

    public int getNum() {
        return num;
    }

    public AllianceInfo setNum(int num) {
        this.num = num;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public AllianceInfo setSort(int sort) {
        this.sort = sort;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public AllianceInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getType() {
        return type;
    }

    public AllianceInfo setType(int type) {
        this.type = type;
        return this;
    }

    public int getType2() {
        return type2;
    }

    /**
     * Chaining works on every setter, e.g. new AllianceInfo().setType(1).setType2(1).setSort(1).
     */
    public AllianceInfo setType2(int type2) {
        this.type2 = type2;
        return this;
    }
}
