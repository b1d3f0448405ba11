/*
 * Callback that receives a loaded list of APPInfoBean items in one call.
 */
package com.ixnotix.lucktry.listener;

import com.ixnotix.lucktry.bean.APPInfoBean;

import java.util.List;

public interface AppListListener {
    void onLoaded(List<APPInfoBean>result);
}
