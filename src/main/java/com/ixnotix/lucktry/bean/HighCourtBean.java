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

    public HighCourtBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getAdid() {
        return adid;
    }

    public HighCourtBean setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public HighCourtBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public HighCourtBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getPkg() {
        return pkg;
    }

    public HighCourtBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public HighCourtBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public HighCourtBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getRemain() {
        return remain;
    }

    public HighCourtBean setRemain(int remain) {
        this.remain = remain;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public HighCourtBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getSignin() {
        return signin;
    }

    public HighCourtBean setSignin(int signin) {
        this.signin = signin;
        return this;
    }

    public int getTimeframe() {
        return timeframe;
    }

    public HighCourtBean setTimeframe(int timeframe) {
        this.timeframe = timeframe;
        return this;
    }

    public int getOrderby() {
        return orderby;
    }

    public HighCourtBean setOrderby(int orderby) {
        this.orderby = orderby;
        return this;
    }

    public int getType() {
        return type;
    }

    public HighCourtBean setType(int type) {
        this.type = type;
        return this;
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
