/*
 * Shows a server-supplied list of ads in a support ListFragment, with an optional banner pager
 * above the list and a help footer below it. refreshAds decides whether to start an AdLoadTask.
 * That task requests and parses the JSON list off the UI thread, then onPostExecute rebuilds the
 * header, footer and adapter. The fields isLoading, loadTask, adapter, nextRefreshTime and the
 * banner views are shared by the task, the lifecycle callbacks and the visibility hooks.
 * BannerTimer moves the pager one page per interval and restarts itself until cancelled; onStop
 * and header removal cancel it.
 */
package velvilia.plat.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import velvilia.plat.AdInfo;
import velvilia.plat.LocalService;
import velvilia.plat.VelviliaConnect;
import velvilia.plat.util.VelviliaUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A ListFragment to show Ads.
 */
public final class AdListFragment extends ListFragment {
	private static final String TAG = LogHelper.getTag(AdListFragment.class);
	private View headerView;
	private ViewPager bannerPager;
	private BannerPagerAdapter bannerAdapter;
	private CirclePageIndicator indicator;
	private View footerView;
	private AdLoadTask loadTask;
	Activity activity;
	private AdListAdapter adapter;
	/**
	 * The same value is both the total time and the tick interval of BannerTimer, so onFinish
	 * fires once every 6000 ms.
	 */
	private long bannerIntervalMs = 6000;
	/**
	 * Field initialisers run in order, so this line sees bannerIntervalMs already set to 6000.
	 */
	private BannerTimer bannerTimer = new BannerTimer(bannerIntervalMs, bannerIntervalMs);
	/**
	 * Read once in onCreate; it decides whether onPostExecute adds the help footer.
	 */
	private boolean showFooter = false;
	/**
	 * Set before a task starts and cleared in onPostExecute or when a running task is cancelled;
	 * refreshAds starts no second task while it is true.
	 */
	public boolean isLoading;
	/**
	 * Stays -1 until a response carries next_refresh; refreshAds passes it to isRefreshDue.
	 */
	private long nextRefreshTime = -1;

	public static AdListFragment newInstance() {
		final AdListFragment fragment = new AdListFragment();
		return fragment;
	}

