package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One message in the message centre.
 */
public class MsgCenterBean implements Serializable {

    private int id;
    private String title;
    private String context;
    private String createtime;

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
    }

    public String getCreatetime() {
        return createtime;
    }

    @Override
    public String toString() {
        return "MsgCenterBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", context='" + context + '\'' +
                ", createtime='" + createtime + '\'' +
                '}';
    }
}
