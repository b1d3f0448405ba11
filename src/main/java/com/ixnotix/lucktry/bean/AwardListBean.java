package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One prize the user has won, as listed by /api/activity/prizelist: its name, image and the
 * time it was awarded.
 */
public class AwardListBean implements Serializable {

    private int id;
    private String name;
    private String img;
    private String time;

    public int getId() {
        return id;
    }

    public AwardListBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public AwardListBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getImg() {
        return img;
    }

    public AwardListBean setImg(String img) {
        this.img = img;
        return this;
    }

    public String getTime() {
        return time;
    }

    public AwardListBean setTime(String time) {
        this.time = time;
        return this;
    }

    @Override
    public String toString() {
        return "AwardListBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
