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

    public InExBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getContext() {
        return context;
    }

    public InExBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getDate() {
        return date;
    }

    public InExBean setDate(String date) {
        this.date = date;
        return this;
    }

    public String getEarn() {
        return earn;
    }

    public InExBean setEarn(String earn) {
        this.earn = earn;
        return this;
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
