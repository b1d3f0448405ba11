package com.ixnotix.lucktry.listener;

/**
 * Single-method interface delivering one String result, so a lambda can implement it.
 */
public interface StringResultCallback {
    /**
     * 返回结果
     *
     * @param result 结果
     */
    void onResult(String result);
}
