/*
 * Extends UserInfoBean with profile fields, so one object carries the inherited signip, userid and
 * username plus what V2Sign declares, along with its own id, names, sex, location, avatar address
 * and level. Its own setters return UserBean for chaining, and its string getters map null to
 * empty. Inherited setters return UserInfoBean, so calling one mid-chain loses access to UserBean
 * setters without a cast.
 */
package com.ixnotix.lucktry.bean;

public class UserBean extends UserInfoBean{
    /**
     * This id is independent of the inherited userid; setId does not touch userid, and the reverse
     * holds too.
     */
    private Long id;//id
    private String nickname;//后台显示昵称
    private String wxnickname;//微信昵称
    private String sex;//性别
    private String province;//省分
    private String city;//城市
    private String headimgurl;//头像地址
    /**
     * Primitive int, so an unset level reads 0 rather than null.
     */
    private int level;//等级

    public Long getId() {
        return id;
    }

    public UserBean setId(Long id) {
        this.id = id;
        return this;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public UserBean setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getWxnickname() {
        return wxnickname == null ? "" : wxnickname;
    }

    public UserBean setWxnickname(String wxnickname) {
        this.wxnickname = wxnickname;
        return this;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public UserBean setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public UserBean setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public UserBean setCity(String city) {
        this.city = city;
        return this;
    }

    public String getHeadimgurl() {
        return headimgurl == null ? "" : headimgurl;
    }

    public UserBean setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public UserBean setLevel(int level) {
        this.level = level;
        return this;
    }

    /**
     * Lists only this class's fields, so the inherited signip, userid and username never appear;
     * unlike the getters, it prints unset strings as 'null'.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", wxnickname='" + wxnickname + '\'' +
                ", sex='" + sex + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", level=" + level +
                '}';
    }
}
