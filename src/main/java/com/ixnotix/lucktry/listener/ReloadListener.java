package com.ixnotix.lucktry.listener;

/**
 * 重新加载监听接口
 */
public interface ReloadListener {

    /**
     * 触发重新加载事件
     */
    void onReload();
}
