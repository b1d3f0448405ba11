/*
 * Long-click callback that receives the pressed view and its position.
 */
package com.ixnotix.lucktry.listener;

import android.view.View;

public interface ItemLongClickListener {
    void onItemLongClick(View view, int position);
}
