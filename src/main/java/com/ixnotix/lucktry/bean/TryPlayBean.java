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

    public String getAdid() {
        return adid;
    }

    public String getPkg() {
        return pkg;
    }

    public String getAppname() {
        return appname;
    }

    public String getIcon() {
        return icon;
    }

    public String getCost() {
        return cost;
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

    public int getQuantity() {
        return quantity;
    }

    public int getStatus() {
        return status;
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
