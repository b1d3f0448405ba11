package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One item of the points shop: price in points (score), total and remaining stock, and type
 * (0 physical, 1 Alipay cash).
 */
public class GoodsListBean implements Serializable {

    private int id;
    private String name;
    private String img;
    private int score;
    private int amount;
    private int amountnow;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getScore() {
        return score;
    }

    public int getAmount() {
        return amount;
    }

    public int getAmountnow() {
        return amountnow;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GoodsListBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", score=" + score +
                ", amount=" + amount +
                ", amountnow=" + amountnow +
                ", type=" + type +
                '}';
    }
}
