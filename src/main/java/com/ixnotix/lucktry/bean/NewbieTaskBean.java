/*
 * Carries one task's status, task type, money, the isWechat and boundWechat codes, an ad id and a
 * task id, all as Integer wrappers. It implements Serializable. Setters return this so calls can
 * be chained, and every getter returns the wrapper as stored.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class NewbieTaskBean implements Serializable {

    /**
     * Because every field is a wrapper, a value the source never supplied reads as null. Comparing
     * such a field with == against an int unboxes it and throws NullPointerException, so check for
     * null first.
     */
    private Integer status;
    private Integer taskType;
    private Integer money;
    private Integer isWechat;
    private Integer boundWechat;
    private Integer adid;
    private Integer taskid;


    public Integer getStatus() {
        return status;
    }

    public NewbieTaskBean setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public NewbieTaskBean setTaskType(Integer taskType) {
        this.taskType = taskType;
        return this;
    }

    public Integer getMoney() {
        return money;
    }

    public NewbieTaskBean setMoney(Integer money) {
        this.money = money;
        return this;
    }

    public Integer getIsWechat() {
        return isWechat;
    }

    public NewbieTaskBean setIsWechat(Integer isWechat) {
        this.isWechat = isWechat;
        return this;
    }

    public Integer getBoundWechat() {
        return boundWechat;
    }

    public NewbieTaskBean setBoundWechat(Integer boundWechat) {
        this.boundWechat = boundWechat;
        return this;
    }

    public Integer getAdid() {
        return adid;
    }

    public NewbieTaskBean setAdid(Integer adid) {
        this.adid = adid;
        return this;
    }

    public Integer getTaskid() {
        return taskid;
    }

    public NewbieTaskBean setTaskid(Integer taskid) {
        this.taskid = taskid;
        return this;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "NewbieTaskBean{" +
                "status=" + status +
                ", taskType=" + taskType +
                ", money=" + money +
                ", isWechat=" + isWechat +
                ", boundWechat=" + boundWechat +
                ", adid=" + adid +
                ", taskid=" + taskid +
                '}';
    }
}
