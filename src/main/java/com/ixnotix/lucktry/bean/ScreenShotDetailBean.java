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

    public ScreenShotDetailBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getAdid() {
        return adid;
    }

    public ScreenShotDetailBean setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    public String getJobid() {
        return jobid;
    }

    public ScreenShotDetailBean setJobid(String jobid) {
        this.jobid = jobid;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public ScreenShotDetailBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public ScreenShotDetailBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getPkg() {
        return pkg;
    }

    public ScreenShotDetailBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public double getApksize() {
        return apksize;
    }

    public ScreenShotDetailBean setApksize(double apksize) {
        this.apksize = apksize;
        return this;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public ScreenShotDetailBean setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ScreenShotDetailBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getContext() {
        return context;
    }

    public ScreenShotDetailBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public ScreenShotDetailBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public String getInstancegraph() {
        return instancegraph;
    }

    public ScreenShotDetailBean setInstancegraph(String instancegraph) {
        this.instancegraph = instancegraph;
        return this;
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
