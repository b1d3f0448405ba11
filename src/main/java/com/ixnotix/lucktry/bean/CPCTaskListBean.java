package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One row of the CPC task list: task id, title, reward and how many are left.
 */
public class CPCTaskListBean implements Serializable {

    private int cpcid;
    private String title;
    private double money;
    private int rest;

    public int getCpcid() {
        return cpcid;
    }

    public String getTitle() {
        return title;
    }

    public double getMoney() {
        return money;
    }

    public int getRest() {
        return rest;
    }

    @Override
    public String toString() {
        return "CPCTaskListBean{" +
                "cpcid=" + cpcid +
                ", title='" + title + '\'' +
                ", money=" + money +
                ", rest=" + rest +
                '}';
    }
}
