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

    public int getMsgtype() {
        return msgtype;
    }

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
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
