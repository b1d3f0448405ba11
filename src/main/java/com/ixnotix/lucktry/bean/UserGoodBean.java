/*
 * Carries a goods exchange record: recipient name, a contact, user id, goods id, address, score
 * and quantity. Setters return this, so a record can be built in one chained expression. Getters
 * return stored values, including null, unchanged.
 */
package com.ixnotix.lucktry.bean;

public class UserGoodBean {
    private String realname;//姓名
    private String phone;//班主任微信
    private Long userid;//用户ID
    /**
     * Primitive int, so a record built without setGoodsid carries goods id 0.
     */
    private int goodsid;//商品ID
    private String address;//地址
    private Integer score;//兑换金额
    /**
     * A Byte, so a quantity above 127 cannot be stored as is; 130 cast to byte becomes -126.
     */
    private Byte amount;//兑换数量

    public String getRealname() {
        return realname;
    }

    public UserGoodBean setRealname(String realname) {
        this.realname = realname;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public UserGoodBean setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public Long getUserid() {
        return userid;
    }

    public UserGoodBean setUserid(Long userid) {
        this.userid = userid;
        return this;
    }

    public int getGoodsid() {
        return goodsid;
    }

    public UserGoodBean setGoodsid(int goodsid) {
        this.goodsid = goodsid;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public UserGoodBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public Integer getScore() {
        return score;
    }

    public UserGoodBean setScore(Integer score) {
        this.score = score;
        return this;
    }

    public Byte getAmount() {
        return amount;
    }

    public UserGoodBean setAmount(Byte amount) {
        this.amount = amount;
        return this;
    }

    /**
     * Built from the raw fields, so unset strings appear as 'null' and an unset score as null.
     */
    @Override
    public String toString() {
        return "UserGoodBean{" +
                "realname='" + realname + '\'' +
                ", phone='" + phone + '\'' +
                ", userid=" + userid +
                ", goodsid=" + goodsid +
                ", address='" + address + '\'' +
                ", score=" + score +
                ", amount=" + amount +
                '}';
    }
}
