/*
 * Describes one task row: app name, description, money, a download status, two icon fields and a
 * status. It implements Serializable. Setters return this for chaining, the String getters map
 * null to an empty string, and the Integer and Float getters may return null.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class NewbieTpTaskBean implements Serializable {
    private String appName;
    private String description;
    /**
     * money is a Float wrapper, so it may be null.
     */
    private Float money;
    private Integer downLoadStatus;
    //本地图片  与  网络图片
    private String iconStrUrl;
    /**
     * The icon is kept in two fields of different types, a String and an Integer. Nothing in this
     * class enforces that only one of them is set, so readers must decide which one to use.
     */
    private Integer iconDrawableUrl;

    private Integer status;


    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public NewbieTpTaskBean setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public NewbieTpTaskBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public Float getMoney() {
        return money;
    }

    public NewbieTpTaskBean setMoney(Float money) {
        this.money = money;
        return this;
    }

    public Integer getDownLoadStatus() {
        return downLoadStatus;
    }

    public NewbieTpTaskBean setDownLoadStatus(Integer downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
        return this;
    }

    public String getIconStrUrl() {
        return iconStrUrl == null ? "" : iconStrUrl;
    }

    public NewbieTpTaskBean setIconStrUrl(String iconStrUrl) {
        this.iconStrUrl = iconStrUrl;
        return this;
    }

    public Integer getIconDrawableUrl() {
        return iconDrawableUrl;
    }

    public NewbieTpTaskBean setIconDrawableUrl(Integer iconDrawableUrl) {
        this.iconDrawableUrl = iconDrawableUrl;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public NewbieTpTaskBean setStatus(Integer status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out the status field, so two objects that differ only in status print the same
        // text.
        return "NewbieTpTaskBean{" +
                "appName='" + appName + '\'' +
                ", description='" + description + '\'' +
                ", money=" + money +
                ", downLoadStatus=" + downLoadStatus +
                ", iconStrUrl='" + iconStrUrl + '\'' +
                ", iconDrawableUrl=" + iconDrawableUrl +
                '}';
    }
}
