/*
 * Extends the inherited user fields with two private integer ids, taskid and adid.
 */
package com.ixnotix.lucktry.bean;

public class V2HpTaskEncryptBean extends UserInfoBean{

    //任务ID
    private Integer taskid;

    private Integer adid;
}
