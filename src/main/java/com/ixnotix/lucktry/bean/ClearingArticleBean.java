package com.ixnotix.lucktry.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A shared article whose reading reward has been settled, with its settlement records.
 */
public class ClearingArticleBean implements Serializable {

    private int id;
    private String title;
    private String img;
    private List<ClearingdataBean> clearingdata;

    public int getId() {
        return id;
    }

    public ClearingArticleBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ClearingArticleBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getImg() {
        return img;
    }

    public ClearingArticleBean setImg(String img) {
        this.img = img;
        return this;
    }

    public List<ClearingdataBean> getClearingdata() {
        return clearingdata;
    }

    public ClearingArticleBean setClearingdata(List<ClearingdataBean> clearingdata) {
        this.clearingdata = clearingdata;
        return this;
    }

    @Override
    public String toString() {
        return "ClearingArticleBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", clearingdata=" + clearingdata +
                '}';
    }

    /**
     * One settlement: its date (yyyy-MM-dd), the number of reads settled and the money paid.
     */
    public static class ClearingdataBean implements Serializable {

        private String clearingtime;
        private int clearing_count;
        private double money;

        public String getClearingtime() {
            return clearingtime;
        }

        public ClearingdataBean setClearingtime(String clearingtime) {
            this.clearingtime = clearingtime;
            return this;
        }

        public int getClearing_count() {
            return clearing_count;
        }

        public ClearingdataBean setClearing_count(int clearing_count) {
            this.clearing_count = clearing_count;
            return this;
        }

        public double getMoney() {
            return money;
        }

        public ClearingdataBean setMoney(double money) {
            this.money = money;
            return this;
        }

        @Override
        public String toString() {
            return "ClearingdataBean{" +
                    "clearingtime='" + clearingtime + '\'' +
                    ", clearing_count=" + clearing_count +
                    ", money=" + money +
                    '}';
        }
    }
}
