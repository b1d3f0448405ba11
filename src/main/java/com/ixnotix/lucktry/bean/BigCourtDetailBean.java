/*
 * Detail view data for one task entry: amounts, app metadata, an install URL, three title and
 * value text pairs and a list of CpltaskbarVosBean items. Unlike most sibling beans, its setters
 * return void and cannot be chained, and getters return fields unchanged, so strings and the list
 * can be null. toString includes the list, whose elements print through their own toString.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;
import java.util.List;

public class BigCourtDetailBean implements Serializable {
    /**
     * Both acceptmoney and money are doubles, so fractional amounts such as 1.5 survive.
     */
    private double acceptmoney;
    private int adid;
    /**
     * A double, so sizes with a fractional part are kept; no unit is fixed by this class.
     */
    private double apksize;
    private String appname;
    private String context;
    /**
     * Defaults to false when the server omits it.
     */
    private boolean exist;
    private String icon;
    private double money;
    /**
     * title1 to title3 are shown alongside value1 to value3; each pair is set and read separately
     * with no check that both are present.
     */
    private String title1;
    private String title2;
    private String title3;
    private String url;
    private String value1;
    private String value2;
    private String value3;
    /**
     * Null until set; setCpltaskbarVos keeps the given reference and getCpltaskbarVos returns that
     * same list, so changes through either side are visible to the other.
     */
    private List<CpltaskbarVosBean> cpltaskbarVos;

    public double getAcceptmoney() {
        return acceptmoney;
    }

    /**
     * Setters here return void, so each value needs its own statement rather than a chained call.
     */
    public void setAcceptmoney(double acceptmoney) {
        this.acceptmoney = acceptmoney;
    }

    public int getAdid() {
        return adid;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public double getApksize() {
        return apksize;
    }

    public void setApksize(double apksize) {
        this.apksize = apksize;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    /**
     * Returns null when no list was set, so iterate only after a null check.
     */
    public List<CpltaskbarVosBean> getCpltaskbarVos() {
        return cpltaskbarVos;
    }

    public void setCpltaskbarVos(List<CpltaskbarVosBean> cpltaskbarVos) {
        this.cpltaskbarVos = cpltaskbarVos;
    }

    /**
     * The list is printed through its own toString, which calls each element's toString.
     */
    @Override
    public String toString() {
        return "BigCourtDetailBean{" +
                "acceptmoney=" + acceptmoney +
                ", adid=" + adid +
                ", apksize=" + apksize +
                ", appname='" + appname + '\'' +
                ", context='" + context + '\'' +
                ", exist=" + exist +
                ", icon='" + icon + '\'' +
                ", money=" + money +
                ", title1='" + title1 + '\'' +
                ", title2='" + title2 + '\'' +
                ", title3='" + title3 + '\'' +
                ", url='" + url + '\'' +
                ", value1='" + value1 + '\'' +
                ", value2='" + value2 + '\'' +
                ", value3='" + value3 + '\'' +
                ", cpltaskbarVos=" + cpltaskbarVos +
                '}';
    }
}
