package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One screenshot task in the list; status 3 is done.
 */
public class ScreenShotBean implements Serializable {

    private String adid;
    private String taskid;
    private String jobid;
    private String appname;
    private String icon;
    private String description;
    private String cost;
    private int status;

    public String getAdid() {
        return adid;
    }

    public ScreenShotBean setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    public String getTaskid() {
        return taskid;
    }

    public ScreenShotBean setTaskid(String taskid) {
        this.taskid = taskid;
        return this;
    }

    public String getJobid() {
        return jobid;
    }

    public ScreenShotBean setJobid(String jobid) {
        this.jobid = jobid;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public ScreenShotBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public ScreenShotBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ScreenShotBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public ScreenShotBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public ScreenShotBean setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        return "ScreenShotBean{" +
                "adid='" + adid + '\'' +
                ", taskid='" + taskid + '\'' +
                ", jobid='" + jobid + '\'' +
                ", appname='" + appname + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", cost='" + cost + '\'' +
                ", status=" + status +
                '}';
    }
}
