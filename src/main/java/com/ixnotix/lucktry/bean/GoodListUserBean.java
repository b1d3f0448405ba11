/*
 * Carries user-level data alongside a goods list: integral and remain counters, a special goods
 * list, a status code with a message, a moment value, and counters named invitationNum, loanNum
 * and effectiveNum. Unlike the fluent beans nearby, its setters return void, so their calls cannot
 * be chained.
 */
package com.ixnotix.lucktry.bean;

import java.util.List;

public class GoodListUserBean {
    /**
     * The int counters start at 0 explicitly, and status and moment start at 0 implicitly, so an
     * object that was never filled reads as zeros rather than null.
     */
    private int integral = 0;
    private int remain = 0;
    private List<GoodsListBean> specialGoodsList;
    private int status;
    private String msg;
    private int moment;

    private int invitationNum = 0;
    private int loanNum = 0;
    private int effectiveNum = 0;

    public int getInvitationNum() {
        return invitationNum;
    }

    public void setInvitationNum(int invitationNum) {
        this.invitationNum = invitationNum;
    }

    public int getLoanNum() {
        return loanNum;
    }

    public void setLoanNum(int loanNum) {
        this.loanNum = loanNum;
    }

    public int getEffectiveNum() {
        return effectiveNum;
    }

    public void setEffectiveNum(int effectiveNum) {
        this.effectiveNum = effectiveNum;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    /**
     * Returns the stored list reference as is, which is null until setSpecialGoodsList is called;
     * callers that iterate it must check for null first.
     */
    public List<GoodsListBean> getSpecialGoodsList() {
        return specialGoodsList;
    }

    public void setSpecialGoodsList(List<GoodsListBean> specialGoodsList) {
        this.specialGoodsList = specialGoodsList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMoment() {
        return moment;
    }

    public void setMoment(int moment) {
        this.moment = moment;
    }

    @Override
    public String toString() {
        // The list is concatenated directly, so it prints through the list's own toString, or as
        // null when it is unset.
        return "GoodListUserBean{" +
                "integral=" + integral +
                ", remain=" + remain +
                ", specialGoodsList=" + specialGoodsList +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                ", moment=" + moment +
                ", invitationNum=" + invitationNum +
                ", loanNum=" + loanNum +
                ", effectiveNum=" + effectiveNum +
                '}';
    }
}
