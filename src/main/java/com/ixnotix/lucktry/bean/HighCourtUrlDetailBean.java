package com.ixnotix.lucktry.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A high-court task done on a web page: the page, its instructions, the model (1 single, 2
 * multi screenshot), the user-message indexes and the sample screenshots.
 */
public class HighCourtUrlDetailBean implements Serializable {

    private Integer adid;
    private Integer jobid;
    private String url;
    private String detail;
    private int model;
    private List<Integer> userMsg;
    private List<SampleGraphBean> sampleGraph;

    public Integer getAdid() {
        return adid;
    }

    public HighCourtUrlDetailBean setAdid(Integer adid) {
        this.adid = adid;
        return this;
    }

    public Integer getJobid() {
        return jobid;
    }

    public HighCourtUrlDetailBean setJobid(Integer jobid) {
        this.jobid = jobid;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HighCourtUrlDetailBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public HighCourtUrlDetailBean setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public int getModel() {
        return model;
    }

    public HighCourtUrlDetailBean setModel(int model) {
        this.model = model;
        return this;
    }

    public List<Integer> getUserMsg() {
        return userMsg;
    }

    public HighCourtUrlDetailBean setUserMsg(List<Integer> userMsg) {
        this.userMsg = userMsg;
        return this;
    }

    public List<SampleGraphBean> getSampleGraph() {
        return sampleGraph;
    }

    public HighCourtUrlDetailBean setSampleGraph(List<SampleGraphBean> sampleGraph) {
        this.sampleGraph = sampleGraph;
        return this;
    }

    @Override
    public String toString() {
        return "HighCourtUrlDetailBean{" +
                "adid=" + adid +
                ", jobid=" + jobid +
                ", url='" + url + '\'' +
                ", detail='" + detail + '\'' +
                ", model=" + model +
                ", userMsg=" + userMsg +
                ", sampleGraph=" + sampleGraph +
                '}';
    }
}
