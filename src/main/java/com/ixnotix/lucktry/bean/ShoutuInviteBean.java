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

    public int getGrandson() {
        return grandson;
    }

    public double getSum() {
        return sum;
    }

    public int getLevel() {
        return level;
    }

    public String getINVITATION_URL() {
        return INVITATION_URL;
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
