package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * One withdrawal option on the cash-out screens: its id, price, discount and the rule text.
 */
public class ExtractCashBean implements Serializable {

    private String id;
    private Float price;
    private Float privilege;
    private String rule;

    public String getId() {
        return id;
    }

    public Float getPrice() {
        return price;
    }

    public Float getPrivilege() {
        return privilege;
    }

    public String getRule() {
        return rule;
    }

    @Override
    public String toString() {
        return "ExtractCashBean{" +
                "id='" + id + '\'' +
                ", price=" + price +
                ", privilege=" + privilege +
                ", rule='" + rule + '\'' +
                '}';
    }
}
