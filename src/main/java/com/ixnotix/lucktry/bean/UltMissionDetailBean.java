/*
 * Holds one detail record of seven fields: a long id, a mission id, the strings pkg, appname and
 * icon, and the integer codes status and type. Setters return this so calls can be chained. The
 * string getters turn null into an empty string, while the numeric getters return null as stored.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape;
 * adding or renaming a field can make copies serialized earlier unreadable.
 */
public class UltMissionDetailBean implements Serializable{

    private Long id;
    private Integer missionid;
    private String pkg;
    private String appname;
    private String icon;
    private Integer status;
    private Integer type;

    @Override
    public String toString() {
        // Reads the fields directly, so unset strings print as 'null' rather than the empty string
        // the getters give; for example, id 5 with pkg unset yields {id:5, ..., pkg:'null', ...}.
        return "{" +
                "id:" + id +
                ", missionid:" + missionid +
                ", pkg:'" + pkg + '\'' +
                ", appname:'" + appname + '\'' +
                ", icon:'" + icon + '\'' +
                ", status:" + status +
                ", type:" + type +
                '}';
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public UltMissionDetailBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getAppname() {
        return appname == null ? "" : appname;
    }

    public UltMissionDetailBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public Integer getMissionid() {
        return missionid;
    }

    public UltMissionDetailBean setMissionid(Integer missionid) {
        this.missionid = missionid;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public UltMissionDetailBean setType(Integer type) {
        this.type = type;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public UltMissionDetailBean setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Long getId() {
        return id;
    }

    public UltMissionDetailBean setId(Long id) {
        this.id = id;
        return this;
    }

    public String getPkg() {
        return pkg == null ? "" : pkg;
    }

    public UltMissionDetailBean setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }
}
