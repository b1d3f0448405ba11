package com.ixnotix.lucktry.bean;

/**
 * Fixed values sent as the "app-id" and "channel" headers of the JSON posts (HttpManager.postJson).
 */
public class NounBean {

    public static final int BANGTUI_APP_ID = 320;

    public static final String BANGTUI_CHANNEL = "lucktry";
}
