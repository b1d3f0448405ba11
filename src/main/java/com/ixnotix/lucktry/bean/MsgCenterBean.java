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

    public int getId() {
        return id;
    }

    public MsgCenterBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MsgCenterBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContext() {
        return context;
    }

    public MsgCenterBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getCreatetime() {
        return createtime;
    }

    public MsgCenterBean setCreatetime(String createtime) {
        this.createtime = createtime;
        return this;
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
