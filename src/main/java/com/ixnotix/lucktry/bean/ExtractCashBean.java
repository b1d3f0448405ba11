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

    public ExtractCashBean setId(String id) {
        this.id = id;
        return this;
    }

    public Float getPrice() {
        return price;
    }

    public ExtractCashBean setPrice(Float price) {
        this.price = price;
        return this;
    }

    public Float getPrivilege() {
        return privilege;
    }

    public ExtractCashBean setPrivilege(Float privilege) {
        this.privilege = privilege;
        return this;
    }

    public String getRule() {
        return rule;
    }

    public ExtractCashBean setRule(String rule) {
        this.rule = rule;
        return this;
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
