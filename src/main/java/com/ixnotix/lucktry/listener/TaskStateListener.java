package com.ixnotix.lucktry.listener;

/**
 * 任务进度监听接口
 */

public interface TaskStateListener {
	/**
	 * 任务开始
	 */
	void onStart();
	/**
	 * 任务进度
	 */
	void onProgress(int progress);
	/**
	 * 任务暂停
	 */
	void onPause();
	/**
	 * 任务恢复
	 */
	void onResume();
	/**
	 * 任务停止
	 */
	void onStop();
}
