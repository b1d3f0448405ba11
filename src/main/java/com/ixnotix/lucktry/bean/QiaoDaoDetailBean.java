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

    public QiaoDaoDetailBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getAdid() {
        return adid;
    }

    public QiaoDaoDetailBean setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    public String getJobid() {
        return jobid;
    }

    public QiaoDaoDetailBean setJobid(String jobid) {
        this.jobid = jobid;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public QiaoDaoDetailBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public QiaoDaoDetailBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getPkg() {
        return pkg;
    }

    public QiaoDaoDetailBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public double getApksize() {
        return apksize;
    }

    public QiaoDaoDetailBean setApksize(double apksize) {
        this.apksize = apksize;
        return this;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public QiaoDaoDetailBean setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
        return this;
    }

    public String getContext() {
        return context;
    }

    public QiaoDaoDetailBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public QiaoDaoDetailBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public int getPlaytime() {
        return playtime;
    }

    public QiaoDaoDetailBean setPlaytime(int playtime) {
        this.playtime = playtime;
        return this;
    }

    public List<QiaoDaoDayBean> getSignTasks() {
        return signTasks;
    }

    public QiaoDaoDetailBean setSignTasks(List<QiaoDaoDayBean> signTasks) {
        this.signTasks = signTasks;
        return this;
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
