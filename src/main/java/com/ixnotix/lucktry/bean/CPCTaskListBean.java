package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One row of the CPC task list: task id, reward and how many are left.
 */
public class CPCTaskListBean implements Serializable {

    private int cpcid;
    private double money;
    private int rest;

    public int getCpcid() {
        return cpcid;
    }

    public CPCTaskListBean setCpcid(int cpcid) {
        this.cpcid = cpcid;
        return this;
    }

    public double getMoney() {
        return money;
    }

    public CPCTaskListBean setMoney(double money) {
        this.money = money;
        return this;
    }

    public int getRest() {
        return rest;
    }

    public CPCTaskListBean setRest(int rest) {
        this.rest = rest;
        return this;
    }

    @Override
    public String toString() {
        return "CPCTaskListBean{" +
                "cpcid=" + cpcid +
                ", money=" + money +
                ", rest=" + rest +
                '}';
    }
}
