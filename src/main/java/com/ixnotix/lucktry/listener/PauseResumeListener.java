package com.ixnotix.lucktry.listener;

/**
 * 事件暂停恢复监听接口
 */
public interface PauseResumeListener {

    /**
     * 事件暂停
     */
    void onPause();

    /**
     * 事件恢复
     */
    void onResume();
}
