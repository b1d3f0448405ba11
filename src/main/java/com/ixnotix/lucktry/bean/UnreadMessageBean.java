package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * An unread system message shown on the home page.
 */
public class UnreadMessageBean implements Serializable {

    private int id;
    private int msgtype;
    private String title;
    private String context;
    private boolean read;

    public int getId() {
        return id;
    }

    public UnreadMessageBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public UnreadMessageBean setMsgtype(int msgtype) {
        this.msgtype = msgtype;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UnreadMessageBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContext() {
        return context;
    }

    public UnreadMessageBean setContext(String context) {
        this.context = context;
        return this;
    }

    public boolean isRead() {
        return read;
    }

    public UnreadMessageBean setRead(boolean read) {
        this.read = read;
        return this;
    }

    @Override
    public String toString() {
        return "UnreadMessageBean{" +
                "id=" + id +
                ", msgtype=" + msgtype +
                ", title='" + title + '\'' +
                ", context='" + context + '\'' +
                ", read=" + read +
                '}';
    }
}
