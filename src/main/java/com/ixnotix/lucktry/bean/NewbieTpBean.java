/*
 * Holds one app task offer: ad, task and user ids, a status, app name, description, money, an icon
 * string, a package name, APK size, task type, play time, context text and a download URL. It
 * implements Serializable, every setter returns this for chaining, and each String getter turns
 * null into an empty string. The ids, money, size and play time are primitives, while status and
 * task type are wrappers that may be null.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class NewbieTpBean implements Serializable {

    /**
     * The three ids are primitive longs that start at 0, so an object with no id set reads 0
     * rather than null.
     */
    private long adid;
    private long taskid;
    private long userid;
    /**
     * status and taskType are Integer wrappers and may be null, so unbox them only after a null
     * check.
     */
    private Integer status;
    private String appName;
    private String description;
    /**
     * money and apkSize are floats with about seven significant digits; for example, 0.1f widened
     * to double prints as 0.10000000149011612, so convert carefully when sending or comparing
     * amounts.
     */
    private float money;
    private String iconStrUrl;
    private String pkg;
    private float apkSize;
    private Integer taskType;
    private int playtime;
    private String context;
    private String downloadurl;

    public long getAdid() {
        return adid;
    }

    public NewbieTpBean setAdid(long adid) {
        this.adid = adid;
        return this;
    }

    public long getTaskid() {
        return taskid;
    }

    public NewbieTpBean setTaskid(long taskid) {
        this.taskid = taskid;
        return this;
    }

    public long getUserid() {
        return userid;
    }

    public NewbieTpBean setUserid(long userid) {
        this.userid = userid;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public NewbieTpBean setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public NewbieTpBean setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public NewbieTpBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public float getMoney() {
        return money;
    }

    public NewbieTpBean setMoney(float money) {
        this.money = money;
        return this;
    }

    public String getIconStrUrl() {
        return iconStrUrl == null ? "" : iconStrUrl;
    }

    public NewbieTpBean setIconStrUrl(String iconStrUrl) {
        this.iconStrUrl = iconStrUrl;
        return this;
    }

    public String getPkg() {
        return pkg == null ? "" : pkg;
    }

    public NewbieTpBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public float getApkSize() {
        return apkSize;
    }

    public NewbieTpBean setApkSize(float apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public NewbieTpBean setTaskType(Integer taskType) {
        this.taskType = taskType;
        return this;
    }

    public int getPlaytime() {
        return playtime;
    }

    public NewbieTpBean setPlaytime(int playtime) {
        this.playtime = playtime;
        return this;
    }

    public String getContext() {
        return context == null ? "" : context;
    }

    public NewbieTpBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getDownloadurl() {
        return downloadurl == null ? "" : downloadurl;
    }

    public NewbieTpBean setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
        return this;
    }

    @Override
    public String toString() {
        // Writes a brace-wrapped key:value text from the raw fields, so null strings appear as
        // 'null' even though the getters would return an empty string. Floats print through
        // Float.toString, so a money of 2 appears as 2.0.
        return "{" +
                "adid:" + adid +
                ", taskid:" + taskid +
                ", userid:" + userid +
                ", status:" + status +
                ", appName:'" + appName + '\'' +
                ", description:'" + description + '\'' +
                ", money:" + money +
                ", iconStrUrl:'" + iconStrUrl + '\'' +
                ", pkg:'" + pkg + '\'' +
                ", apkSize:" + apkSize +
                ", taskType:" + taskType +
                ", playtime:" + playtime +
                ", context:'" + context + '\'' +
                ", downloadurl:'" + downloadurl + '\'' +
                '}';
    }
}
