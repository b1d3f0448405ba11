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

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public List<ClearingdataBean> getClearingdata() {
        return clearingdata;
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

        public int getClearing_count() {
            return clearing_count;
        }

        public double getMoney() {
            return money;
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
