package com.ixnotix.lucktry.listener;

import android.view.View;

/**
 * 列表项点击监听接口
 */
public interface ItemClickEventListener {

    /**
     * 触发点击事件
     *
     * @param item    触发事件的 item 视图对象
     * @param section 触发事件的那一行数据
     */
    void onClickEvent(View item, int section);
}
