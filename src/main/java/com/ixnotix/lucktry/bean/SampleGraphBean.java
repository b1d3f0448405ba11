package com.ixnotix.lucktry.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One sample screenshot of a high-court task (src) and the local image the user picked for it
 * (imagPath).
 */
public class SampleGraphBean implements Serializable {

    private int id;
    private Integer adid;
    private Integer jobid;
    private String src;
    private String imagPath;
    private String createtime;
    private int orderby;
    private String mission;
    private boolean singleModel;
    private List<Integer> userMsg;

    public int getId() {
        return id;
    }

    public SampleGraphBean setId(int id) {
        this.id = id;
        return this;
    }

    public Integer getAdid() {
        return adid;
    }

    public SampleGraphBean setAdid(Integer adid) {
        this.adid = adid;
        return this;
    }

    public Integer getJobid() {
        return jobid;
    }

    public SampleGraphBean setJobid(Integer jobid) {
        this.jobid = jobid;
        return this;
    }

    public String getSrc() {
        return src;
    }

    public SampleGraphBean setSrc(String src) {
        this.src = src;
        return this;
    }

    public String getImagPath() {
        return imagPath;
    }

    public SampleGraphBean setImagPath(String imagPath) {
        this.imagPath = imagPath;
        return this;
    }

    public String getCreatetime() {
        return createtime;
    }

    public SampleGraphBean setCreatetime(String createtime) {
        this.createtime = createtime;
        return this;
    }

    public int getOrderby() {
        return orderby;
    }

    public SampleGraphBean setOrderby(int orderby) {
        this.orderby = orderby;
        return this;
    }

    public String getMission() {
        return mission;
    }

    public SampleGraphBean setMission(String mission) {
        this.mission = mission;
        return this;
    }

    public boolean isSingleModel() {
        return singleModel;
    }

    public SampleGraphBean setSingleModel(boolean singleModel) {
        this.singleModel = singleModel;
        return this;
    }

    public List<Integer> getUserMsg() {
        return userMsg;
    }

    public SampleGraphBean setUserMsg(List<Integer> userMsg) {
        this.userMsg = userMsg;
        return this;
    }

    @Override
    public String toString() {
        return "SampleGraphBean{" +
                "id=" + id +
                ", adid=" + adid +
                ", jobid=" + jobid +
                ", src='" + src + '\'' +
                ", imagPath='" + imagPath + '\'' +
                ", createtime='" + createtime + '\'' +
                ", orderby=" + orderby +
                ", mission='" + mission + '\'' +
                ", singleModel=" + singleModel +
                ", userMsg=" + userMsg +
                '}';
    }
}
