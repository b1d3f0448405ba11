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

    public String getTaskid() {
        return taskid;
    }

    public String getJobid() {
        return jobid;
    }

    public String getAppname() {
        return appname;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getCost() {
        return cost;
    }

    public int getStatus() {
        return status;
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
