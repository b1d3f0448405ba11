/*
 * Holds one account's earnings snapshot as a serializable value object: an integer id plus float
 * amounts for today's earnings, the remaining balance and the total earned. All four setters
 * return the same instance, so a whole record can be filled in one chained expression, and
 * toString prints every field.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class AccountBean implements Serializable {

    /**
     * "id":1,
     * "todayearn":1.1,
     * "remainingsum":66.2,
     * "totalearn":66.2
     */

    private int id;
    /**
     * Float keeps about seven significant digits, so a value such as 1.1 is held as the nearest
     * float and toString prints it back as 1.1.
     */
    private float todayearn;
    private float remainingsum;
    private float totalearn;

    public int getId() {
        return id;
    }

    /**
     * Returning this instead of void lets calls chain, for example new
     * AccountBean().setId(1).setTodayearn(1.1f).setTotalearn(66.2f).
     */
    public AccountBean setId(int id) {
        this.id = id;
        return this;
    }

    public float getTodayearn() {
        return todayearn;
    }

    public AccountBean setTodayearn(float todayearn) {
        this.todayearn = todayearn;
        return this;
    }

    public float getRemainingsum() {
        return remainingsum;
    }

    public AccountBean setRemainingsum(float remainingsum) {
        this.remainingsum = remainingsum;
        return this;
    }

    public float getTotalearn() {
        return totalearn;
    }

    public AccountBean setTotalearn(float totalearn) {
        this.totalearn = totalearn;
        return this;
    }

    @Override
    public String toString() {
        return "AccountBean{" +
                "id=" + id +
                ", todayearn=" + todayearn +
                ", remainingsum=" + remainingsum +
                ", totalearn=" + totalearn +
                '}';
    }
}
