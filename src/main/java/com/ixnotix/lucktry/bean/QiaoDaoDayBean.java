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

    public int getKeep() {
        return keep;
    }

    public String getCost() {
        return cost;
    }

    public int getStatus() {
        return status;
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
