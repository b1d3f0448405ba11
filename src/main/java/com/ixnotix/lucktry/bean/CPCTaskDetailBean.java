package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * An accepted CPC (browse) task: the page to open, how many seconds to stay on it, and the
 * reward. monney (sic) is not in the accept response; the list screen fills it in before
 * passing the bean on in an Intent.
 */
public class CPCTaskDetailBean implements Serializable {

    private int cpcid;
    private String url;
    private int times;
    private double monney;

    public int getCpcid() {
        return cpcid;
    }

    public String getUrl() {
        return url;
    }

    public int getTimes() {
        return times;
    }

    public double getMonney() {
        return monney;
    }

    public CPCTaskDetailBean setMonney(double monney) {
        this.monney = monney;
        return this;
    }

    @Override
    public String toString() {
        return "CPCTaskDetailBean{" +
                "cpcid=" + cpcid +
                ", url='" + url + '\'' +
                ", times=" + times +
                ", monney=" + monney +
                '}';
    }
}
