package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One day of a sign-in task. A bean made with the id "title" marks the header row.
 */
public class QiaoDaoDayBean implements Serializable {

    private String id;
    private int keep;
    private String cost;
    private int status;

    public QiaoDaoDayBean() {
    }

    public QiaoDaoDayBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public QiaoDaoDayBean setId(String id) {
        this.id = id;
        return this;
    }

    public int getKeep() {
        return keep;
    }

    public QiaoDaoDayBean setKeep(int keep) {
        this.keep = keep;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public QiaoDaoDayBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public QiaoDaoDayBean setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        return "QiaoDaoDayBean{" +
                "id='" + id + '\'' +
                ", keep=" + keep +
                ", cost='" + cost + '\'' +
                ", status=" + status +
                '}';
    }
}
