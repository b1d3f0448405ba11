package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One high-court (screenshot/upload) task in the list.
 */
public class HighCourtBean implements Serializable {

    private String id;
    private String adid;
    private String appname;
    private String icon;
    private String pkg;
    private String cost;
    private String description;
    private int remain;
    private int status;
    private int signin;
    private int timeframe;
    private int orderby;
    private int type;

    public String getId() {
        return id;
    }

    public String getAdid() {
        return adid;
    }

    public String getAppname() {
        return appname;
    }

    public String getIcon() {
        return icon;
    }

    public String getPkg() {
        return pkg;
    }

    public String getCost() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public int getRemain() {
        return remain;
    }

    public int getStatus() {
        return status;
    }

    public int getSignin() {
        return signin;
    }

    public int getTimeframe() {
        return timeframe;
    }

    public int getOrderby() {
        return orderby;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "HighCourtBean{" +
                "id='" + id + '\'' +
                ", adid='" + adid + '\'' +
                ", appname='" + appname + '\'' +
                ", icon='" + icon + '\'' +
                ", pkg='" + pkg + '\'' +
                ", cost='" + cost + '\'' +
                ", description='" + description + '\'' +
                ", remain=" + remain +
                ", status=" + status +
                ", signin=" + signin +
                ", timeframe=" + timeframe +
                ", orderby=" + orderby +
                ", type=" + type +
                '}';
    }
}
