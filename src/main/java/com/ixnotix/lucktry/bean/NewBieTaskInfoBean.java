package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One newbie task row: ids, sort order, reward (cents), status, finished flag, texts and param.
 */
public class NewBieTaskInfoBean implements Serializable {

    private int id;
    private int type;
    private int sort;
    private int cost;
    private int status;
    private boolean finish;
    private String title;
    private String context;
    private String param;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getSort() {
        return sort;
    }

    public int getCost() {
        return cost;
    }

    public int getStatus() {
        return status;
    }

    public boolean isFinish() {
        return finish;
    }

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
    }

    public String getParam() {
        return param;
    }

    @Override
    public String toString() {
        return "NewBieTaskInfoBean{" +
                "id=" + id +
                ", type=" + type +
                ", sort=" + sort +
                ", cost=" + cost +
                ", status=" + status +
                ", finish=" + finish +
                ", title='" + title + '\'' +
                ", context='" + context + '\'' +
                ", param='" + param + '\'' +
                '}';
    }
}
