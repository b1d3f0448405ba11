package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One try-play (install and play) task row.
 */
public class TryPlayBean implements Serializable {

    private String id;
    private String adid;
    private String pkg;
    private String appname;
    private String icon;
    private String cost;
    private int remain;
    private int maximum;
    private int quantity;
    private int status;
    private int timeframe;
    private int orderby;
    private int type;

    public String getId() {
        return id;
    }

    public TryPlayBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getAdid() {
        return adid;
    }

    public TryPlayBean setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    public String getPkg() {
        return pkg;
    }

    public TryPlayBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public TryPlayBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public TryPlayBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public TryPlayBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public int getRemain() {
        return remain;
    }

    public TryPlayBean setRemain(int remain) {
        this.remain = remain;
        return this;
    }

    public int getMaximum() {
        return maximum;
    }

    public TryPlayBean setMaximum(int maximum) {
        this.maximum = maximum;
        return this;
    }

    public int getQuantity() {
        return quantity;
    }

    public TryPlayBean setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public TryPlayBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getTimeframe() {
        return timeframe;
    }

    public TryPlayBean setTimeframe(int timeframe) {
        this.timeframe = timeframe;
        return this;
    }

    public int getOrderby() {
        return orderby;
    }

    public TryPlayBean setOrderby(int orderby) {
        this.orderby = orderby;
        return this;
    }

    public int getType() {
        return type;
    }

    public TryPlayBean setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "TryPlayBean{" +
                "id='" + id + '\'' +
                ", adid='" + adid + '\'' +
                ", pkg='" + pkg + '\'' +
                ", appname='" + appname + '\'' +
                ", icon='" + icon + '\'' +
                ", cost='" + cost + '\'' +
                ", remain=" + remain +
                ", maximum=" + maximum +
                ", quantity=" + quantity +
                ", status=" + status +
                ", timeframe=" + timeframe +
                ", orderby=" + orderby +
                ", type=" + type +
                '}';
    }
}
