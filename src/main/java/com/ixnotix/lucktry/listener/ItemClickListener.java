package com.ixnotix.lucktry.listener;

import android.view.View;

/**
 * Gets both the clicked view and its position, so a handler can use either.
 */
public interface ItemClickListener {
    /**
     * 点击事件
     *
     * @param view     视图
     * @param position 选择的位置
     */
    void onItemClick(View view, int position);
}
