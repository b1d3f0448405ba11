/*
 * Represents one entry of a task list: an id, a user id, a mission id, a type, a status and a
 * text, plus two booleans for running and all-complete state that both default to false. It
 * implements Serializable, its setters return this for chaining, and getStr maps null to an empty
 * string.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class NewbieTaskListBean implements Serializable {
    private Integer id;
    private Integer userid;
    private Integer missionid;
    private Integer type;
    private Integer status;
    private String str;
    /**
     * The field is named isRunning, but its accessors are isRunning() and setRunning().
     * Bean-property tools that derive names from accessors therefore see a property called
     * running.
     */
    private boolean isRunning = false;
    private boolean allComplete = false;

    @Override
    public String toString() {
        // Writes a brace-wrapped key:value text with str in single quotes. It uses the raw field,
        // so a null str shows as 'null'.
        return "{" +
                "id:" + id +
                ", userid:" + userid +
                ", missionid:" + missionid +
                ", type:" + type +
                ", status:" + status +
                ", str:'" + str + '\'' +
                ", isRunning:" + isRunning +
                ", allComplete:" + allComplete +
                '}';
    }

    public boolean isAllComplete() {
        return allComplete;
    }

    public NewbieTaskListBean setAllComplete(boolean allComplete) {
        this.allComplete = allComplete;
        return this;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public NewbieTaskListBean setRunning(boolean running) {
        isRunning = running;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public NewbieTaskListBean setId(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getUserid() {
        return userid;
    }

    public NewbieTaskListBean setUserid(Integer userid) {
        this.userid = userid;
        return this;
    }

    public Integer getMissionid() {
        return missionid;
    }

    public NewbieTaskListBean setMissionid(Integer missionid) {
        this.missionid = missionid;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public NewbieTaskListBean setType(Integer type) {
        this.type = type;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public NewbieTaskListBean setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public String getStr() {
        return str == null ? "" : str;
    }

    public NewbieTaskListBean setStr(String str) {
        this.str = str;
        return this;
    }
}
