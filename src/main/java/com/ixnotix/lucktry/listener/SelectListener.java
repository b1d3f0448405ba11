/*
 * Callback that reports a selected position as an int.
 */
package com.ixnotix.lucktry.listener;

public interface SelectListener {
    void onSelect(int position);
}
