package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One withdrawal record: id, amount, channel (type 1 WeChat, 2 phone credit, 3 Alipay, 4 QQ),
 * status and the time of the last change.
 */
public class ExtractRecordBean implements Serializable {

    private String id;
    private String money;
    private int type;
    private int status;
    private String modifytime;

    public String getId() {
        return id;
    }

    public ExtractRecordBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getMoney() {
        return money;
    }

    public ExtractRecordBean setMoney(String money) {
        this.money = money;
        return this;
    }

    public int getType() {
        return type;
    }

    public ExtractRecordBean setType(int type) {
        this.type = type;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public ExtractRecordBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getModifytime() {
        return modifytime;
    }

    public ExtractRecordBean setModifytime(String modifytime) {
        this.modifytime = modifytime;
        return this;
    }

    @Override
    public String toString() {
        return "ExtractRecordBean{" +
                "id='" + id + '\'' +
                ", money='" + money + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", modifytime='" + modifytime + '\'' +
                '}';
    }
}
