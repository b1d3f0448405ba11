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

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getPlatform() {
        return platform;
    }

    public String getProfit() {
        return profit;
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
