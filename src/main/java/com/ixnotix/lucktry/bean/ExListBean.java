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

    public String getAppname() {
        return appname;
    }

    public String getContext() {
        return context;
    }

    public double getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }

    public int getType2() {
        return type2;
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
