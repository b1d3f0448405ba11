/*
 * Shows one activity's detail screen as a two-page pager: an introduction page and a shop page.
 * Above them sit a title bar with back and "my awards" actions, and a header image. onCreate binds
 * the views, builds the pages, picks the starting page from the "type" extra, wires the two tab
 * labels and sizes the underline cursor. The activity listens to its own pager, so swipes and tab
 * clicks both move the cursor, recolour the tabs and update currentPage. The introduction request
 * runs once at start. Its success only decides which locally stored picture goes into the header
 * image.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.MainPagerAdapter;
import com.ixnotix.lucktry.bean.IntroduceBean;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.fragment.ActDetailFragment;
import com.ixnotix.lucktry.fragment.ActShopFragment;
import com.ixnotix.lucktry.view.testViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：活动页面
 */
public class ActActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "testLucktry";

	//头布局
	@BindView(R.id.title_ll_back)
	LinearLayout titleBack;
	@BindView(R.id.title_tv_name)
	TextView tvTitleName;
	@BindView(R.id.title_tv_button)
	TextView tvButtonMyAward;

	@BindView(R.id.tv_act_introduce)
	TextView tvActIntroduce;
	@BindView(R.id.tv_act_integerShop)
	TextView tvActIntgerShop;

	@BindView(R.id.iv_imgAct)
	ImageView ivImgAct;
	@BindView(R.id.act_actlist_viewPager)
	testViewPager actList;
	@BindView(R.id.iv_cursor_1)
	ImageView ivCursor1;

	/**
	 * Taken from the "requestCode" extra and handed back unchanged through setResult, whether the
	 * user leaves by the title back button or the back key.
	 */
	private int resultCode;
	/**
	 * Kept as a field so that scrolling and returning results can ask the shop page to refresh.
	 */
	private ActShopFragment shopFragment;
	private Gson gson;
	private IntroduceBean introduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are built anew in initViews (they take the pager in their constructors and
		// the screen keeps them), so none is restored from the saved state.
		super.onCreate(null);
		setContentView(R.layout.act_actlist);
		ButterKnife.bind(this);

		initViews();
		// Must run after initViews, because setCurrentItem acts on the adapter installed there.
		selectInitialTab();
		bindTabClicks();
		// The cursor width depends on the screen size, so it is set once here rather than in the
		// layout.
		initCursor();
	}

	private void initViews() {
		Intent intent = getIntent();
		// Falls back to 16 when the caller passed no such extra.
		resultCode = intent.getIntExtra("requestCode", 16);

		//初始化头部
		tvTitleName.setText("活动详情");

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(resultCode);
				finish();
			}
		});

		tvButtonMyAward.setText("我的奖品");
		tvButtonMyAward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActActivity.this, AwardListActivity.class);
				startActivity(intent);

			}
		});

		//初始化viewpager
		gson = new Gson();
		// Both pages get the pager itself in their constructors, so their order in fragmentList is
		// also their page index: 0 is the detail page and 1 is the shop page.
		ActDetailFragment detailFragment = new ActDetailFragment(actList);
		shopFragment = new ActShopFragment(actList);
		List<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(detailFragment);
		fragmentList.add(shopFragment);

		MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList);
		actList.setAdapter(adapter);
		// Registering this activity keeps the tab colours and the cursor in step with swipes as
		// well as with clicks.
		actList.addOnPageChangeListener(this);

		loadIntroduce();

	}

	/**
	 * Builds signed parameters with no extra fields and sends them to the introduction endpoint.
	 * If buildSignedParams returns null, no request is sent. A failed request calls this method
	 * again, which also rebuilds the parameters.
	 */
	private void loadIntroduce() {
		introduce = new IntroduceBean();
		List<String> params = DealTools.buildSignedParams(this, new String[0]);
		if (params != null) {
			HttpManager.getInstance().postWithAuth(this, "https://api.prizeapp.example/api/activity/introduction", new HttpManager.ResultCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					loadIntroduce();
				}

				@Override
				public void onSuccess(String result) throws JSONException {
					Logger.d(TAG, result);
					// The screen was left or rebuilt before the answer came (Glide refuses it then).
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
					// Parsing errors surface as JSONException out of onSuccess; only "status" is
					// required, while "data" is optional.
					JSONObject root = new JSONObject(result);
					int code = root.getInt("status");
					switch (code) {
						// A status of 1 with no "data" object skips the break inside the if and
						// falls into default, so it shows the error toast for code 1.
						case 1:
							JSONObject data = root.optJSONObject("data");
							if (data != null) {
								introduce = gson.fromJson(data.toString(), IntroduceBean.class);
								// The picture comes from a file on external storage named after
								// the returned id, not from the response. For example, id 7 gives
								// <external storage>/lucktry/img/7/ActivityBigPic.png.
								File file = new File(Environment.getExternalStorageDirectory() + "/lucktry/img/" + introduce.getId(), "ActivityBigPic.png");
								ImageLoader2.with(ActActivity.this)
										.load(file)
										.into(ivImgAct)
										.start();
								break;
							}
							// 没有 data 时按错误码处理
						default:
							DealTools.showErrorCodeToast(ActActivity.this, code);
							break;
					}
				}
			}, params.get(0), params.get(1));

		}
	}

	private void bindTabClicks() {
		tvActIntroduce.setOnClickListener(new TabClickListener(0));
		tvActIntgerShop.setOnClickListener(new TabClickListener(1));
	}

	private class TabClickListener implements View.OnClickListener {
		/**
		 * The initial value is always replaced by the constructor argument; only 0 and 1 are
		 * passed, the two cases selectTab handles.
		 */
		private int tabIndex = AdapterView.INVALID_POSITION;

		TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			selectTab(tabIndex);
		}
	}

	private int cursorWidth;

	/**
	 * Sizes the cursor to half the screen width, one half per tab. For example, a 1080-pixel-wide
	 * display gives cursorWidth 540.
	 */
	private void initCursor() {
		Display currDisplay = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		currDisplay.getMetrics(dm);

		cursorWidth = dm.widthPixels / 2;
		ViewGroup.LayoutParams lp = ivCursor1.getLayoutParams();
		lp.width = cursorWidth;
		ivCursor1.setLayoutParams(lp);
	}

	/**
	 * The "type" extra uses the same codes as onActivityResult: 68 opens the detail page and 69
	 * the shop page. Any other value, including the default 0, leaves the pager on its first page.
	 */
	private void selectInitialTab() {
		Intent getIntent = getIntent();
		switch (getIntent.getIntExtra("type", 0)) {
			case 68:
				actList.setCurrentItem(0);
				break;
			case 69:
				actList.setCurrentItem(1);
				break;

		}
	}

	/**
	 * Shared by tab clicks and onPageSelected. It moves the pager and paints the chosen label red
	 * and the other black; indices other than 0 and 1 do nothing.
	 */
	private void selectTab(int tab) {
		Resources res = getResources();
		switch (tab) {
			case 0:
				actList.setCurrentItem(0);
				tvActIntroduce.setTextColor(res.getColor(R.color.zdy_red1));
				tvActIntgerShop.setTextColor(res.getColor(R.color.black));
				break;
			case 1:
				actList.setCurrentItem(1);
				tvActIntroduce.setTextColor(res.getColor(R.color.black));
				tvActIntgerShop.setTextColor(res.getColor(R.color.zdy_red1));
				break;
		}
	}

	/**
	 * Written only in onPageSelected and read in onPageScrolled to tell the swipe direction.
	 */
	private int currentPage;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The cursor's left margin follows the swipe. With cursorWidth 540: on page 0 at offset
		// 0.5, 0*540 + 540*0.5 = 270. On page 1 swiping back (position 0) at offset 0.5, 540 +
		// 540*(0.5-1) = 270. On page 1 at rest (position 1, offset 0), 540.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivCursor1.getLayoutParams();
		if (currentPage == 0 && position == 0) {
			lp.leftMargin = (int) (currentPage * cursorWidth + cursorWidth * positionOffset);
		} else if (currentPage == 1 && position == 0) {
			lp.leftMargin = (int) (currentPage * cursorWidth + cursorWidth * (positionOffset - 1));
		} else if (currentPage == 1 && position == 1) {
			lp.leftMargin = (int) (currentPage * cursorWidth + cursorWidth * positionOffset);
			// Runs on every scroll callback that arrives while the shop page is current and
			// position is 1, not just once per arrival.
			shopFragment.refresh();
			Logger.d(TAG,"slideOver");
		} else if (currentPage == 2 && position == 1) {
			lp.leftMargin = (int) (currentPage * cursorWidth + cursorWidth * (positionOffset - 1));
		}
		ivCursor1.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		// Updated after selectTab, so the next onPageScrolled measures from the newly selected
		// page.
		currentPage = position;
		if (position == 0) {
			actList.resetHeight(0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		setResult(resultCode);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch uses the child's result code, not the request code. ActAlipayListActivity
		// returns 69 after a successful claim, which shows the shop page and refreshes it.
		switch (resultCode) {
			case 68:
				actList.setCurrentItem(0);
				break;
			case 69:
				actList.setCurrentItem(1);
				shopFragment.refresh();
				break;
		}
	}


}
