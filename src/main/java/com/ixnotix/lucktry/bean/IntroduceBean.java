package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * A campaign introduction: images, time and three title/content pairs.
 */
public class IntroduceBean implements Serializable {

    private int id;
    private String img;
    private String imgapp;
    private String time;
    private String title1;
    private String context1;
    private String title2;
    private String context2;
    private String title3;
    private String context3;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImgapp() {
        return imgapp;
    }

    public String getTime() {
        return time;
    }

    public String getTitle1() {
        return title1;
    }

    public String getContext1() {
        return context1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getContext2() {
        return context2;
    }

    public String getTitle3() {
        return title3;
    }

    public String getContext3() {
        return context3;
    }

    @Override
    public String toString() {
        return "IntroduceBean{" +
                "id=" + id +
                ", img='" + img + '\'' +
                ", imgapp='" + imgapp + '\'' +
                ", time='" + time + '\'' +
                ", title1='" + title1 + '\'' +
                ", context1='" + context1 + '\'' +
                ", title2='" + title2 + '\'' +
                ", context2='" + context2 + '\'' +
                ", title3='" + title3 + '\'' +
                ", context3='" + context3 + '\'' +
                '}';
    }
}
