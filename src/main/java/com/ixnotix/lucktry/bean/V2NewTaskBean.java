/*
 * Carries a new-user task payload on top of the fields inherited from UserInfoBean: two task
 * lists, an amount and a bound-WeChat value. Every setter stores its argument as given and returns
 * the same object, so a response can be filled by chaining calls in any order. The nested
 * ResultNewTaskVo describes one task entry with download and display fields. The nested
 * Rookiemission describes one guide-task record for a user. Both nested types implement
 * Serializable.
 */
package com.ixnotix.lucktry.bean;

import java.io.Serializable;
import java.util.List;

public class V2NewTaskBean extends UserInfoBean{

    /**
     * Held by reference as given, not copied. It stays null until setList is called, and getList
     * returns null rather than an empty list.
     */
    private List<Rookiemission> list;
    /**
     * Holds ResultNewTaskVo entries rather than Rookiemission records. Like list, it is null until
     * set and getListMap does not substitute an empty list.
     */
    private List<ResultNewTaskVo> listMap;
    /**
     * Boxed Double, so it can be null, and unboxing a null into a double throws
     * NullPointerException. Rookiemission keeps its amount as Integer and ResultNewTaskVo keeps it
     * as float, so combining them needs explicit conversion.
     */
    private Double money;
    /**
     * Integer here while Rookiemission.boundWechat is a Byte. Comparing the two needs unboxing,
     * and either can be null.
     */
    private Integer boundWechat;

    public List<Rookiemission> getList() {
        return list;
    }

    public V2NewTaskBean setList(List<Rookiemission> list) {
        this.list = list;
        return this;
    }

    public List<ResultNewTaskVo> getListMap() {
        return listMap;
    }

    public V2NewTaskBean setListMap(List<ResultNewTaskVo> listMap) {
        this.listMap = listMap;
        return this;
    }

    public Double getMoney() {
        return money;
    }

    public V2NewTaskBean setMoney(Double money) {
        this.money = money;
        return this;
    }

    public Integer getBoundWechat() {
        return boundWechat;
    }

    public V2NewTaskBean setBoundWechat(Integer boundWechat) {
        this.boundWechat = boundWechat;
        return this;
    }

    /**
     * One task entry. Its String getters return an empty string in place of null, so callers can
     * use the text without null checks. The primitive fields start at 0 until set.
     */
    public static class ResultNewTaskVo implements Serializable {
        private long adid;//任务广告id
        private long taskid;//任务id
        private long userid;//用户接单ID
        /**
         * Boxed, so null means never set. getStatus passes null through, unlike the String
         * getters.
         */
        private Integer status;//用户接单任务状态
        private float apkSize;
        private int playtime;
        private String downloadurl;
        private String appName;
        private String description;
        private float money;
        private String iconStrUrl;
        private Integer taskType;
        private String context;
        private String pkg;

        public String getDownloadurl() {
            // Example: after setDownloadurl(null) this returns an empty string, so calling
            // length() or isEmpty() on the result cannot throw.
            return downloadurl==null?"":downloadurl;
        }

        public ResultNewTaskVo setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
            return this;
        }

        public float getApkSize() {
            return apkSize;
        }

