package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * Detail of a screenshot task, with the sample image (instancegraph).
 */
public class ScreenShotDetailBean implements Serializable {

    private String id;
    private String adid;
    private String jobid;
    private String appname;
    private String icon;
    private String pkg;
    private double apksize;
    private String downloadurl;
    private String description;
    private String context;
    private String cost;
    private String instancegraph;

    public String getId() {
        return id;
    }

    public String getAdid() {
        return adid;
    }

    public String getJobid() {
        return jobid;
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

    public String getDescription() {
        return description;
    }

    public String getContext() {
        return context;
    }

    public String getCost() {
        return cost;
    }

    public String getInstancegraph() {
        return instancegraph;
    }

    @Override
    public String toString() {
        return "ScreenShotDetailBean{" +
                "id='" + id + '\'' +
                ", adid='" + adid + '\'' +
                ", jobid='" + jobid + '\'' +
                ", appname='" + appname + '\'' +
                ", icon='" + icon + '\'' +
                ", pkg='" + pkg + '\'' +
                ", apksize=" + apksize +
                ", downloadurl='" + downloadurl + '\'' +
                ", description='" + description + '\'' +
                ", context='" + context + '\'' +
                ", cost='" + cost + '\'' +
                ", instancegraph='" + instancegraph + '\'' +
                '}';
    }
}
