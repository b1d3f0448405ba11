/*
 * Holds one list entry's display and task data as a mutable bean: icon, name, an amount, type and
 * order numbers, content text, an app package string, two status bytes and two long ids. Each
 * setter returns the same instance, so callers can chain several sets in one expression. The
 * String getters swap null for an empty string, while the numeric getters return the wrapper as
 * stored, null included.
 */
package com.ixnotix.lucktry.bean;

public class FacadeListBean {
    private String icon;
    private String name;
    private Double money;
    private Integer type;
    private Integer order;
    private String content;
    private String appPackage;
    private Byte taskStatus;
    private Byte hptype;
    private Long tid;
    private Long adid;

    @Override
    public String toString() {
        // Builds a brace-wrapped key:value text with string values in single quotes. It reads the
        // raw fields, so a null name prints as name:'null' even though getName() returns an empty
        // string. Keys appear in a different order from the field declarations.
        return "{" +
                "icon:'" + icon + '\'' +
                ", name:'" + name + '\'' +
                ", money:" + money +
                ", type:" + type +
                ", order:" + order +
                ", adid:" + adid +
                ", tid:" + tid +
                ", appPackage:'" + appPackage + '\'' +
                ", taskStatus:" + taskStatus +
                ", hptype:" + hptype +
                ", content:'" + content + '\'' +

                '}';
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public FacadeListBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getAppPackage() {
        return appPackage == null ? "" : appPackage;
    }


    public FacadeListBean setAppPackage(String appPackage) {
        this.appPackage = appPackage;
        return this;
    }

    public Byte getTaskStatus() {
        return taskStatus;
    }

    public FacadeListBean setTaskStatus(Byte taskStatus) {
        this.taskStatus = taskStatus;
        return this;
    }

    public Byte getHptype() {
        return hptype;
    }

    public FacadeListBean setHptype(Byte hptype) {
        this.hptype = hptype;
        return this;
    }

    public Long getAdid() {
        return adid;
    }

    public FacadeListBean setAdid(Long adid) {
        this.adid = adid;
        return this;
    }

    public Long getTid() {
        return tid;
    }

    public FacadeListBean setTid(Long tid) {
        this.tid = tid;
        return this;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public FacadeListBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public FacadeListBean setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * May return null, since money is a Double wrapper that starts unset; unboxing it straight
     * into a double would throw NullPointerException.
     */
    public Double getMoney() {
        return money;
    }

    public FacadeListBean setMoney(Double money) {
        this.money = money;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public FacadeListBean setType(Integer type) {
        this.type = type;
        return this;
    }

    public Integer getOrder() {
        return order;
    }

    public FacadeListBean setOrder(Integer order) {
        this.order = order;
        return this;
    }
}
