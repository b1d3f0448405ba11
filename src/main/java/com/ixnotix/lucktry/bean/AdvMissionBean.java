/*
 * Describes one ad mission entry as a serializable bean with chained setters. String getters never
 * hand back null, while the boxed id, status and type come back exactly as stored, null included.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class AdvMissionBean implements Serializable {

    /**
     * Boxed Long and Integer are used here, so an unset adid, status or type stays null and
     * callers unboxing them must check first.
     */
    private Long adid;
    private String appname;
    private String icon;
    private String pkg;
    private Integer status;
    private Integer type;

    public Long getAdid() {
        return adid;
    }

    public AdvMissionBean setAdid(Long adid) {
        this.adid = adid;
        return this;
    }

    /**
     * A null appname comes back as the empty string, so callers can call string methods on the
     * result without a null check.
     */
    public String getAppname() {
        return appname == null ? "" : appname;
    }

    public AdvMissionBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public AdvMissionBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getPkg() {
        return pkg == null ? "" : pkg;
    }

    public AdvMissionBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public AdvMissionBean setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public AdvMissionBean setType(Integer type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so an unset name, icon or package prints as 'null' even
        // though its getter would return "".
        return "{" +
                "adid:" + adid +
                ", appname:'" + appname + '\'' +
                ", icon:'" + icon + '\'' +
                ", pkg:'" + pkg + '\'' +
                ", status:" + status +
                ", type:" + type +
                '}';
    }
}
