/*
 * Represents one apprentice record: numeric id, a double money amount, two nickname strings, a
 * long creation time and an integer platform code. Nickname getters replace null with "", the
 * other fields default to zero, and every setter returns this for chaining.
 */
package com.ixnotix.lucktry.bean;

public class ApprenticeDetailBean {
    private int id;
    /**
     * Double lets amounts keep fractions, e.g. 0.5 stays 0.5 rather than truncating as an int
     * would.
     */
    private double money;
    private String nickname;
    private String wxnickname;
    /**
     * Kept as a long number, not a formatted string, so callers convert it themselves before
     * display.
     */
    private long createtime;
    private int platform;

    public int getId() {
        return id;
    }

    public ApprenticeDetailBean setId(int id) {
        this.id = id;
        return this;
    }

    public double getMoney() {
        return money;
    }

    public ApprenticeDetailBean setMoney(double money) {
        this.money = money;
        return this;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public ApprenticeDetailBean setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    /**
     * Both nickname getters return "" for null, so a caller can prefer one and fall back to the
     * other with isEmpty().
     */
    public String getWxnickname() {
        return wxnickname == null ? "" : wxnickname;
    }

    public ApprenticeDetailBean setWxnickname(String wxnickname) {
        this.wxnickname = wxnickname;
        return this;
    }

    public long getCreatetime() {
        return createtime;
    }

    public ApprenticeDetailBean setCreatetime(long createtime) {
        this.createtime = createtime;
        return this;
    }

    public int getPlatform() {
        return platform;
    }

    public ApprenticeDetailBean setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    @Override
    public String toString() {
        // Prints key:value pairs with unquoted keys and uses the raw nickname fields, so a missing
        // one shows as 'null'.
        return "{" +
                "id:" + id +
                ", money:" + money +
                ", nickname:'" + nickname + '\'' +
                ", wxnickname:'" + wxnickname + '\'' +
                ", createtime:" + createtime +
                ", platform:" + platform +
                '}';
    }
}
