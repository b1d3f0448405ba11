package com.ixnotix.lucktry.listener;

/**
 * IndexListener with an added onCancel. onSelect receives the chosen index as a plain int.
 */
public interface IndexCancelListener {

    /**
     * 选择事件
     *
     * @param index 选择位置
     */
    void onSelect(int index);

    /**
     * 取消事件
     */
    void onCancel();
}
