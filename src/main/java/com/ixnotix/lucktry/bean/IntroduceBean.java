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

    public IntroduceBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getImg() {
        return img;
    }

    public IntroduceBean setImg(String img) {
        this.img = img;
        return this;
    }

    public String getImgapp() {
        return imgapp;
    }

    public IntroduceBean setImgapp(String imgapp) {
        this.imgapp = imgapp;
        return this;
    }

    public String getTime() {
        return time;
    }

    public IntroduceBean setTime(String time) {
        this.time = time;
        return this;
    }

    public String getTitle1() {
        return title1;
    }

    public IntroduceBean setTitle1(String title1) {
        this.title1 = title1;
        return this;
    }

    public String getContext1() {
        return context1;
    }

    public IntroduceBean setContext1(String context1) {
        this.context1 = context1;
        return this;
    }

    public String getTitle2() {
        return title2;
    }

    public IntroduceBean setTitle2(String title2) {
        this.title2 = title2;
        return this;
    }

    public String getContext2() {
        return context2;
    }

    public IntroduceBean setContext2(String context2) {
        this.context2 = context2;
        return this;
    }

    public String getTitle3() {
        return title3;
    }

    public IntroduceBean setTitle3(String title3) {
        this.title3 = title3;
        return this;
    }

    public String getContext3() {
        return context3;
    }

    public IntroduceBean setContext3(String context3) {
        this.context3 = context3;
        return this;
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
