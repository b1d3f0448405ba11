/*
 * Serializable record of a package entry: creation time string, id, package name, status, app
 * name, a long pkg32 value and a user id. Getters return stored values unchanged, so strings may
 * be null, and setters return this for chaining.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;

public class BgRecordPkg implements Serializable {

    /**
     * "appName": "360清理大师",
     * "createtime": "2017-07-27T10:08:08",
     * "id": 4,
     * "pkg": "com.qihoo.cleandroid_cn",
     * "status": 0
     */

    private String createtime;
    private int id;
    private String pkg;
    private int status;
    private String appName;
    /**
     * A long, so it can hold values above Integer.MAX_VALUE; this class only stores and returns
     * it.
     */
    private long pkg32;
    private int userid;

    public String getAppName() {
        return appName;
    }

    public BgRecordPkg setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getCreatetime() {
        return createtime;
    }

    public BgRecordPkg setCreatetime(String createtime) {
        this.createtime = createtime;
        return this;
    }

    public int getId() {
        return id;
    }

    public BgRecordPkg setId(int id) {
        this.id = id;
        return this;
    }

    public String getPkg() {
        return pkg;
    }

    public BgRecordPkg setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public long getPkg32() {
        return pkg32;
    }

    /**
     * Chained like the others, e.g. new BgRecordPkg().setPkg(name).setPkg32(value).setStatus(0).
     */
    public BgRecordPkg setPkg32(long pkg32) {
        this.pkg32 = pkg32;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public BgRecordPkg setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getUserid() {
        return userid;
    }

    public BgRecordPkg setUserid(int userid) {
        this.userid = userid;
        return this;
    }

    /**
     * Prints only createtime, id, pkg and status; appName, pkg32 and userid are left out, so logs
     * from it won't show them.
     */
    @Override
    public String toString() {
        return "BgRecordPkg{" +
                "createtime='" + createtime + '\'' +
                ", id=" + id +
                ", pkg='" + pkg + '\'' +
                ", status=" + status +
                '}';
    }
}
