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

    public GoodsListBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public GoodsListBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getImg() {
        return img;
    }

    public GoodsListBean setImg(String img) {
        this.img = img;
        return this;
    }

    public int getScore() {
        return score;
    }

    public GoodsListBean setScore(int score) {
        this.score = score;
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public GoodsListBean setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public int getAmountnow() {
        return amountnow;
    }

    public GoodsListBean setAmountnow(int amountnow) {
        this.amountnow = amountnow;
        return this;
    }

    public int getType() {
        return type;
    }

    public GoodsListBean setType(int type) {
        this.type = type;
        return this;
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
