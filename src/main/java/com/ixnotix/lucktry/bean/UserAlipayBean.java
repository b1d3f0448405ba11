/*
 * Carries one user's redemption details: name, phone, user id, goods id, address, score and
 * amount. Setters return this for chaining, and getters return fields as stored, including null.
 * It has the same fields and toString layout as UserGoodBean but no shared type, so the two are
 * not interchangeable.
 */
package com.ixnotix.lucktry.bean;

public class UserAlipayBean {

    private String realname;
    private String phone;
    private Long userid;
    /**
     * A primitive int, so an unset goods id reads 0 rather than null, unlike userid and score.
     */
    private int goodsid;
    private String address;
    private Integer score;
    /**
     * A boxed Byte holds only -128 to 127, so a caller must narrow larger counts before setAmount;
     * for example, (byte) 200 is stored as -56.
     */
    private Byte amount;

    public String getRealname() {
        return realname;
    }

    public UserAlipayBean setRealname(String realname) {
        this.realname = realname;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public UserAlipayBean setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public Long getUserid() {
        return userid;
    }

    public UserAlipayBean setUserid(Long userid) {
        this.userid = userid;
        return this;
    }

    public int getGoodsid() {
        return goodsid;
    }

    public UserAlipayBean setGoodsid(int goodsid) {
        this.goodsid = goodsid;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public UserAlipayBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public Byte getAmount() {
        return amount;
    }

    public UserAlipayBean setAmount(Byte amount) {
        this.amount = amount;
        return this;
    }

    public Integer getScore() {
        return score;
    }

    public UserAlipayBean setScore(Integer score) {
        this.score = score;
        return this;
    }

    /**
     * Null fields print as null, and string fields inside quotes, so an unset realname shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "UserAlipayBean{" +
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
