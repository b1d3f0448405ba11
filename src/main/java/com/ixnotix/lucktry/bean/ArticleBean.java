/*
 * Serializable article record covering display text, share state, reward amounts, links and read
 * counters. Unlike several sibling beans, its string getters return the stored value as is, so any
 * of them may be null. Every setter returns this, letting callers fill an article in one chained
 * expression, and toString lists all seventeen fields.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class ArticleBean implements Serializable {

    /**
     * Column alignment of the field declarations is cosmetic; the snake_case names such as
     * total_amount and unit_price are kept as written and exposed through getters like
     * getTotal_amount.
     */
    private int     id;
    private String  title;
    private String  img;
    private String  desc;
    private int     total_amount;
    private int     unit_price;
    /**
     * is_share is an int flag, not a boolean, so callers compare it against a number rather than
     * testing it directly.
     */
    private int     is_share;
    /**
     * Both booleans default to false when never set, so a fresh bean reads as not shared and not
     * clearing.
     */
    private boolean hasBeanShare;
    private boolean clearing;
    /**
     * Held as a string with no parsing in this class; callers get back exactly what was stored.
     */
    private String  shareTime;
    private int taskid;
    /**
     * An int, so rewards are whole units; compared with unit_price and total_amount it is a
     * separate value and is not computed from them here.
     */
    private int total_reward;
    private String hosting_url;
    private String source_url;
    private int    read_count;
    /**
     * 阅读数量
     */
    private int    user_read_count;
    /**
     * 分享链接
     */
    private String share_url;

    /**
     * Strings are concatenated from the fields, so null ones print as 'null'.
     */
    @Override
    public String toString() {
        return "ArticleBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", desc='" + desc + '\'' +
                ", total_amount=" + total_amount +
                ", unit_price=" + unit_price +
                ", is_share=" + is_share +
                ", hasBeanShare=" + hasBeanShare +
                ", clearing=" + clearing +
                ", shareTime='" + shareTime + '\'' +
                ", taskid=" + taskid +
                ", total_reward=" + total_reward +
                ", hosting_url='" + hosting_url + '\'' +
                ", source_url='" + source_url + '\'' +
                ", read_count=" + read_count +
                ", user_read_count=" + user_read_count +
                ", share_url='" + share_url + '\'' +
                '}';
    }

    public int getTaskid() {
        return taskid;
    }

    public ArticleBean setTaskid(int taskid) {
        this.taskid = taskid;
        return this;
    }

    public int getTotal_reward() {
        return total_reward;
    }

    public ArticleBean setTotal_reward(int total_reward) {
        this.total_reward = total_reward;
        return this;
    }

    /**
     * Returns the raw field, which is null until set, unlike the null-to-empty getters in other
     * beans.
     */
    public String getShareTime() {
        return shareTime;
    }

    public ArticleBean setShareTime(String shareTime) {
        this.shareTime = shareTime;
        return this;
    }

    /**
     * The boolean getters follow the isX naming, giving isClearing and isHasBeanShare rather than
     * getClearing.
     */
    public boolean isClearing() {
        return clearing;
    }

    public ArticleBean setClearing(boolean clearing) {
        this.clearing = clearing;
        return this;
    }

    public boolean isHasBeanShare() {
        return hasBeanShare;
    }

    public ArticleBean setHasBeanShare(boolean hasBeanShare) {
        this.hasBeanShare = hasBeanShare;
        return this;
    }

    public int getId() {
        return id;
    }

    public ArticleBean setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Title, image, description and all URL getters may return null, so check before calling
     * string methods on them.
     */
    public String getTitle() {
        return title;
    }

    public ArticleBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getImg() {
        return img;
    }

    public ArticleBean setImg(String img) {
        this.img = img;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public ArticleBean setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public ArticleBean setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
        return this;
    }

    public int getUnit_price() {
        return unit_price;
    }

    public ArticleBean setUnit_price(int unit_price) {
        this.unit_price = unit_price;
        return this;
    }

    public int getIs_share() {
        return is_share;
    }

    /**
     * Stores whatever int is passed; no range check limits it to 0 or 1.
     */
    public ArticleBean setIs_share(int is_share) {
        this.is_share = is_share;
        return this;
    }

    public String getHosting_url() {
        return hosting_url;
    }

    public ArticleBean setHosting_url(String hosting_url) {
        this.hosting_url = hosting_url;
        return this;
    }

    public String getSource_url() {
        return source_url;
    }

    public ArticleBean setSource_url(String source_url) {
        this.source_url = source_url;
        return this;
    }

    public int getRead_count() {
        return read_count;
    }

    public ArticleBean setRead_count(int read_count) {
        this.read_count = read_count;
        return this;
    }

    public int getUser_read_count() {
        return user_read_count;
    }

    public ArticleBean setUser_read_count(int user_read_count) {
        this.user_read_count = user_read_count;
        return this;
    }

    /**
     * Null until a share link is assigned, so callers should test it before building an intent or
     * request.
     */
    public String getShare_url() {
        return share_url;
    }

    public ArticleBean setShare_url(String share_url) {
        this.share_url = share_url;
        return this;
    }
}
