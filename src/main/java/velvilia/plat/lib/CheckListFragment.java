/*
 * Shows the ads the user has to check, loaded in the background and updated from broadcasts.
 * refreshAds runs from onResume, or from setUserVisibleHint once the page is visible and resumed.
 * When a load is due it starts LoadAdsTask, which fetches the check list over VelviliaConnect,
 * parses and filters it, sorts it with AdComparator, and hands it to an AdItemAdapter or shows an
 * empty message. The mLoading and mNeedsReload flags are shared by refreshAds, the visibility and
 * view callbacks, the task and AdActionReceiver, so that only one load runs at a time and a reload
 * can be put off until the page is next shown.
 */
package velvilia.plat.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import velvilia.plat.AdComparator;
import velvilia.plat.AdInfo;
import velvilia.plat.LocalService;
import velvilia.plat.VelviliaConstants;
import velvilia.plat.VelviliaConnect;
import velvilia.plat.util.VelviliaUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class CheckListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String TAG = LogHelper.getTag(CheckListFragment.class);

	/**
	 * Both this field and mContentView point to the velvilia_checklist view; the content fades out
	 * and in as a whole while loading.
	 */
	ListView mListView;

	Activity mActivity;

	LinearLayout mEmptyLayout;

	TextView mEmptyText;

	ProgressBar mProgressBar;

	View mContentView;

	/**
	 * Stays -1 until a response carries next_refresh; refreshAds passes it to
	 * VelviliaUtil.isRefreshDue.
	 */
	private long mNextRefreshTime = -1;

	/**
	 * Set true just before a LoadAdsTask starts. It is cleared in onPostExecute, or by the cancel
	 * paths in setUserVisibleHint and onDestroyView.
	 */
	public boolean mLoading;

	private AdActionReceiver mReceiver;

	/**
	 * Set when a broadcast or a cancelled load leaves the list stale; the next refreshAds then
	 * reloads even when the adapter holds items.
	 */
	private boolean mNeedsReload;

	private AdItemAdapter mAdapter;

	private LoadAdsTask mAsyncTask;

	/**
	 * onCreateView reads showTitleBar and finish from the arguments bundle, so the fragment needs
	 * to be built through this factory.
	 */
	public static CheckListFragment newInstance(boolean showTitleBar, boolean finish) {
		CheckListFragment instance = new CheckListFragment();
		Bundle args = new Bundle();
		args.putBoolean("showTitleBar", showTitleBar);
		args.putBoolean("finish", finish);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so mActivity is set by the time onCreate registers the
		// receiver.
		mActivity = this.getActivity();
		LogHelper.logDebug(TAG, "onAttach context");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.velvilia_check_list, container, false);

		View rl = root.findViewById(R.id.velvilia_checklist_relativeLayoutHeader);
		Boolean isFrag = getArguments().getBoolean("showTitleBar");
		// With a title bar, the back button either closes through the activity (finish true) or
		// pops this fragment off the back stack; without one the header is hidden.
		if (isFrag) {
			View btn_more = rl.findViewById(R.id.velvilia_checklist_btnBack);
			btn_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Boolean isFrag = getArguments().getBoolean("finish");
					if (isFrag) {
						mActivity.onBackPressed();
					} else {
						getFragmentManager().popBackStack();
					}
				}
			});
		} else {
			rl.setVisibility(View.GONE);
		}

		mEmptyLayout = (LinearLayout) root.findViewById(R.id.velvilia_empty);
		mProgressBar = (ProgressBar) root.findViewById(R.id.velvilia_emptyProgress);
		mEmptyText = (TextView) root.findViewById(R.id.velvilia_emptyText);
		mListView = (ListView) root.findViewById(R.id.velvilia_checklist);

		mListView.setOnItemClickListener(this);
		mListView.setCacheColorHint(0);
		mContentView = root.findViewById(R.id.velvilia_checklist);

		LogHelper.logDebug(TAG, "onCreateView");
		return root;
	}

	private void refreshAds() {
		LogHelper.logDebug(TAG, "onPageSelected");
		boolean load = false;
		// A forced reload is due when the stored mark has not been cleared, or when VelviliaUtil
		// says the time given by next_refresh has passed.
		boolean isClear = !VelviliaUtil.isMarkCleared(mActivity, CheckListFragment.class)
				|| VelviliaUtil.isRefreshDue(mNextRefreshTime);

		if (isClear) {
			LogHelper.logDebug(TAG, "onPageSelected clear 1");
			// A forced reload only applies to a list that already has items; an empty or missing
			// adapter is handled by the checks below.
			if (mAdapter != null && mAdapter.getCount() != 0 && !mLoading) {
				LogHelper.logDebug(TAG, "onPageSelected clear 2");
				load = true;
			}
		}

		// Every branch needs mLoading to be false, so a second call while a task runs never starts
		// another one. For example, an adapter with 5 items, no reload flag, a cleared mark and no
		// refresh due only gets notifyDataSetChanged.
		if (mAdapter == null && !mLoading) {
			load = true;
		} else if (!mLoading && mAdapter.getCount() == 0) {
			load = true;
		} else if (!mLoading && mNeedsReload) {
			load = true;
		}

		if (load) {
			// The flags are set before execute so that calls arriving while the task runs see it
			// as in flight.
			mLoading = true;
			mNeedsReload = false;
			mAsyncTask = new LoadAdsTask();
			mAsyncTask.execute();
		} else {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.logDebug(TAG, "onActivityCreated");
		// The fragment object outlives its view, so an adapter kept from an earlier view is
		// attached to the new ListView.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogHelper.logDebug(TAG, "setUserVisibleHint " + isVisibleToUser + " isResumed " + isResumed());
		if (getUserVisibleHint()) {
			// This hint can arrive before the fragment is resumed; in that case onResume does the
			// refresh instead.
			if (isResumed()) {
				refreshAds();
			}
		} else {
			// Leaving the page cancels an unfinished load and sets mNeedsReload, so the list is
			// fetched again when the page is shown next.
			if (mAsyncTask != null) {
				if (mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
					mLoading = false;
					mNeedsReload = true;
					LogHelper.logDebug(TAG, "mAsyncTask cancel:" + mAsyncTask.cancel(true));
				} else {
					LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
				}
				mAsyncTask = null;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogHelper.logDebug(TAG, "onResume");

		LocalService.notifyResumed();

		// Refreshes only when this page is the visible one.
		if (getUserVisibleHint()) {
			refreshAds();
		}

	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		LogHelper.logDebug(TAG, "onCreate");
		mReceiver = new AdActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("velvilia.plat.intent.action.ADS.LOAD.DONE");
		filter.addAction("velvilia.plat.intent.action.ADS.VERIFY.SUCCESS");

		filter.addAction("velvilia.plat.intent.action.ADS.CHECK.SUCCESS");
		filter.addAction("velvilia.plat.intent.action.ADS.CPLGET.SUCCESS");

		filter.addAction("velvilia.plat.intent.action.ADS.UPLOAD.DONE");
		filter.addAction("velvilia.plat.intent.action.ADS.VALID.TASK");

		filter.addAction("velvilia.plat.intent.action.ADS.CHECKLIST.RELOAD");

		// The receiver is registered with the permission from VelviliaConstants, so it only gets
		// broadcasts from senders that hold that permission.
		mActivity.registerReceiver(mReceiver, filter, VelviliaConstants.receiverPermission(mActivity), null);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogHelper.logDebug(TAG, "onPause");

	}

	@Override
	public void onDestroy() {
		LogHelper.logDebug(TAG, "onDestroy");
		// The receiver is unregistered here, before super.onDestroy and VelviliaUtil.cleanUp.
		if (mReceiver != null) {
			LogHelper.logDebug(TAG, "unregisterReceiver");
			mActivity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
		VelviliaUtil.cleanUp();
	}

	@Override
	public void onDestroyView() {
		LogHelper.logDebug(TAG, "onDestroyView");

		// An unfinished load is cancelled along with the view and mLoading is reset. mNeedsReload
		// is left as it is, and onPostExecute still checks getView for a missing view.
		if (mAsyncTask != null) {
			if (mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				mLoading = false;
				LogHelper.logDebug(TAG, "mAsyncTask cancel:" + mAsyncTask.cancel(true));

			} else {
				LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
			}

			mAsyncTask = null;
		}

		super.onDestroyView();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A parent fragment that handles item clicks takes priority, then the activity; only when
		// neither does is the detail screen opened here.
		Fragment fragment = getParentFragment();
		if (fragment instanceof AdapterView.OnItemClickListener) {
			((AdapterView.OnItemClickListener) fragment).onItemClick(parent, view, position, id);
			return;
		} else if (mActivity instanceof AdapterView.OnItemClickListener) {
			((AdapterView.OnItemClickListener) mActivity).onItemClick(parent, view, position, id);
			return;
		}
		AdInfo ads = (AdInfo) parent.getItemAtPosition(position);
		// CPL ads open VelviliaFmtActivityCPL and others open VelviliaFmtActivityInstall; the AdInfo
		// travels as the "ads" extra.
		if (ads.isCpl()) {
			Intent intent = new Intent(mActivity, VelviliaFmtActivityCPL.class);
			intent.putExtra("ads", ads);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, VelviliaFmtActivityInstall.class);
			intent.putExtra("ads", ads);
			startActivity(intent);
		}
	}

	/**
	 * Only hides the progress bar and the list. The empty layout stays as onPreExecute left it,
	 * and the fade runs only while the fragment is resumed.
	 */
	public final void showEmptyMessage(String message) {
		if (isResumed()) {
			mEmptyLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
			mContentView.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
		}

		mProgressBar.setVisibility(View.GONE);
		mEmptyText.setText(Html.fromHtml(message));
		mContentView.setVisibility(View.GONE);
	}

	private final class AdActionReceiver extends BroadcastReceiver {
		private AdActionReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LogHelper.logDebug(TAG, "action:" + intent.getAction() + " package:" + intent.getPackage());
			// Broadcasts whose target package is not this app's own package are logged and
			// ignored.
			if (context.getPackageName().equals(intent.getPackage())) {
				// Filters the loaded list down to the tasks filterValidTasks still accepts. This
				// is skipped while a load runs or a reload is pending, because the list is about
				// to be replaced.
				if ("velvilia.plat.intent.action.ADS.VALID.TASK".equals(intent.getAction())) {
					if (mLoading) {
						LogHelper.logInfo(TAG, "isLoader is:" + mLoading);
					} else {
						if (mAdapter != null && !mNeedsReload && mActivity != null) {
							List<AdInfo> list = mAdapter.ads;
							List<AdInfo> adInfos = null;

							adInfos = VelviliaUtil.filterValidTasks(mActivity, list);

							mAdapter.setAds(adInfos);
							LogHelper.logDebug(TAG, "valid task");
						}
					}
				} else if ("velvilia.plat.intent.action.ADS.VERIFY.SUCCESS".equals(intent.getAction())
						|| "velvilia.plat.intent.action.ADS.CHECKLIST.RELOAD".equals(intent.getAction())) {
					// Only marks the list stale; the reload itself happens on the next refreshAds.
					if (mAdapter != null) {
						mNeedsReload = true;
						LogHelper.logDebug(TAG, "onReceive clear");
					}
				} else {

					// Puts the broadcast's "ads" extra in place of the first ad with the same id
					// and CPL flag, then re-sorts. The adapter's list is edited in place, so
					// notifyDataSetChanged is called after the sort. If no ad matches, nothing
					// changes.
					if (mAdapter != null && !mNeedsReload) {
						List<AdInfo> list = mAdapter.ads;
						AdInfo ads = (AdInfo) intent.getParcelableExtra("ads");

						for (int i = 0; i < list.size(); i++) {
							AdInfo ad = list.get(i);
							if (ad.id == ads.id && ad.isCpl() == ads.isCpl()) {
								list.remove(ad);
								list.add(i, ads);
								Collections.sort(mAdapter.ads, new AdComparator());
								mAdapter.notifyDataSetChanged();
								LogHelper.logDebug(TAG, "onReceive mNotifyOnChange");
								return;
							}
						}
					}
				}
			} else {
				LogHelper.logError(TAG, "not equals");
			}
		}
	}

	private final class LoadAdsTask extends AsyncTask<String, Void, ArrayList<AdInfo>> {

		/**
		 * _ads collects the parsed ads that pass isValidAd. _responseOk records the response's
		 * isok flag. _loadSucceeded turns false when parsing throws.
		 */
		ArrayList<AdInfo> _ads = new ArrayList<AdInfo>();

		boolean _responseOk = false;
		boolean _loadSucceeded = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Swaps the list for the empty layout with a spinner and clears any earlier message or
			// icon.
			if (isResumed()) {
				mEmptyLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
				mContentView.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mEmptyText.setText("");
			mContentView.setVisibility(View.GONE);

		}

		@Override
		protected ArrayList<AdInfo> doInBackground(String... params) {
			return loadAds();
		}

		@Override
		protected void onPostExecute(ArrayList<AdInfo> result) {
			// loadAds returns null only on the cancelled path, and the cancel paths reset mLoading
			// themselves.
			if (result == null) {
				LogHelper.logDebug(TAG, "response is null");
			} else {
				View rootView = getView();
				if (rootView == null) {
					LogHelper.logDebug(TAG, "root = null onDestroyView");
				} else {
					// Outcomes: ads found shows the list; isok with no valid ads shows a hint to
					// download from the app list first; a parse failure shows no results; a
					// response that is not isok shows the state message when the state is 0,
					// otherwise no results.
					if (_responseOk) {
						if (_loadSucceeded) {

							if (_ads.size() > 0) {
								if (isResumed()) {
									mEmptyLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
									mContentView.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
								}
								mEmptyLayout.setVisibility(View.GONE);
								mEmptyText.setText("");
								mContentView.setVisibility(View.VISIBLE);

								// The adapter already on the ListView is reused, so its list is
								// replaced instead of a new adapter being created on each load.
								mAdapter = (AdItemAdapter) mListView.getAdapter();
								if (mAdapter == null) {
									mAdapter = new AdItemAdapter(mActivity, CheckListFragment.this);
								}
								mListView.setAdapter(mAdapter);
								mAdapter.setAds(_ads);

								// 清除标记
								VelviliaUtil.clearMark(mActivity, CheckListFragment.class);
							} else {
								mEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.velvilia_icon_warning, 0, 0);
								String ds = "请先去<font color=\"" + ContextCompat.getColor(mActivity, R.color.velvilia_main_color)
										+ "\">应用列表</font>下载应用";
								showEmptyMessage(ds);
							}
						} else {

							showEmptyMessage(getString(R.string.velvilia_no_search_results));
						}
					} else {
						// loadAds skips the fetch when the state is 0 and returns an empty list,
						// so _responseOk stays false and this branch shows the state message.
						if (VelviliaUtil.isReady() && VelviliaUtil.getState() == 0) {
							showEmptyMessage(VelviliaUtil.getStateMessage());
						} else {
							showEmptyMessage(getString(R.string.velvilia_no_search_results));
						}
					}
				}
				mLoading = false;
			}
		}

		private ArrayList<AdInfo> loadAds() {
			VelviliaUtil.init(mActivity);
			ArrayList<AdInfo> adInfos = null;
			if (VelviliaUtil.isReady() && VelviliaUtil.getState() != 0) {
				VelviliaUtil.getVelviliaConnect(mActivity);
				String response = VelviliaConnect.fetchCheckList();

				if (isCancelled()) {
					LogHelper.logDebug(TAG, "isCancelled");
					return null;
				}

				try {
					String jsonString = response.trim();
					JSONTokener jsonTokener = null;
					JSONObject rootJson = null;

					jsonTokener = new JSONTokener(jsonString);
					rootJson = (JSONObject) jsonTokener.nextValue();

					this._responseOk = rootJson.optBoolean("isok", false);
					// "data" holds JSON text as a string, so it is tokenized a second time. Its
					// "ptads" array holds objects that each wrap the ad under "ad".
					if (this._responseOk) {
						String data = rootJson.optString("data", "");
						JSONTokener tokener = new JSONTokener(data);
						JSONObject dataJson = (JSONObject) tokener.nextValue();
						JSONArray jarr = dataJson.optJSONArray("ptads");
						// A missing ptads array or "ad" key throws, and the catch below turns that
						// into _loadSucceeded false. Any ads added before the failure are then not
						// shown.
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject item = jarr.getJSONObject(i);
							item = item.getJSONObject("ad");
							AdInfo ad = new AdInfo(item);
							if (VelviliaUtil.isValidAd(mActivity, ad)) {
								this._ads.add(ad);
							}
						}
						Collections.sort(this._ads, new AdComparator());
						// 下次刷新
						if (dataJson.has("next_refresh")) {
							// Stored for refreshAds, which asks VelviliaUtil.isRefreshDue whether
							// a forced reload is due.
							mNextRefreshTime = dataJson.optLong("next_refresh");
						}
					}

				} catch (Exception e) {
					this._loadSucceeded = false;
					LogHelper.logException(CheckListFragment.TAG, e.getMessage(), e);
				}
				adInfos = this._ads;

			} else {
				adInfos = this._ads;
			}
			return adInfos;
		}

	}
}
