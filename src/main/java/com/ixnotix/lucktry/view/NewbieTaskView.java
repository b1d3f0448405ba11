package com.ixnotix.lucktry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;

/**
 * One step of the newbie / high / ultimate task checklists. The setters only record the state;
 * create() shows it: the name, the money when shown, and the step's state (done, running or
 * waiting).
 */
public class NewbieTaskView extends LinearLayout {

	/** 绑定类任务 */
	private static final int TYPE_BIND = 3;

	private final TextView tv_name;
	private final TextView tv_money;
	private final TextView tv_status;

	private String taskName = "";
	private String money = "";
	private boolean showMoney;
	private boolean running;
	private int status;
	private int taskType;
	private boolean isBound;
	private boolean allComplete;

	public NewbieTaskView(Context context) {
		this(context, null);
	}

	public NewbieTaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.merge_newbie_task, this, true);
		tv_name = (TextView) findViewById(R.id.newbieTask_tv_name);
		tv_money = (TextView) findViewById(R.id.newbieTask_tv_money);
		tv_status = (TextView) findViewById(R.id.newbieTask_tv_status);
	}

	public NewbieTaskView setTaskName(String taskName) {
		this.taskName = taskName;
		return this;
	}

	public NewbieTaskView setMoney(String money) {
		this.money = money;
		return this;
	}

	public NewbieTaskView setShowMoney(boolean showMoney) {
		this.showMoney = showMoney;
		return this;
	}

	public NewbieTaskView setRunning(boolean running) {
		this.running = running;
		return this;
	}

	/**
	 * @param status 1 已完成，0 未完成
	 */
	public NewbieTaskView setStatus(int status) {
		this.status = status;
		return this;
	}

	public NewbieTaskView setTaskType(int taskType) {
		this.taskType = taskType;
		return this;
	}

	public NewbieTaskView setIsBound(boolean isBound) {
		this.isBound = isBound;
		return this;
	}

	public NewbieTaskView setAllComplete(boolean allComplete) {
		this.allComplete = allComplete;
		return this;
	}

	/**
	 * 按设置的状态刷新视图
	 */
	public void create() {
		tv_name.setText(taskName);
		tv_money.setText(money);
		tv_money.setVisibility(showMoney ? View.VISIBLE : View.GONE);
		// A bind step counts as done once the account is bound, a play step once all its tasks are.
		boolean done = status == 1 || (taskType == TYPE_BIND && isBound) || allComplete;
		if (done) {
			tv_status.setText("已完成");
			tv_status.setBackgroundResource(R.drawable.bg_grey_radiu_solid);
			tv_name.setTextColor(getResources().getColor(R.color.zdy_grey8));
		} else if (running) {
			tv_status.setText("去完成");
			tv_status.setBackgroundResource(R.drawable.bg_red_radiu_solid);
			tv_name.setTextColor(getResources().getColor(R.color.black));
		} else {
			tv_status.setText("未开始");
			tv_status.setBackgroundResource(R.drawable.bg_grey_radiu_solid);
			tv_name.setTextColor(getResources().getColor(R.color.black));
		}
	}
}
