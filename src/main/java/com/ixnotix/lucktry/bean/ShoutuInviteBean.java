package com.ixnotix.lucktry.bean;

import java.io.Serializable;

/**
 * Invitation summary: apprentices (son), grand-apprentices (grandson), total earned (sum), level
 * and the invite URL that the invite code is appended to.
 */
public class ShoutuInviteBean implements Serializable {

    private int son;
    private int grandson;
    private double sum;
    private int level;
    private String INVITATION_URL;

    public int getSon() {
        return son;
    }

    public ShoutuInviteBean setSon(int son) {
        this.son = son;
        return this;
    }

    public int getGrandson() {
        return grandson;
    }

    public ShoutuInviteBean setGrandson(int grandson) {
        this.grandson = grandson;
        return this;
    }

    public double getSum() {
        return sum;
    }

    public ShoutuInviteBean setSum(double sum) {
        this.sum = sum;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public ShoutuInviteBean setLevel(int level) {
        this.level = level;
        return this;
    }

    public String getINVITATION_URL() {
        return INVITATION_URL;
    }

    public ShoutuInviteBean setINVITATION_URL(String INVITATION_URL) {
        this.INVITATION_URL = INVITATION_URL;
        return this;
    }

    @Override
    public String toString() {
        return "ShoutuInviteBean{" +
                "son=" + son +
                ", grandson=" + grandson +
                ", sum=" + sum +
                ", level=" + level +
                ", INVITATION_URL='" + INVITATION_URL + '\'' +
                '}';
    }
}