        public ResultNewTaskVo setApkSize(float apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        public int getPlaytime() {
            return playtime;
        }

        public ResultNewTaskVo setPlaytime(int playtime) {
            this.playtime = playtime;
            return this;
        }

        public String getContext() {
            return context==null?"":context;
        }

        public ResultNewTaskVo setContext(String context) {
            this.context = context;
            return this;
        }

        public String getPkg() {
            return pkg==null?"":pkg;
        }

        public ResultNewTaskVo setPkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public long getAdid() {
            return adid;
        }
        public ResultNewTaskVo setAdid(long adid) {
            this.adid = adid;
            return this;
        }
        public long getTaskid() {
            return taskid;
        }
        public ResultNewTaskVo setTaskid(long taskid) {
            this.taskid = taskid;
            return this;
        }
        public long getUserid() {
            return userid;
        }
        public ResultNewTaskVo setUserid(long userid) {
            this.userid = userid;
            return this;
        }
        public Integer getStatus() {
            return status;
        }
        public ResultNewTaskVo setStatus(Integer status) {
            this.status = status;
            return this;
        }

        public String getAppName() {
            return appName==null?"":appName;
        }

        public ResultNewTaskVo setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public String getDescription() {
            return description==null?"":description;
        }

        public ResultNewTaskVo setDescription(String description) {
            this.description = description;
            return this;
        }

        public float getMoney() {
            return money;
        }

        public ResultNewTaskVo setMoney(float money) {
            this.money = money;
            return this;
        }

        public String getIconStrUrl() {
            return iconStrUrl==null?"":iconStrUrl;
        }

        public ResultNewTaskVo setIconStrUrl(String iconStrUrl) {
            this.iconStrUrl = iconStrUrl;
            return this;
        }

        public Integer getTaskType() {
            return taskType;
        }

        public ResultNewTaskVo setTaskType(Integer taskType) {
            this.taskType = taskType;
            return this;
        }

        @Override
        public String toString() {
            // Reads the fields directly rather than through the getters, so a null appName prints
            // as null, not as an empty string. apkSize, playtime, downloadurl, context and pkg are
            // left out of the output.
            return "ResultNewTaskVo{" +
                    "adid=" + adid +
                    ", taskid=" + taskid +
                    ", userid=" + userid +
                    ", status=" + status +
                    ", appName='" + appName + '\'' +
                    ", description='" + description + '\'' +
                    ", money=" + money +
                    ", iconStrUrl='" + iconStrUrl + '\'' +
                    ", taskType=" + taskType +
                    '}';
        }
    }

    /**
     * One guide-task record. Its wrapper fields (status, taskType, money, isWechat, boundWechat)
     * have no defaults and stay null until set, while id, job_userid, adid and taskid are
     * primitive longs that start at 0.
     */
    public static class Rookiemission implements Serializable {

        private long id;// 新手引导任务主键ID
        private long job_userid;// 用户ID
        private Byte status; // 任务状态
        private Byte taskType;// 任务类型
        private Integer money;// 任务奖励金额
        private Byte isWechat;// 是否第一次启动微信
        private Byte boundWechat;// 微信授权认证状态
        private long adid;
        private long taskid;

        public long getId() {
            return id;
        }

        public Rookiemission setId(long id) {
            this.id = id;
            return this;
        }

        public long getJob_userid() {
            return job_userid;
        }

        public Rookiemission setJob_userid(long job_userid) {
            this.job_userid = job_userid;
            return this;
        }

        /**
         * Returns the boxed value unchanged, null included, so a caller that writes getStatus() ==
         * 1 unboxes it and throws NullPointerException when it is null.
         */
        public Byte getStatus() {
            return status;
        }

        public Rookiemission setStatus(Byte status) {
            this.status = status;
            return this;
        }

        public Byte getTaskType() {
            return taskType;
        }

        public Rookiemission setTaskType(Byte taskType) {
            this.taskType = taskType;
            return this;
        }

        public Integer getMoney() {
            return money;
        }

        /**
         * No conversion happens to or from the outer bean's Double amount or ResultNewTaskVo's
         * float amount.
         */
        public Rookiemission setMoney(Integer money) {
            this.money = money;
            return this;
        }

        public Byte getIsWechat() {
            return isWechat;
        }

        public Rookiemission setIsWechat(Byte isWechat) {
            this.isWechat = isWechat;
            return this;
        }

        public Byte getBoundWechat() {
            return boundWechat;
        }

        public Rookiemission setBoundWechat(Byte boundWechat) {
            this.boundWechat = boundWechat;
            return this;
        }

        public long getAdid() {
            return adid;
        }

        public Rookiemission setAdid(long adid) {
            this.adid = adid;
            return this;
        }

        public long getTaskid() {
            return taskid;
        }

        public Rookiemission setTaskid(long taskid) {
            this.taskid = taskid;
            return this;
        }

        @Override
        public String toString() {
            // Unset wrapper fields appear as null in this output, while unset longs appear as 0.
            return "Rookiemission{" +
                    "id=" + id +
                    ", job_userid=" + job_userid +
                    ", status=" + status +
                    ", taskType=" + taskType +
                    ", money=" + money +
                    ", isWechat=" + isWechat +
                    ", boundWechat=" + boundWechat +
                    ", adid=" + adid +
                    ", taskid=" + taskid +
                    '}';
        }
    }
}
