package com.ixnotix.lucktry.listener;

/**
 * 视图点击监听接口
 */
public interface ClickListener {

    /**
     * 触发点击事件
     */
    void onClickEvent();
}
