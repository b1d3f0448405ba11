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

    public String getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getModifytime() {
        return modifytime;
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
