package com.ixnotix.lucktry.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a sign-in task with its per-day list.
 */
public class QiaoDaoDetailBean implements Serializable {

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
    private int playtime;
    private List<QiaoDaoDayBean> signTasks;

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

    public int getPlaytime() {
        return playtime;
    }

    public List<QiaoDaoDayBean> getSignTasks() {
        return signTasks;
    }

    @Override
    public String toString() {
        return "QiaoDaoDetailBean{" +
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
                ", playtime=" + playtime +
                ", signTasks=" + signTasks +
                '}';
    }
}
