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

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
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
