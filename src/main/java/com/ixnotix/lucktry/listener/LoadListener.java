package com.ixnotix.lucktry.listener;

/**
 * 加载监听接口
 */
public interface LoadListener {

    /**
     * 加载成功
     */
    void onLoad();

    /**
     * 加载失败
     */
    void onError();
}
