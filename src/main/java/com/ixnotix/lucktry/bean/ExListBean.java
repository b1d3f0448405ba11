package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * An extra entry shown around the try-play list. type 1 means shown; type2 1 is the header
 * that opens the big-court list, 2 the footer that opens the alliance tasks.
 */
public class ExListBean implements Serializable {

    private String icon;
    private String appname;
    private String context;
    private double money;
    private int type;
    private int type2;

    public String getIcon() {
        return icon;
    }

    public ExListBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public ExListBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getContext() {
        return context;
    }

    public ExListBean setContext(String context) {
        this.context = context;
        return this;
    }

    public double getMoney() {
        return money;
    }

    public ExListBean setMoney(double money) {
        this.money = money;
        return this;
    }

    public int getType() {
        return type;
    }

    public ExListBean setType(int type) {
        this.type = type;
        return this;
    }

    public int getType2() {
        return type2;
    }

    public ExListBean setType2(int type2) {
        this.type2 = type2;
        return this;
    }

    @Override
    public String toString() {
        return "ExListBean{" +
                "icon='" + icon + '\'' +
                ", appname='" + appname + '\'' +
                ", context='" + context + '\'' +
                ", money=" + money +
                ", type=" + type +
                ", type2=" + type2 +
                '}';
    }
}
