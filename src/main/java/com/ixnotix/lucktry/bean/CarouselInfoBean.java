package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One home-page banner. type 0 opens the activity named by carouselClass, type 1 opens url
 * with title in the web view.
 */
public class CarouselInfoBean implements Serializable {

    private int id;
    private String img;
    private int type;
    private String carouselClass;
    private String url;
    private String title;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public String getCarouselClass() {
        return carouselClass;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "CarouselInfoBean{" +
                "id=" + id +
                ", img='" + img + '\'' +
                ", type=" + type +
                ", carouselClass='" + carouselClass + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
