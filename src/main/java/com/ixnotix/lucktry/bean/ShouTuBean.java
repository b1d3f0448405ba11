package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One apprentice: id, avatar, platform (0 Android, 1 iOS) and the profit earned from them.
 */
public class ShouTuBean implements Serializable {

    private long id;
    private String headimgurl;
    private int platform;
    private String profit;

    public long getId() {
        return id;
    }

    public ShouTuBean setId(long id) {
        this.id = id;
        return this;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public ShouTuBean setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
        return this;
    }

    public int getPlatform() {
        return platform;
    }

    public ShouTuBean setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    public String getProfit() {
        return profit;
    }

    public ShouTuBean setProfit(String profit) {
        this.profit = profit;
        return this;
    }

    @Override
    public String toString() {
        return "ShouTuBean{" +
                "id=" + id +
                ", headimgurl='" + headimgurl + '\'' +
                ", platform=" + platform +
                ", profit='" + profit + '\'' +
                '}';
    }
}
