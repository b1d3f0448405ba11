package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One step of a big-court (CPL) task: its id, description, reward and whether it can be
 * accepted now.
 */
public class CpltaskbarVosBean implements Serializable {

    private int taskid;
    private String context;
    private double money;
    private int canAccept;

    public int getTaskid() {
        return taskid;
    }

    public CpltaskbarVosBean setTaskid(int taskid) {
        this.taskid = taskid;
        return this;
    }

    public String getContext() {
        return context;
    }

    public CpltaskbarVosBean setContext(String context) {
        this.context = context;
        return this;
    }

    public double getMoney() {
        return money;
    }

    public CpltaskbarVosBean setMoney(double money) {
        this.money = money;
        return this;
    }

    public int getCanAccept() {
        return canAccept;
    }

    public CpltaskbarVosBean setCanAccept(int canAccept) {
        this.canAccept = canAccept;
        return this;
    }

    @Override
    public String toString() {
        return "CpltaskbarVosBean{" +
                "taskid=" + taskid +
                ", context='" + context + '\'' +
                ", money=" + money +
                ", canAccept=" + canAccept +
                '}';
    }
}
