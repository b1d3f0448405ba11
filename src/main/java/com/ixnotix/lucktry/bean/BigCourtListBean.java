/*
 * List row for a task: app name, icon, money, title, a boxed ad id, package, task type and a
 * helper string. String getters return "" for null, taskType starts at 0, and setters return this
 * so a row can be built in one chained expression.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class BigCourtListBean implements Serializable {


    /**
     * appname : 话吧2
     * money : 1.00
     * title : 下载安装话吧
     * adid : 2
     * pkg : 话吧
     */

    private String appname;
    private String icon;
    /**
     * Double, so values like 1.00 from the sample keep fractional amounts.
     */
    private double money;
    private String title;
    /**
     * Boxed Long, so an absent id is null and unboxing it without a check throws
     * NullPointerException.
     */
    private Long adid;
    private String pkg;
    /**
     * Starts at 0 so a row with no task type reads as 0, but setTaskType(null) can still make it
     * null.
     */
    private Integer taskType = 0;
    /**
     * 辅助字段
     */
    private String extra_info;

    public String getAppname() {
        return appname == null ? "" : appname;
    }

    public BigCourtListBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public BigCourtListBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public double getMoney() {
        return money;
    }

    public BigCourtListBean setMoney(double money) {
        this.money = money;
        return this;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public BigCourtListBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public Long getAdid() {
        return adid;
    }

    public BigCourtListBean setAdid(Long adid) {
        this.adid = adid;
        return this;
    }

    /**
     * Returns "" for a null package, so a blank value means none was set.
     */
    public String getPkg() {
        return pkg == null ? "" : pkg;
    }

    public BigCourtListBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public BigCourtListBean setTaskType(Integer taskType) {
        this.taskType = taskType;
        return this;
    }

    /**
     * Null becomes "", so the helper value can be appended or compared without a null check.
     */
    public String getExtra_info() {
        return extra_info == null ? "" : extra_info;
    }

    public BigCourtListBean setExtra_info(String extra_info) {
        this.extra_info = extra_info;
        return this;
    }

    @Override
    public String toString() {
        // Uses raw fields, so unset strings show as 'null' here even though their getters give "".
        return "BigCourtListBean{" +
                "appname='" + appname + '\'' +
                ", icon='" + icon + '\'' +
                ", money=" + money +
                ", title='" + title + '\'' +
                ", adid=" + adid +
                ", pkg='" + pkg + '\'' +
                ", taskType=" + taskType +
                ", extra_info='" + extra_info + '\'' +
                '}';
    }
}
