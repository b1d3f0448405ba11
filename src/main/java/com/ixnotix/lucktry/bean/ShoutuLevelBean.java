package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One level of the apprentice VIP ladder: its name, privilege, condition (title), reward label
 * (price), target count (all), and the progress, status and task id the server reports.
 */
public class ShoutuLevelBean implements Serializable {

    private String level;
    private String privilege;
    private String title;
    private String price;
    private int all;
    private int progress;
    private int status;
    private String taskID;

    public ShoutuLevelBean(String level, String privilege, String title, String price, int all) {
        this.level = level;
        this.privilege = privilege;
        this.title = title;
        this.price = price;
        this.all = all;
    }

    public String getLevel() {
        return level;
    }

    public ShoutuLevelBean setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getPrivilege() {
        return privilege;
    }

    public ShoutuLevelBean setPrivilege(String privilege) {
        this.privilege = privilege;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public int getAll() {
        return all;
    }

    public int getProgress() {
        return progress;
    }

    public ShoutuLevelBean setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public ShoutuLevelBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getTaskID() {
        return taskID;
    }

    public ShoutuLevelBean setTaskID(String taskID) {
        this.taskID = taskID;
        return this;
    }

    @Override
    public String toString() {
        return "ShoutuLevelBean{" +
                "level='" + level + '\'' +
                ", privilege='" + privilege + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", all=" + all +
                ", progress=" + progress +
                ", status=" + status +
                ", taskID='" + taskID + '\'' +
                '}';
    }
}
