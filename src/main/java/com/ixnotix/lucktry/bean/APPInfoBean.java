package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One installed app as reported to the server: label, package name, first-install time and a
 * status. Built by hand from PackageManager data, not parsed.
 */
public class APPInfoBean implements Serializable {

    private String appName;
    private String packageName;
    private long firstInstallTime;
    private int status;

    public String getAppName() {
        return appName;
    }

    public APPInfoBean setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public APPInfoBean setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public APPInfoBean setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
        return this;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "APPInfoBean{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", firstInstallTime=" + firstInstallTime +
                ", status=" + status +
                '}';
    }
}
