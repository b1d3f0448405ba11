/*
 * Carries one alliance task with the same eleven fields as AllianceInfo, matching the JSON sample
 * below: display strings, numeric id, money, num, sort, status and two type codes. String getters
 * return "" in place of null, and each setter returns this so values can be chained.
 */
package com.ixnotix.lucktry.bean;

/**
 * Unlike AllianceInfo it does not implement Serializable, so passing it to ObjectOutputStream
 * throws NotSerializableException.
 */
public class AllianceTaskBean {
    /**
     * {"appname":"123","context":"123","icon":"sdc","id":1,"img":"sdc","money":1,"num":1,"sort":1,"status":0,"type":1,"type2":1}
     */

    private String appname;
    private String context;
    private String icon;
    private int id;
    private String img;
    private int money;
    private int num;
    private int sort;
    private int status;
    private int type;
    private int type2;

    /**
     * Builds the text from the raw fields, so null strings show as 'null' rather than the "" the
     * getters give.
     */
    @Override
    public String toString() {
        return "AllianceTaskBean{" +
                "appname='" + appname + '\'' +
                ", context='" + context + '\'' +
                ", icon='" + icon + '\'' +
                ", id=" + id +
                ", img='" + img + '\'' +
                ", money=" + money +
                ", num=" + num +
                ", sort=" + sort +
                ", status=" + status +
                ", type=" + type +
                ", type2=" + type2 +
                '}';
    }

    /**
     * The null-to-empty rule applies to appname, context, icon and img alike; an empty string here
     * means the value was absent.
     */
    public String getAppname() {
        return appname == null ? "" : appname;
    }

    public AllianceTaskBean setAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public String getContext() {
        return context == null ? "" : context;
    }

    public AllianceTaskBean setContext(String context) {
        this.context = context;
        return this;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public AllianceTaskBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public int getId() {
        return id;
    }

    public AllianceTaskBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public AllianceTaskBean setImg(String img) {
        this.img = img;
        return this;
    }

    /**
     * Per the sample, money arrives as a whole number such as 1 and is stored as an int, so a
     * fractional JSON value would not fit this field.
     */
    public int getMoney() {
        return money;
    }

    public AllianceTaskBean setMoney(int money) {
        this.money = money;
        return this;
    }

    public int getNum() {
        return num;
    }

    public AllianceTaskBean setNum(int num) {
        this.num = num;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public AllianceTaskBean setSort(int sort) {
        this.sort = sort;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public AllianceTaskBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getType() {
        return type;
    }

    public AllianceTaskBean setType(int type) {
        this.type = type;
        return this;
    }

    public int getType2() {
        return type2;
    }

    /**
     * Each setter returns this, so a task can be built as new
     * AllianceTaskBean().setId(1).setStatus(0).setType2(1).
     */
    public AllianceTaskBean setType2(int type2) {
        this.type2 = type2;
        return this;
    }
}
