package com.ixnotix.lucktry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView that asks its listener for more rows when it is scrolled to the end, showing a
 * "loading" footer until setLoadCompleted() is called.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private View footer;
	private boolean isLoading = false;
	private int lastVisibleItem;
	private int totalItemCount;
	private OnLoadMoreListener onLoadMoreListener;

	public interface OnLoadMoreListener {
		void onloadMore();
	}

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		layout.addView(progressBar);
		TextView textView = new TextView(context);
		textView.setText("正在加载...");
		textView.setPadding(padding, 0, 0, 0);
		layout.addView(textView);
		footer = layout;
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * 加载完成，隐藏底部加载条
	 */
	public void setLoadCompleted() {
		isLoading = false;
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Asks for more once the list rests on its last row; a request in flight is not repeated.
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount && !isLoading) {
			isLoading = true;
			footer.setVisibility(View.VISIBLE);
			if (onLoadMoreListener != null) {
				onLoadMoreListener.onloadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}
}
