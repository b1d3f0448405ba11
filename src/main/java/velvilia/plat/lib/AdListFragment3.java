/*
 * Shows a list of ads loaded in the background, and when one is tapped it checks status with the
 * server before it may open the ad view. refreshAds decides whether to start an AdLoadTask, based
 * on the adapter's contents, the loading flag, a page-loaded mark and nextRefresh. It runs only
 * when the fragment is both resumed and visible to the user. AdLoadTask parses the response into
 * sorted AdInfo items, puts them in the adapter and sets an empty text for each failure case. A
 * click runs an AdClickTask, and both tasks are cancelled when the view is destroyed.
 */
package velvilia.plat.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import velvilia.plat.AdComparator;
import velvilia.plat.AdInfo;
import velvilia.plat.LocalService;
import velvilia.plat.VelviliaConnect;
import velvilia.plat.util.ApiResult;
import velvilia.plat.util.VelviliaUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AdListFragment3 extends ListFragment {
	private static final String TAG = LogHelper.getTag(AdListFragment3.class);
	/**
	 * True from the start of a load until that load's onPostExecute runs with a non-null result,
	 * or until the load is cancelled in onDestroyView or on hiding; while true, refreshAds starts
	 * no second load.
	 */
	public boolean loading;
	private Activity activity;
	private AdClickTask clickTask;
	private AdInfoAdapter adapter;
	/**
	 * When set and the adapter has items or a load is running, the next refreshAds call re-sorts
	 * the current items with AdComparator and clears the flag.
	 */
	private boolean notifyOnChange;
	private AdLoadTask loadTask;
	/**
	 * Set from the next_refresh field of an accepted response and passed to
	 * VelviliaUtil.isRefreshDue; -1 until such a response arrives.
	 */
	private long nextRefresh = -1;

	public static AdListFragment3 newInstance() {
		AdListFragment3 fragment = new AdListFragment3();
		return fragment;
	}

	/**
	 * Loads when there is no adapter, or it is empty, and nothing is loading; also loads when the
	 * page is not yet marked loaded or a refresh is due and the adapter already has items.
	 * Otherwise it only redraws the list. Example: 3 items, loading false, refresh due → the first
	 * block sets load and a new AdLoadTask runs.
	 */
	private void refreshAds() {
		LogHelper.logDebug(TAG, "onPageSelected");
		boolean load = false;
		if (!VelviliaUtil.isPageLoaded(activity, AdListFragment3.class)
				|| VelviliaUtil.isRefreshDue(nextRefresh)) {
			LogHelper.logDebug(TAG, "onPageSelected clear 1");
			if (adapter != null && adapter.getCount() != 0 && !loading) {
				LogHelper.logDebug(TAG, "onPageSelected clear 2");
				load = true;
			}
		}
		if (adapter == null && !loading) {
			load = true;
		} else if (!loading && adapter.getCount() == 0) {
			load = true;
		} else if (notifyOnChange) {
			LogHelper.logDebug(TAG, "onPageSelected mNotifyOnChange");
			notifyOnChange = false;
			Collections.sort(adapter.items, new AdComparator());
			adapter.notifyDataSetChanged();
		}
		if (load) {
			// Set before execute, so a call arriving before the task finishes sees a load in
			// progress.
			loading = true;
			loadTask = new AdLoadTask();
			loadTask.execute();
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sends the clicked ad's id to the server off the main thread while a progress dialog is
	 * shown; the reply decides whether a message appears and whether the ad view opens.
	 */
	private final class AdClickTask extends AsyncTask<Void, Void, ApiResult> {
		private AdInfo adItem;
		private AlertDialog dialog;

		public AdClickTask(AdInfo adItem) {
			this.adItem = adItem;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = VelviliaUtil.showProgressDialog(activity);
		}

		@Override
		protected ApiResult doInBackground(Void... args) {
			// If the status check fails, that result is returned as is and no view request is
			// sent.
			ApiResult result = VelviliaUtil.checkStatus(activity);
			if (result.ok) {
				JSONArray ca = VelviliaUtil.buildCheckData(activity, result);
				VelviliaUtil.getVelviliaConnect(activity);
				String response = VelviliaConnect.requestViewStatus("", adItem.id, 1,
						ca);
				result = new ApiResult(response);
			}
			return result;
		}

		/**
		 * onPostExecute does not run for a cancelled task, so the dialog must be dismissed here as
		 * well.
		 */
		@Override
		protected void onCancelled(ApiResult result) {
			super.onCancelled(result);
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					LogHelper.logException(TAG, e.getMessage(), e);
				}
			}
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			// The reply data is a JSON object: dlg 1 shows a dialog with msg, dlg 2 a toast, and
			// any other value nothing; open 1 starts VelviliaFmtActivityView with the ad and a
			// time. A parse error is logged and skipped.
			if (result != null && result.isSuccess(activity, "html_view_status")) {
				try {
					JSONObject obj = (JSONObject) new JSONTokener(result.data)
							.nextValue();
					String msg = obj.optString("msg");
					int dlg = obj.optInt("dlg");
					int open = obj.optInt("open");
					if (dlg == 1) {
						VelviliaUtil.showDialog(activity, "温馨提示", msg);
					} else if (dlg == 2) {
						VelviliaUtil.showToast(activity, msg);
					}
					if (open == 1) {
						int time = 5;
						// optInt returns 0 for a missing key, so has() is checked to keep the
						// default of 5.
						if (obj.has("time")) {
							time = obj.optInt("time");
						}
						Intent intent = new Intent(activity,
								VelviliaFmtActivityView.class);
						intent.putExtra("ads", adItem);
						intent.putExtra("time", time);
						startActivity(intent);
					} else {
						LogHelper.logWarning(TAG, "not open");
					}
				} catch (Exception e) {
					LogHelper.logException(TAG, e.getMessage(), e);
				}
			}
			// Runs whether or not the reply succeeded; an IllegalArgumentException from dismiss is
			// logged rather than thrown.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					LogHelper.logException(TAG, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * isOk records whether the response carried isok true, and success whether parsing finished;
	 * onPostExecute uses both to choose what to show.
	 */
	private final class AdLoadTask extends
			AsyncTask<Object, Void, ArrayList<AdInfo>> {
		boolean isOk = false;
		boolean success = true;
		ArrayList<AdInfo> ads = new ArrayList<AdInfo>();

		/**
		 * Returns the empty list without a request when no status is held or the status code is 0,
		 * and returns null if the task was cancelled during the request. A parse error clears
		 * success and keeps any ads added before it, unsorted.
		 */
		private ArrayList<AdInfo> fetchAds() {
			VelviliaUtil.init(activity);
			if (!VelviliaUtil.hasStatus()) {
				return ads;
			}
			if (VelviliaUtil.getStatusCode() == 0) {
				return ads;
			}
			VelviliaUtil.getVelviliaConnect(activity);
			String response = VelviliaConnect.requestViewAds();
			if (isCancelled()) {
				LogHelper.logDebug(TAG, "isCancelled");
				return null;
			}
			try {
				response = response.trim();
				JSONObject jObj = (JSONObject) new JSONTokener(response)
						.nextValue();
				isOk = jObj.optBoolean("isok", false);
				if (isOk) {
					// data is a JSON string inside the outer object, so it is tokenized a second
					// time; each viewads entry wraps its ad under an ad key, and ads rejected by
					// isAdAvailable are dropped.
					String data_str = jObj.optString("data", "");
					JSONObject json_obj = (JSONObject) new JSONTokener(
							data_str).nextValue();
					JSONArray viewads = json_obj.optJSONArray("viewads");
					for (int i = 0; i < viewads.length(); i++) {
						JSONObject ad = viewads.getJSONObject(i).getJSONObject(
								"ad");
						AdInfo adInfo = new AdInfo(ad);
						if (VelviliaUtil.isAdAvailable(activity, adInfo)) {
							ads.add(adInfo);
						}
					}
					Collections.sort(ads, new AdComparator());
					if (json_obj.has("next_refresh")) {
						// Stored on the fragment for later refreshAds calls; left unchanged when
						// the key is absent.
						nextRefresh = json_obj.optLong("next_refresh");
					}
				}
			} catch (Exception e) {
				success = false;
				LogHelper.logException(TAG, e.getMessage(), e);
			}
			return ads;
		}

		@Override
		protected ArrayList<AdInfo> doInBackground(Object... params) {
			return fetchAds();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list and shows the progress indicator until onPostExecute shows the list
			// again.
			setListShown(false);
		}

		@Override
		protected void onPostExecute(ArrayList<AdInfo> result) {
			if (result == null) {
				LogHelper.logDebug(TAG, "response is null");
			} else {
				View root = getView();
				// getView is null once the view has been destroyed; no view is touched then, but
				// loading is still reset.
				if (root == null) {
					LogHelper.logDebug(TAG, "root = null onDestroyView");
				} else {
					// Status code 0 (no request made) shows the status HTML; any other refusal or
					// a parse failure shows no_search_results, and success with no available ads
					// shows no_data. Only a non-empty list replaces the adapter items and marks
					// the page loaded.
					if (isOk) {
						if (success) {
							if (ads.size() > 0) {
								// Reuses the adapter already attached to the list, if any, so a
								// reload replaces its items in place.
								adapter = (AdInfoAdapter) getListAdapter();
								if (adapter == null) {
									adapter = new AdInfoAdapter(activity);
								}
								setListAdapter(adapter);
								adapter.items = ads;
								adapter.notifyDataSetChanged();
								VelviliaUtil.markPageLoaded(activity, AdListFragment3.class);
							} else {
								setEmptyText(getString(R.string.velvilia_no_data));
							}
						} else {
							setEmptyText(getString(R.string.velvilia_no_search_results));
						}
					} else {
						if (VelviliaUtil.hasStatus() && VelviliaUtil.getStatusCode() == 0) {
							setEmptyText(Html.fromHtml(VelviliaUtil.getStatusHtml()));
						} else {
							setEmptyText(getString(R.string.velvilia_no_search_results));
						}
					}
					// The show is animated only while the fragment is resumed.
					if (isResumed()) {
						setListShown(true);
					} else {
						setListShownNoAnimation(true);
					}
				}
				loading = false;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.logDebug(TAG, "onActivityCreated");
		setHasOptionsMenu(false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
		LogHelper.logDebug(TAG, "onAttach context");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.logDebug(TAG, "onCreate");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.velvilia_custom_list_layout,
				container, false);
		// The ids below are the ones ListFragment uses internally to find its
		// progress container, list container and empty view.
		ProgressBar progressContainer = (ProgressBar) root
				.findViewById(android.R.id.progress);
		((LinearLayout) progressContainer.getParent()).setId(0x00ff0002);
		// activity is set in onAttach, which the fragment lifecycle runs before onCreateView.
		progressContainer.setIndeterminateDrawable(ContextCompat.getDrawable(
				activity, R.drawable.velvilia_progress_medium_holo));
		ListView lv = (ListView) root.findViewById(android.R.id.list);
		lv.setItemsCanFocus(false);
		((FrameLayout) lv.getParent()).setId(0x00ff0003);
		// Given the internal empty id, this TextView is the one setEmptyText in AdLoadTask writes
		// to.
		TextView emptyView = (TextView) root.findViewById(R.id.internalEmpty);
		emptyView.setId(0x00ff0001);
		lv.setCacheColorHint(Color.TRANSPARENT);
		LogHelper.logDebug(TAG, "onCreateView");
		return root;
	}

	@Override
	public void onDestroy() {
		LogHelper.logDebug(TAG, "onDestroy");
		super.onDestroy();
		VelviliaUtil.release();
	}

	@Override
	public void onDestroyView() {
		LogHelper.logDebug(TAG, "onDestroyView");
		// Cancels unfinished tasks and drops both references, so no task is left tied to the
		// destroyed view; loading is reset so a later refreshAds can start a new load.
		if (loadTask != null) {
			if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				loading = false;
				LogHelper.logDebug(TAG, "mAsyncTask cancel:"
						+ loadTask.cancel(true));
			} else {
				LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
			}
			loadTask = null;
		}
		if (clickTask != null) {
			if (clickTask.getStatus() != AsyncTask.Status.FINISHED) {
				LogHelper.logDebug(TAG, "mStatusTask cancel:"
						+ clickTask.cancel(true));
			} else {
				LogHelper.logDebug(TAG, "mStatusTask AsyncTask.Status.FINISHED");
			}
			clickTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		AdInfo adItem = (AdInfo) l.getItemAtPosition(position);
		// Each click replaces the clickTask reference, so only the latest click's task is
		// cancelled in onDestroyView.
		clickTask = new AdClickTask(adItem);
		clickTask.execute();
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
		LocalService.refresh();
		// A page that is not visible to the user does not load on resume; setUserVisibleHint
		// triggers the load when it becomes visible.
		if (getUserVisibleHint()) {
			refreshAds();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogHelper.logDebug(TAG, "setUserVisibleHint " + isVisibleToUser
				+ " isResumed " + isResumed());
		if (getUserVisibleHint()) {
			if (isResumed()) {
				refreshAds();
			}
		} else {
			// Hiding the page cancels a running load and resets loading, so a later refreshAds is
			// free to start one.
			if (loadTask != null) {
				if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
					loading = false;
					LogHelper.logDebug(TAG, "mAsyncTask cancel:"
							+ loadTask.cancel(true));
				} else {
					LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
				}
				loadTask = null;
			}
		}
	}
}
