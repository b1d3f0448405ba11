/*
 * A compound row that shows an icon, a task name and a task count. The constructor inflates it
 * from a merge layout into this LinearLayout and sets it up from the MainTaskView styleable
 * attributes. Setters change each part afterwards, and a count of "0" hides the count view instead
 * of showing it.
 */
package com.ixnotix.lucktry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;

public class MainTaskView extends LinearLayout {


	private String taskNum = "0";

	private final TextView tv_taskStr;
	private TextView tv_taskNum;
	private final ImageView iv_taskIcon;


	public MainTaskView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default, and this call turns drawing back on so onDraw is
		// invoked.
		setWillNotDraw(false);

		/** 获取xml布局文件的视图 */
		LayoutInflater.from(context).inflate(R.layout.merge_task_list, this,
				true);
		/** 获取自定义控件的名称，图标的视图 */
		tv_taskStr = (TextView) findViewById(R.id.taskList_tv_taskName);
		tv_taskNum = (TextView) findViewById(R.id.taskList_tv_taskNum);
		iv_taskIcon = (ImageView) findViewById(R.id.taskList_iv_taskImage);

		/** 获取自定义属性的内容TypeArray数组 */
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTaskView);

		// Attributes are read by index: 0 is the icon resource, where the default 0 sets no image,
		// then 1 is the name, 2 is the name color and 3 is the count text.
		if (typedArray != null) {
			iv_taskIcon.setImageResource(typedArray.getResourceId(0, 0));
			tv_taskStr.setText(typedArray.getString(1));
			if (TextUtils.equals("0", taskNum)) {
				tv_taskNum.setVisibility(View.GONE);
			}else {
				tv_taskNum.setVisibility(View.VISIBLE);
				tv_taskNum.setText(typedArray.getString(3));
			}
			// If no color attribute is given, the name falls back to the black color resource.
			tv_taskStr.setTextColor(typedArray.getColor(2,getResources().getColor(R.color.black)));
			//回收,之后不再使用
			typedArray.recycle();
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


	}


	/**
	 * 设置任务数量,为"0"时隐藏
	 * @param nub
	 */
	public void setTaskNum(String nub){
		// TextUtils.equals accepts null, so a null count is not treated as "0": the view stays
		// visible and shows empty text.
		if (TextUtils.equals("0", nub)) {
			tv_taskNum.setVisibility(View.GONE);
		}else {
			tv_taskNum.setVisibility(View.VISIBLE);
			tv_taskNum.setText(nub);
		}
	}
	/**
	 * 设置控件的图标
	 * @Params imageId 图片资源文件id
	 */
	public void setIcon(int imageId) {
		iv_taskIcon.setImageResource(imageId);// 设置图标资源
	}
	/**
	 * 设置控件的文字
	 * @Params taskName 控件文字
	 */
	public void setTaskName(String taskName) {
		tv_taskStr.setText(taskName);
	}

}
