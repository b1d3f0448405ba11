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

    public NewBieTaskInfoBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public NewBieTaskInfoBean setType(int type) {
        this.type = type;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public NewBieTaskInfoBean setSort(int sort) {
        this.sort = sort;
        return this;
    }

    public int getCost() {
        return cost;
    }

    public NewBieTaskInfoBean setCost(int cost) {
        this.cost = cost;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public NewBieTaskInfoBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public boolean isFinish() {
        return finish;
    }

    public NewBieTaskInfoBean setFinish(boolean finish) {
        this.finish = finish;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NewBieTaskInfoBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContext() {
        return context;
    }

    public NewBieTaskInfoBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getParam() {
        return param;
    }

    public NewBieTaskInfoBean setParam(String param) {
        this.param = param;
        return this;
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
