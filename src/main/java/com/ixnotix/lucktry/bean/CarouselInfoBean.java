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

    public CarouselInfoBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getImg() {
        return img;
    }

    public CarouselInfoBean setImg(String img) {
        this.img = img;
        return this;
    }

    public int getType() {
        return type;
    }

    public CarouselInfoBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getCarouselClass() {
        return carouselClass;
    }

    public CarouselInfoBean setCarouselClass(String carouselClass) {
        this.carouselClass = carouselClass;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public CarouselInfoBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CarouselInfoBean setTitle(String title) {
        this.title = title;
        return this;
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
