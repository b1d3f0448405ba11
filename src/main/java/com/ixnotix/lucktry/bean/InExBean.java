package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One line of the income and expense statement.
 */
public class InExBean implements Serializable {

    private String appname;
    private String context;
    private String date;
    private String earn;

    public String getAppname() {
        return appname;
    }

    public String getContext() {
        return context;
    }

    public String getDate() {
        return date;
    }

    public String getEarn() {
        return earn;
    }

    @Override
    public String toString() {
        return "InExBean{" +
                "appname='" + appname + '\'' +
                ", context='" + context + '\'' +
                ", date='" + date + '\'' +
                ", earn='" + earn + '\'' +
                '}';
    }
}
