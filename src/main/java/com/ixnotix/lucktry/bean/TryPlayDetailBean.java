package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * Detail of a try-play task.
 */
public class TryPlayDetailBean implements Serializable {

    private String id;
    private String adid;
    private String jobid;
    private String appname;
    private String icon;
    private String pkg;
    private double apksize;
    private String downloadurl;
    private String context;
    private String cost;
    private String nextcost;
    private int playtime;

    public String getId() {
        return id;
    }

    public String getAdid() {
        return adid;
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

    public String getPkg() {
        return pkg;
    }

    public double getApksize() {
        return apksize;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getContext() {
        return context;
    }

    public String getCost() {
        return cost;
    }

    public String getNextcost() {
        return nextcost;
    }

    public int getPlaytime() {
        return playtime;
    }

    @Override
    public String toString() {
        return "TryPlayDetailBean{" +
                "id='" + id + '\'' +
                ", adid='" + adid + '\'' +
                ", jobid='" + jobid + '\'' +
                ", appname='" + appname + '\'' +
                ", icon='" + icon + '\'' +
                ", pkg='" + pkg + '\'' +
                ", apksize=" + apksize +
                ", downloadurl='" + downloadurl + '\'' +
                ", context='" + context + '\'' +
                ", cost='" + cost + '\'' +
                ", nextcost='" + nextcost + '\'' +
                ", playtime=" + playtime +
                '}';
    }
}
