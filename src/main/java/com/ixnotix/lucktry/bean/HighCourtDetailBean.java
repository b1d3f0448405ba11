/*
 * Describes one downloadable app task: an ad id, package size, app name, context text, a cost and
 * a next cost, a download URL, an icon, two ids, a package name, an instancegraph string, a play
 * time and a status code. It implements Serializable, so instances can pass through Java object
 * serialization. Its setters return this, so fields can be set in one chained expression. Unlike
 * most beans here, its String getters return null as stored, with no empty-string fallback.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and bytes written with the old shape then fail to
 * deserialize with InvalidClassException.
 */
public class HighCourtDetailBean implements Serializable {
    private String adid;           // 广告的adid
    private double apksize;        // 大小
    private String appname;        // APP name
    private String context;
    /**
     * cost and nextcost are kept as Strings, so any arithmetic on them needs parsing first, and
     * parsing a null or non-numeric value fails at that point.
     */
    private String cost;
    private String downloadurl;
    private String icon;           // icon地址
    private String id;             // id
    private String jobid;
    private String nextcost;
    private String pkg;            // 包名
    private String instancegraph;
    /**
     * playtime and status are primitives and read 0 when the source never set them, so a 0 cannot
     * be told apart from an absent value.
     */
    private int playtime;
    private int status;

    public String getAdid() {
        return adid;
    }

    public HighCourtDetailBean setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    /**
     * apksize is a primitive double and reads 0.0 when it was never set.
     */
    public double getApksize() {
        return apksize;
    }

    public HighCourtDetailBean setApksize(double apksize) {
        this.apksize = apksize;
        return this;
    }

    public String getAppname() {
        return appname;
    }

    public HighCourtDetailBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public HighCourtDetailBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public int getPlaytime() {
        return playtime;
    }

    public HighCourtDetailBean setPlaytime(int playtime) {
        this.playtime = playtime;
        return this;
    }

    public String getPkg() {
        return pkg;
    }

    public HighCourtDetailBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public String getNextcost() {
        return nextcost;
    }

    public HighCourtDetailBean setNextcost(String nextcost) {
        this.nextcost = nextcost;
        return this;
    }

    public String getJobid() {
        return jobid;
    }

    public HighCourtDetailBean setJobid(String jobid) {
        this.jobid = jobid;
        return this;
    }

    public String getId() {
        return id;
    }

    public HighCourtDetailBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public HighCourtDetailBean setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
        return this;
    }

    public String getContext() {
        return context;
    }

    public HighCourtDetailBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public HighCourtDetailBean setCost(String cost) {
        this.cost = cost;
        return this;
    }


    public String getInstancegraph() {
        return instancegraph;
    }

    public HighCourtDetailBean setInstancegraph(String instancegraph) {
        this.instancegraph = instancegraph;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public HighCourtDetailBean setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field from the raw values, so a null String shows as 'null' inside the
        // quotes.
        return "HighCourtDetailBean{" +
                "adid='" + adid + '\'' +
                ", apksize=" + apksize +
                ", appname='" + appname + '\'' +
                ", context='" + context + '\'' +
                ", cost='" + cost + '\'' +
                ", downloadurl='" + downloadurl + '\'' +
                ", icon='" + icon + '\'' +
                ", id='" + id + '\'' +
                ", jobid='" + jobid + '\'' +
                ", nextcost='" + nextcost + '\'' +
                ", pkg='" + pkg + '\'' +
                ", instancegraph='" + instancegraph + '\'' +
                ", playtime=" + playtime +
                ", status=" + status +
                '}';
    }
}
