package com.ixnotix.lucktry.listener;

/**
 * 索引选择监听接口
 */
public interface IndexListener {

    /**
     * 选择事件
     *
     * @param index 选择位置
     */
    void onSelect(int index);
}
