package com.ixnotix.lucktry.listener;

/**
 * 任务进度监听接口
 */

public interface TaskStateListener {
	/**
	 * 任务完成
	 */
	void onFinished();
	/**
	 * 任务进度
	 */
	void onProgress(int progress);
	/**
	 * 任务失败
	 */
	void onFailed();
	/**
	 * 任务恢复
	 */
	void onResume();
	/**
	 * 任务取消
	 */
	void onCancelled();
}
