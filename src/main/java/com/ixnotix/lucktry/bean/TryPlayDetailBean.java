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

    public TryPlayDetailBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getAdid() {
        return adid;
    }

    public TryPlayDetailBean setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    public String getJobid() {
        return jobid;
    }

    public TryPlayDetailBean setJobid(String jobid) {
        this.jobid = jobid;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public TryPlayDetailBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public TryPlayDetailBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getPkg() {
        return pkg;
    }

    public TryPlayDetailBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public double getApksize() {
        return apksize;
    }

    public TryPlayDetailBean setApksize(double apksize) {
        this.apksize = apksize;
        return this;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public TryPlayDetailBean setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
        return this;
    }

    public String getContext() {
        return context;
    }

    public TryPlayDetailBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public TryPlayDetailBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public String getNextcost() {
        return nextcost;
    }

    public TryPlayDetailBean setNextcost(String nextcost) {
        this.nextcost = nextcost;
        return this;
    }

    public int getPlaytime() {
        return playtime;
    }

    public TryPlayDetailBean setPlaytime(int playtime) {
        this.playtime = playtime;
        return this;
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
