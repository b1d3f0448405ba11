package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One row of the sign-in task list: a section title (keepday only) or a task. A new bean is a title
 * until setTitle(false) makes it a task row.
 */
public class QiaoDaoBean implements Serializable {

    private boolean title = true;
    private String adid;
    private String taskid;
    private String jobid;
    private String appname;
    private String icon;
    private String cost;
    private int keepday;
    private double expiredtime;

    public boolean isTitle() {
        return title;
    }

    public QiaoDaoBean setTitle(boolean title) {
        this.title = title;
        return this;
    }

    public String getAdid() {
        return adid;
    }

    public QiaoDaoBean setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    public String getTaskid() {
        return taskid;
    }

    public QiaoDaoBean setTaskid(String taskid) {
        this.taskid = taskid;
        return this;
    }

    public String getJobid() {
        return jobid;
    }

    public QiaoDaoBean setJobid(String jobid) {
        this.jobid = jobid;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public QiaoDaoBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public QiaoDaoBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public QiaoDaoBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public int getKeepday() {
        return keepday;
    }

    public QiaoDaoBean setKeepday(int keepday) {
        this.keepday = keepday;
        return this;
    }

    public QiaoDaoBean setExpiredtime(double expiredtime) {
        this.expiredtime = expiredtime;
        return this;
    }

    @Override
    public String toString() {
        return "QiaoDaoBean{" +
                "title=" + title +
                ", adid='" + adid + '\'' +
                ", taskid='" + taskid + '\'' +
                ", jobid='" + jobid + '\'' +
                ", appname='" + appname + '\'' +
                ", icon='" + icon + '\'' +
                ", cost='" + cost + '\'' +
                ", keepday=" + keepday +
                ", expiredtime=" + expiredtime +
                '}';
    }
}
