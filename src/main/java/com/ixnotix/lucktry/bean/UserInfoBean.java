/*
 * Adds IP address, user id and user name to what V2Sign carries, and is the base that UserBean and
 * V2HpTaskEncryptBean extend. String getters return empty for null, while userid is returned as
 * stored. Setters return UserInfoBean for chaining.
 */
package com.ixnotix.lucktry.bean;

public class UserInfoBean extends V2Sign {
    private String signip;//IP地址
    private Long userid;//用户id
    private String username;//用户名

    public String getSignip() {
        return signip == null ? "" : signip;
    }

    public UserInfoBean setSignip(String signip) {
        this.signip = signip;
        return this;
    }

    public Long getUserid() {
        return userid;
    }

    public UserInfoBean setUserid(Long userid) {
        this.userid = userid;
        return this;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public UserInfoBean setUsername(String username) {
        this.username = username;
        return this;
    }
}
