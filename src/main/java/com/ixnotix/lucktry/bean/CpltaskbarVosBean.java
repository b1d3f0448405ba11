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

    public String getContext() {
        return context;
    }

    public double getMoney() {
        return money;
    }

    public int getCanAccept() {
        return canAccept;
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