	/**
	 * headerCount is only logged. If a banner adapter already existed, its items are carried over
	 * into the new adapter, so a recreated header shows the same banners.
	 */
	private void addHeader(final int headerCount) {
		LogHelper.logDebug(TAG, "addHeader:" + headerCount);
		headerView = LayoutInflater.from(activity).inflate(R.layout.velvilia_cpl_list_header, getListView(), false);
		bannerPager = (ViewPager) headerView.findViewById(R.id.velvilia_cpl_pic_pager);
		bannerPager.setCurrentItem(0);
		List<JSONObject> tempBannerItems = null;
		if (bannerAdapter != null) {
			tempBannerItems = getBanners();
		}
		bannerAdapter = new BannerPagerAdapter(activity, this);
		indicator = (CirclePageIndicator) headerView.findViewById(R.id.velvilia_cpl_indicator);
		if (tempBannerItems != null) {
			setBanners(tempBannerItems);
			if (tempBannerItems.size() < 2) {
				indicator.setVisibility(View.GONE);
				bannerTimer.cancel();
			} else {
				indicator.setVisibility(View.VISIBLE);
			}
		}
		bannerPager.setAdapter(bannerAdapter);
		indicator.setViewPager(bannerPager);
		indicator.setRadius(VelviliaUtil.dpToPx(activity, 3.0F));
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(final int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					bannerTimer.cancel();
					bannerTimer.start();
					break;
				default:
					break;
				}
			}
		});
		// Older ListView versions accept header views only before an adapter is set, so the
		// adapter is detached and then set again around addHeaderView.
		if (adapter != null) {
			getListView().setAdapter(null);
		}
		getListView().addHeaderView(headerView);
		if (adapter != null) {
			getListView().setAdapter(adapter);
		}
	}

	/**
	 * A load starts when no task is running and any of these holds: there is no adapter, the
	 * adapter is empty, or the list has items but was never marked loaded or its refresh is due.
	 * Example: the adapter holds 5 ads, loading is marked done and the refresh is not due, so the
	 * list is only redrawn.
	 */
	private void refreshAds() {
		LogHelper.logDebug(TAG, "onPageSelected");
		boolean atOnce = false;
		if (!VelviliaUtil.hasLoaded(activity, AdListFragment.class) || VelviliaUtil.isRefreshDue(nextRefreshTime)) {
			LogHelper.logDebug(TAG, "onPageSelected clear 1");
			if (adapter != null && adapter.getCount() != 0 && !isLoading) {
				LogHelper.logDebug(TAG, "onPageSelected clear 2");
				atOnce = true;
			}
		}
		if (atOnce || adapter == null && !isLoading) {
			atOnce = true;
		} else if (!isLoading && adapter.getCount() == 0) {
			atOnce = true;
		}
		if (atOnce) {
			// Set before execute so that a second call on the same pass, such as from
			// setUserVisibleHint right after onResume, starts no second task.
			isLoading = true;
			loadTask = new AdLoadTask();
			loadTask.execute();
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void addFooter() {
		LogHelper.logDebug(TAG, "addFooter");
		footerView = LayoutInflater.from(activity).inflate(R.layout.velvilia_app_list_footer, getListView(), false);
		footerView.findViewById(R.id.velvilia_btnaction_help).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(activity, VelviliaFmtActivityHtml.class);
				intent.putExtra("url", "/mj/help?mk=");
				activity.startActivity(intent);
			}
		});
		getListView().addFooterView(footerView);
		// The adapter is set again after the footer is added, for the same reason as in addHeader.
		if (adapter != null) {
			getListView().setAdapter(adapter);
		}
	}

	/**
	 * footerView is cleared even when no adapter is set, so the next addFooter inflates a fresh
	 * view.
	 */
	private void removeFooter() {
		LogHelper.logDebug(TAG, "removeFooter");
		if (footerView != null) {
			if (getListView().getAdapter() != null) {
				getListView().removeFooterView(footerView);
			}
			footerView = null;
		}
	}

	/**
	 * Takes the banner header, its child fragments and the footer off the list.
	 */
	private void removeHeaderAndFooter() {
		LogHelper.logDebug(TAG, "removeHead");
		if (headerView != null) {
			if (getListView().getAdapter() != null) {
				getListView().removeHeaderView(headerView);
				LogHelper.logInfo(TAG, "removed");
			}
			headerView = null;
		}
		// All fragments in the child fragment manager are removed in one transaction.
		// commitAllowingStateLoss lets this run even after the fragment state has been saved.
		if (bannerPager != null) {
			bannerTimer.cancel();

			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction fruit = manager.beginTransaction();

			List<Fragment> fragments = manager.getFragments();
			if (fragments != null) {
				for (int i = 0; i < fragments.size(); i++) {
					Fragment fragment = fragments.get(i);

					if (fragment != null)
						fruit.remove(fragment);
				}
			}
			fruit.commitAllowingStateLoss();

			bannerPager = null;
		}
		indicator = null;

		removeFooter();
	}

	/**
	 * Returns the adapter's own list object, not a copy, or null when there is no banner adapter.
	 */
	private List<JSONObject> getBanners() {
		return bannerAdapter == null ? null : bannerAdapter.items;
	}

	/**
	 * Does nothing without a banner adapter, which is why onPostExecute calls addHeader first.
	 */
	public void setBanners(final List<JSONObject> banners) {
		if (bannerAdapter != null) {
			bannerAdapter.items = banners;
			bannerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The result fields are written in doInBackground and read in onPostExecute on the UI thread.
	 * isOk is the server's isok flag, and success turns false on any exception while parsing.
	 */
	private final class AdLoadTask extends AsyncTask<Object, Object, Object> {

		ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
		List<JSONObject> banners = new ArrayList<JSONObject>();
		boolean isOk = false;
		boolean success = true;
		String message = null;

		/**
		 * Returns the ads list, which may be empty, when there is no connection, when the status
		 * is 0, or after parsing. It returns null only when the task was cancelled during the
		 * request.
		 */
		private ArrayList<AdInfo> fetchAds() {
			VelviliaUtil.prepare(activity);
			// サーバに接続してアプリ一覧を取得
			if (VelviliaUtil.isConnected()) {
				// 接続OK
				if (VelviliaUtil.getStatus() == 0) {
					// Status 0 skips the request; isOk stays false, so onPostExecute shows the
					// status HTML.
					return ads;
				} else {
					VelviliaUtil.getVelviliaConnect(activity);
					final String resText = VelviliaConnect.requestAdList();
					if (isCancelled()) {
						LogHelper.logDebug(TAG, "isCancelled");
						// The list and its child fragments are changed on the UI thread, and only while
						// the view is there (as in onPostExecute).
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (showFooter && getView() != null) {
									removeHeaderAndFooter();
								}
							}
						});
						// A cancelled AsyncTask gets onCancelled instead of onPostExecute, and a
						// null result also makes onPostExecute skip all UI work.
						return null;
					} else {
						try {
							// The response has two levels: an outer object with isok and data,
							// where data is itself a JSON string that is parsed again. A null
							// response, a non-object value or a missing ptads array throws here
							// and is caught below.
							final String text = resText.trim();
							JSONTokener t = new JSONTokener(text);
							JSONObject json = (JSONObject) t.nextValue();
							isOk = json.optBoolean("isok", false);
							if (isOk) {
								final String data = json.optString("data", "");
								t = new JSONTokener(data);
								json = (JSONObject) t.nextValue();
								final JSONArray pt_ads = json.optJSONArray("ptads");
								final JSONArray arrayBanner = json.optJSONArray("banners");
								final JSONArray must_aids = json.optJSONArray("must_aids");
								// Each entry's "ad" object becomes an AdInfo. Ids listed in
								// must_aids are kept without the isAdAvailable check.
								for (int i = 0; i < pt_ads.length(); i++) {
									final JSONObject pt_ad = pt_ads.getJSONObject(i);
									final JSONObject ad = pt_ad.getJSONObject("ad");
									final AdInfo ad_info = new AdInfo(ad);
									if (VelviliaUtil.contains(must_aids, ad_info.id)) {
										// 必須でチェック通過
										ads.add(ad_info);
									} else if (VelviliaUtil.isAdAvailable((Context) activity, ad_info)) {
										ads.add(ad_info);
									}
								}
								// Each banner is the "task" object of an entry, and the banner
								// list is replaced only when at least one entry exists.
								if (arrayBanner != null && arrayBanner.length() > 0) {
									List<JSONObject> tempBanner = new ArrayList<JSONObject>();
									for (int i = 0; i < arrayBanner.length(); i++) {
										JSONObject pt_banner = arrayBanner.getJSONObject(i);
										final JSONObject banner = pt_banner.getJSONObject("task");
										tempBanner.add(banner);
									}
									if (tempBanner.size() > 0) {
										banners = tempBanner;
									}
								}
								// Sorts ascending by sortOrder. Collections.sort is stable, so
								// equal values keep server order; for example, 3, 1, 2 becomes 1,
								// 2, 3.
								Collections.sort(ads, new Comparator<Object>() {
									@Override
									public int compare(final Object object1, final Object object2) {
										final AdInfo info1 = (AdInfo) object1;
										final AdInfo info2 = (AdInfo) object2;
										return info1.sortOrder == info2.sortOrder ? 0 : info1.sortOrder > info2.sortOrder ? 1 : -1;
									}
								});
								// Sorts ascending by listorder. If either object lacks listorder,
								// the pair compares as equal after the exception is logged.
								Collections.sort(banners, new Comparator<Object>() {
									@Override
									public int compare(final Object obj1, final Object obj2) {
										int result = 0;
										JSONObject object1;
										JSONObject object2;
										try {
											object1 = (JSONObject) obj1;
											object2 = (JSONObject) obj2;
											final int listorder1 = object1.getInt("listorder");
											final int listorder2 = object2.getInt("listorder");
											result = listorder1 == listorder2 ? 0 : listorder1 > listorder2 ? 1 : -1;
										} catch (final JSONException e) {
											LogHelper.logException(TAG, e.getMessage(), e);
										}
										return result;
									}
								});
								// next_refresh and msg come from the inner data object.
								// next_refresh is stored straight into the fragment's field from
								// the background thread.
								if (json.has("next_refresh")) {
									nextRefreshTime = json.optLong("next_refresh");
								}
								if (json.has("msg")) {
									message = json.optString("msg");
								}
							}
						} catch (final Exception t) {
							success = false;
							LogHelper.logException(TAG, t.getMessage(), t);
						}
						return ads;
					}
				}
			} else {
				return ads;
			}
		}

		@Override
		protected Object doInBackground(final Object... params) {
			return fetchAds();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setListShown(false);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(final Object result) {
			// A null result changes nothing, not even isLoading. When the view is gone, only
			// isLoading is reset.
			ArrayList<AdInfo> mstNowList = (ArrayList<AdInfo>) result;
			if (mstNowList == null) {
				LogHelper.logDebug(TAG, "response is null");
			} else {
				final View root = getView();
				if (root == null) {
					LogHelper.logDebug(TAG, "root = null onDestroyView");
				} else {
					if (isOk) {
						if (success) {
							// Each successful load rebuilds the header and footer from scratch.
							// The adapter is detached so that addHeader can add its view.
							removeHeaderAndFooter();

							getListView().setAdapter(null);
							if (banners.size() > 0) {
								addHeader(banners.size());
								setBanners(banners);
								// With one banner the indicator is hidden and no rotation runs.
								// With two or more, the timer is restarted so the first advance
								// comes one full interval later.
								if (banners.size() < 2) {
									indicator.setVisibility(View.GONE);
									bannerTimer.cancel();
								} else {
									indicator.setVisibility(View.VISIBLE);
									bannerTimer.cancel();
									bannerTimer.start();
								}
							}
							if (mstNowList.size() > 0) {
								// If a footer already exists it is replaced by a freshly inflated
								// one rather than kept.
								if (showFooter) {
									if (footerView == null) {
										addFooter();
									} else {
										removeFooter();
										addFooter();
									}
								}
								// The list's existing adapter is reused when present. markLoaded
								// lets later refreshAds calls skip reloading until a refresh is
								// due.
								adapter = (AdListAdapter) getListAdapter();
								if (adapter == null) {
									adapter = new AdListAdapter(activity);
								}
								setListAdapter(adapter);
								adapter.adInfos = mstNowList;
								adapter.notifyDataSetChanged();
								VelviliaUtil.markLoaded(activity, AdListFragment.class);
							} else {
								// With no ads, the server's msg is shown as HTML if present, and
								// the header just added is removed again.
								if (!TextUtils.isEmpty(message)) {
									setEmptyText(Html.fromHtml(message));
								} else {
									setEmptyText(getString(R.string.velvilia_no_data));
								}

								removeHeaderAndFooter();
							}
						} else {
							// isok was true but parsing failed part way, so any ads already
							// collected are not shown.
							setEmptyText(getString(R.string.velvilia_no_search_results));
							if (showFooter) {
								removeFooter();
							}
						}
					} else {
						// When the server said not ok, status 0 shows the status HTML and every
						// other case shows the no-results text.
						if (VelviliaUtil.isConnected()) {
							// 接続はできたけどアプリ一覧データが取得できなかった場合
							if (VelviliaUtil.getStatus() == 0) {
								final String html = VelviliaUtil.getStatusHtml();
								setEmptyText(Html.fromHtml(html));
							} else {
								setEmptyText(getString(R.string.velvilia_no_search_results));
							}
						} else {
							setEmptyText(getString(R.string.velvilia_no_search_results));
						}

						removeHeaderAndFooter();
					}
					// The list fades in only while resumed; otherwise it appears without
					// animation.
					if (isResumed()) {
						setListShown(true);
					} else {
						setListShownNoAnimation(true);
					}
				}
				// Cleared whenever the result is non-null, even with no view, so a later
				// refreshAds can start a new load.
				isLoading = false;
			}
		}
	}

	/**
	 * Counts down one interval, moves the pager in onFinish and starts again, so it repeats until
	 * it is cancelled.
	 */
	final class BannerTimer extends CountDownTimer {

		public BannerTimer(final long millisInFuture, final long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			LogHelper.logDebug(TAG, "onFinish");
			if (bannerPager != null) {
				final int count = bannerPager.getAdapter().getCount();
				// With exactly one page the timer is not restarted, so rotation stops. With zero
				// pages it only restarts. Example: with 3 pages, item 2 wraps to 0 and item 0
				// moves to 1, both without animation.
				if (count == 1) {
					// アイテム一個の場合はそのまま
					LogHelper.logDebug(TAG, "CountDownTimer:onFinish");
					return;
				} else if (count != 0) {
					// 複数の場合は回す
					final int currentBannerItem = bannerPager.getCurrentItem();
					final int nextBannerItem = currentBannerItem + 1;
					if (currentBannerItem == (count - 1)) {
						bannerPager.setCurrentItem(0, false);
					} else {
						bannerPager.setCurrentItem(nextBannerItem, false);
					}
				}
			}
			start();
		}

		@Override
		public void onTick(final long millisUntilFinished) {}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.logDebug(TAG, "onActivityCreated");
		setHasOptionsMenu(false);
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		activity = getActivity();
		LogHelper.logDebug(TAG, "onAttach context");
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.logDebug(TAG, "onCreate");
		showFooter = VelviliaUtil.shouldShowFooter(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.velvilia_custom_list_layout, container, false);
		final ProgressBar bar = (ProgressBar) root.findViewById(android.R.id.progress);
		// ListFragment's internal ids: progress container, list container and empty view
		((LinearLayout) bar.getParent()).setId(16711682);
		bar.setIndeterminateDrawable(ContextCompat.getDrawable(activity, R.drawable.velvilia_progress_medium_holo));
		final ListView listView = ((ListView) root.findViewById(android.R.id.list));
		listView.setItemsCanFocus(false);
		((FrameLayout) listView.getParent()).setId(16711683);
		((TextView) root.findViewById(R.id.internalEmpty)).setId(16711681);
		// A cache color hint of 0 stops the list from drawing a solid color behind its items while
		// scrolling.
		listView.setCacheColorHint(0);
		LogHelper.logDebug(TAG, "onCreateView");
		return root;
	}

	@Override
	public void onDestroy() {
		LogHelper.logDebug(TAG, "onDestroy");
		super.onDestroy();
		// Runs after the super call, once this fragment instance is destroyed.
		VelviliaUtil.release();
	}

	@Override
	public void onDestroyView() {
		LogHelper.logDebug(TAG, "onDestroyView");
		// cancel(true) interrupts the running task. isLoading is cleared so that a new view can
		// load again.
		if (loadTask != null) {
			if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				isLoading = false;
				LogHelper.logDebug(TAG, "mAsyncTask cancel:" + loadTask.cancel(true));
			} else {
				LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
			}
			loadTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// A parent that listens for item clicks takes every click; otherwise the item's isCpl
		// choice picks the activity to open.
		final Fragment parent = getParentFragment();
		if (parent instanceof AdapterView.OnItemClickListener) {
			((AdapterView.OnItemClickListener) parent).onItemClick(l, v, position, id);
		} else {
			final AdInfo ad = (AdInfo) l.getItemAtPosition(position);
			// The header (banners) and footer (help) rows hold no ad.
			if (ad == null) return;
			if (ad.isCpl()) {
				final Intent intent = new Intent(activity, VelviliaFmtActivityCPL.class);
				intent.putExtra("ads", ad);
				startActivity(intent);
			} else {
				final Intent intent = new Intent(activity, VelviliaFmtActivityInstall.class);
				intent.putExtra("ads", ad);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogHelper.logDebug(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogHelper.logDebug(TAG, "onResume");
		LocalService.resume();
		// With no parent fragment this stays false, so onResume never loads in that case.
		boolean parentUserVisibleHint = false;
		final Fragment parent = getParentFragment();
		if (parent != null) {
			parentUserVisibleHint = parent.getUserVisibleHint();
			LogHelper.logDebug(TAG, "onResume parentUserVisibleHint:" + parentUserVisibleHint);
		}
		if (getUserVisibleHint() && parentUserVisibleHint) {
			refreshAds();
		}
	}

	@Override
	public void onStart() {
		LogHelper.logDebug(TAG, "onStart");
		List<JSONObject> tempBannerItems = null;
		if (bannerAdapter != null) {
			tempBannerItems = getBanners();
		}
		if (tempBannerItems != null && indicator != null && tempBannerItems.size() >= 2) {
			bannerTimer.start();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		LogHelper.logDebug(TAG, "onStop");
		bannerTimer.cancel();
		super.onStop();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogHelper.logDebug(TAG, "onViewCreated");
		setListShown(true);
		// onDestroyView does not clear headerView or footerView, so a recreated view adds them
		// again with the old banners.
		if (headerView != null) {
			addHeader(getBanners().size());
		}
		if (footerView != null) {
			addFooter();
		}
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		boolean parentUserVisibleHint = false;
		final Fragment parent = getParentFragment();
		if (parent != null) {
			parentUserVisibleHint = parent.getUserVisibleHint();
			LogHelper.logDebug(TAG, "parentUserVisibleHint:" + parentUserVisibleHint);
		}
		LogHelper.logDebug(TAG, "setUserVisibleHint " + isVisibleToUser + " isResumed " + isResumed());
		if (getUserVisibleHint() && parentUserVisibleHint) {
			if (isResumed()) {
				refreshAds();
			}
		} else {
			if (loadTask != null) {
				if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
					isLoading = false;
					LogHelper.logDebug(TAG, "mAsyncTask cancel:" + loadTask.cancel(true));
				} else {
					LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
				}
				loadTask = null;
			}

		}
	}
}
