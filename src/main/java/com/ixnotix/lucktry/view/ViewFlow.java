package com.ixnotix.lucktry.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pager over an Adapter: every item is one full-width page, swiped one at a time. A
 * ViewSwitchListener hears of each page that comes to rest.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 1000;

	private Adapter mAdapter;
	private int mCurrentScreen;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private boolean mDragging;
	private int mNextScreen = -1;
	private ViewSwitchListener mViewSwitchListener;
	private DataSetObserver mDataSetObserver;

	/**
	 * Receives a call back when a page is switched to.
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view     the page now shown
		 * @param position its position in the adapter
		 */
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					fillViews();
				}

				@Override
				public void onInvalidated() {
					fillViews();
				}
			};
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		mCurrentScreen = 0;
		fillViews();
		scrollTo(0, 0);
	}

	private void fillViews() {
		removeAllViewsInLayout();
		for (int i = 0; i < getViewsCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams p = child.getLayoutParams();
			if (p == null) {
				p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, p, true);
		}
		if (mCurrentScreen >= getViewsCount()) {
			mCurrentScreen = Math.max(0, getViewsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
	}

	@Override
	public void setSelection(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		mScroller.forceFinished(true);
		mCurrentScreen = position;
		scrollTo(position * getWidth(), 0);
		notifySwitched();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
			childLeft += childWidth;
		}
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurrentScreen * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mDragging = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
					mDragging = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxScroll = (getChildCount() - 1) * getWidth();
				int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
				scrollTo(target, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		return true;
	}

	private void snapToDestination() {
		int screenWidth = getWidth();
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != -1) {
			mCurrentScreen = mNextScreen;
			mNextScreen = -1;
			notifySwitched();
		}
	}

	private void notifySwitched() {
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(getSelectedView(), mCurrentScreen);
		}
	}
}
