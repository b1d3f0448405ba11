package com.ixnotix.lucktry.listener;

/**
 * 文本结果监听接口
 */
public interface TextResultListener {

    /**
     * 获得结果
     *
     * @param text 结果文本
     */
    void onResult(String text);
}
