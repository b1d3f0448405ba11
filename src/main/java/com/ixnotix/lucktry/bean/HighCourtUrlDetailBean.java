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

    public Integer getJobid() {
        return jobid;
    }

    public String getUrl() {
        return url;
    }

    public String getDetail() {
        return detail;
    }

    public int getModel() {
        return model;
    }

    public List<Integer> getUserMsg() {
        return userMsg;
    }

    public List<SampleGraphBean> getSampleGraph() {
        return sampleGraph;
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
