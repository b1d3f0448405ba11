/*
 * Shows the user's ad list in a ListFragment. AdLoadTask fetches and parses the list off the main
 * thread, sorts it by sortOrder and hands it to an AdCheckListAdapter, or sets an empty-state
 * message when there is nothing to show. Loading starts from onResume or setUserVisibleHint only
 * when both this fragment and its parent fragment are visible, and the shared loading flag stops a
 * second task from starting while one runs. Hiding the page or destroying its view cancels the
 * task. AdReceiver stays registered from onCreate to onDestroy and filters or updates the loaded
 * entries when broadcasts arrive.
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
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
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
import velvilia.plat.VelviliaConstants;
import velvilia.plat.VelviliaConnect;
import velvilia.plat.util.VelviliaUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 广告列表Fragment
 */
public final class AdListFragment2 extends ListFragment {
	private static final String TAG = LogHelper.getTag(AdListFragment2.class);
	/** ListFragment 内部使用的视图ID */
	private static final int ID_EMPTY = 0x00ff0001;
	/**
	 * onCreateView gives these ids to the custom layout's views so ListFragment's setListShown and
	 * setEmptyText can find the empty text, progress container and list container.
	 */
	private static final int ID_PROGRESS = 0x00ff0002;
	private static final int ID_LIST_CONTAINER = 0x00ff0003;
	/** 广告列表适配器 */
	private AdCheckListAdapter adapter;
	/** Activity句柄 */
	private Activity activity;
	/** 加载广告任务 */
	private AdLoadTask loadTask;
	/** 接收广告状态变更 */
	private AdReceiver receiver;
	/** 是否正在加载广告 true--是 false--否 */
	public boolean loading;
	/** 下次刷新广告的时间 */
	private long nextRefresh = -1;

	/**
	 * get an instance of {@link velvilia.plat.lib.AdListFragment2}
	 * 
	 * @return AdListFragment2
	 */
	public static AdListFragment2 newInstance() {
		AdListFragment2 i = new AdListFragment2();
		return i;
	}

	public AdListFragment2() {
	}

	/**
	 * In effect, a reload starts whenever no load is running, except when the page is already
	 * marked loaded, the refresh is not due and the adapter holds items; in that case rows are
	 * only redrawn. The second condition tests !loading before calling adapter.getCount(), so a
	 * null adapter is never dereferenced while a load is running.
	 */
	private void loadAds() {
		LogHelper.logDebug(TAG, "onPageSelected");
		boolean needReload = false;
		if (VelviliaUtil.isPageLoaded(activity, AdListFragment2.class)
				&& !VelviliaUtil.isRefreshDue(nextRefresh)) {
			needReload = false;
		} else {
			LogHelper.logDebug(TAG, "onPageSelected clear 1");
			if (adapter != null && adapter.getCount() != 0 && !loading) {
				LogHelper.logDebug(TAG, "onPageSelected clear 2");
				needReload = true;
			} else {
				needReload = false;
			}
		}
		if (adapter == null && !loading) {
			needReload = true;
		} else if (!loading && adapter.getCount() == 0) {
			needReload = true;
		}

		if (needReload) {
			// The flag is set before execute so that any loadAds call before the task finishes
			// skips starting another.
			loading = true;
			loadTask = new AdLoadTask();
			loadTask.execute();
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.logDebug(TAG, "onActivityCreated");
		setHasOptionsMenu(false);
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// onCreate registers the receiver through this field, which depends on onAttach running
		// before onCreate.
		this.activity = getActivity();
		LogHelper.logDebug(TAG, "onAttach context");
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.logDebug(TAG, "onCreate");
		receiver = new AdReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("velvilia.plat.intent.action.ADS.CPLGET.SUCCESS");
		filter.addAction("velvilia.plat.intent.action.ADS.VALID.TASK");
		// Only senders holding the permission from receiverPermission can deliver these actions;
		// the matching unregister is in onDestroy.
		activity.registerReceiver(receiver, filter, VelviliaConstants.receiverPermission(activity), null);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.velvilia_custom_list_layout,
				container, false);
		ProgressBar pb = (ProgressBar) root.findViewById(android.R.id.progress);
		LinearLayout progressParent = (LinearLayout) pb.getParent();
		// This id reassignment is what lets ListFragment toggle between progress and list in this
		// custom layout.
		progressParent.setId(ID_PROGRESS);
		pb.setIndeterminateDrawable(ContextCompat.getDrawable(activity,
				R.drawable.velvilia_progress_medium_holo));

		ListView listView = (ListView) root.findViewById(android.R.id.list);
		listView.setItemsCanFocus(false);
		FrameLayout fl = (FrameLayout) listView.getParent();
		fl.setId(ID_LIST_CONTAINER);
		TextView internalEmpty = (TextView) root.findViewById(R.id.internalEmpty);
		internalEmpty.setId(ID_EMPTY);
		// A cache colour hint of 0 is transparent, so the list background shows through while
		// scrolling.
		listView.setCacheColorHint(0); // 背景色

		LogHelper.logDebug(TAG, "onCreateView");
		return root;
	}

	@Override
	public final void onDestroy() {
		LogHelper.logDebug(TAG, "onDestroy");
		if (receiver != null) {
			LogHelper.logDebug(TAG, "unregisterReceiver");
			activity.unregisterReceiver(receiver);
			// Clearing the field keeps a second onDestroy pass from unregistering twice.
			receiver = null;
		}
		super.onDestroy();
		VelviliaUtil.release();
	}

	@Override
	public final void onDestroyView() {
		LogHelper.logDebug(TAG, "onDestroyView");
		if (loadTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so loading is reset here, or it
			// would stay true and block every later loadAds.
			if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				loading = false;
				boolean result = loadTask.cancel(true);
				LogHelper.logDebug(TAG, "mAsyncTask cancel:" + result);
			} else {
				LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
			}
			loadTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		Fragment host = getParentFragment();
		// A parent fragment that implements OnItemClickListener takes over the click; otherwise a
		// detail activity is opened, chosen by whether the ad is CPL, with the ad passed under
		// "ads".
		if (host instanceof AdapterView.OnItemClickListener) {
			AdapterView.OnItemClickListener itemClickListener = (AdapterView.OnItemClickListener) host;
			itemClickListener.onItemClick(l, v, position, id);
		} else {
			AdInfo ad = (AdInfo) l.getItemAtPosition(position);

			if (ad.isCpl()) {
				Intent i = new Intent(activity, VelviliaFmtActivityCPL.class);
				i.putExtra("ads", ad);
				startActivity(i);
			} else {
				Intent i = new Intent(activity, VelviliaFmtActivityInstall.class);
				i.putExtra("ads", ad);
				startActivity(i);
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		LogHelper.logDebug(TAG, "onPause");
	}

	@Override
	public final void onResume() {
		super.onResume();
		LogHelper.logDebug(TAG, "onResume");
		// LocalService state is refreshed on every resume, before deciding whether to load.
		LocalService.refreshState();
		boolean parentUserVisibleHint = false;
		Fragment host = getParentFragment();
		if (host != null) {
			parentUserVisibleHint = host.getUserVisibleHint();
			LogHelper.logDebug(TAG, "onResume parentUserVisibleHint:"
					+ parentUserVisibleHint);
		}

		// With no parent fragment the parent hint stays false, so this path never loads; both
		// hints must be true.
		if (this.getUserVisibleHint() && parentUserVisibleHint) {
			loadAds();
		}
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		boolean parentUserVisibleHint = false;
		Fragment host = getParentFragment();
		if (host != null) {
			parentUserVisibleHint = host.getUserVisibleHint();
			LogHelper.logDebug(TAG, "parentUserVisibleHint:"
					+ parentUserVisibleHint);
		}
		LogHelper.logDebug(TAG, "setUserVisibleHint " + isVisibleToUser
				+ " isResumed " + this.isResumed());
		if (this.getUserVisibleHint() && parentUserVisibleHint) {
			// Loading is started here only when resumed; if the hint arrives earlier, onResume
			// performs the load.
			if (this.isResumed()) {
				loadAds();
			}
		} else {
			// Once the page is no longer visible, an unfinished load is cancelled and loading is
			// reset, for the same reason as in onDestroyView.
			if (loadTask != null) {
				if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
					loading = false;
					boolean result = loadTask.cancel(true);
					LogHelper.logDebug(TAG, "mAsyncTask cancel:" + result);
				} else {
					LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
				}
				loadTask = null;
			}
		}
	}

	/**
	 * 广告状态广播接收处理
	 */
	private final class AdReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			LogHelper.logDebug(TAG, "action:" + intent.getAction()
					+ " package:" + intent.getPackage());
			// Broadcasts whose target package differs from this app's are only logged.
			if (context.getPackageName().equals(intent.getPackage())) {
				if ("velvilia.plat.intent.action.ADS.VALID.TASK".equals(intent.getAction())) {
					// While a load runs, the adapter list is about to be replaced, so filtering is
					// skipped.
					if (loading) {
						LogHelper.logInfo(TAG, "isLoader is:" + loading);
					} else {
						if (adapter != null && activity != null) {
							List<AdInfo> lst = adapter.ads;
							// filterValidAds returns the list that replaces the adapter's current
							// one.
							lst = VelviliaUtil.filterValidAds(activity, lst);
							adapter.setAds(lst);
							LogHelper.logDebug(TAG, "valid task");
						}
					}
				} else {
					if (adapter != null) {
						List<AdInfo> lst = adapter.ads;
						AdInfo ad = (AdInfo) intent
								.getParcelableExtra("ads");
						for (int i = 0; i < lst.size(); i++) {
							AdInfo check_ad = lst.get(i);
							// An entry matches only on both id and CPL flag; the first match is
							// updated and the loop stops. cplReward is overwritten only by a
							// positive value.
							if (check_ad.id == ad.id
									&& check_ad.isCpl() == ad.isCpl()) {
								if ("velvilia.plat.intent.action.ADS.CPLGET.SUCCESS"
										.equals(intent.getAction())) {
									if (ad.cplReward > 0.0) {
										check_ad.cplReward = ad.cplReward;
									}
								}
								adapter.notifyDataSetChanged();
								LogHelper.logDebug(TAG, "onReceive mNotifyOnChange");
								break;
							}
						}
					}
				}
			} else {
				LogHelper.logError(TAG, "not equals");
			}
		}
	}

	/**
	 * 加载广告
	 */
	private final class AdLoadTask extends AsyncTask<Object, Object, Object> {
		ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
		/**
		 * success holds the server's "isok" flag, loadOk turns false on any parse exception, and
		 * msg holds an optional server empty-state message.
		 */
		boolean success = false;
		boolean loadOk = true;
		String msg = null;

		private ArrayList<AdInfo> fetchAds() {
			// result aliases the ads field, so the returned list is the one filled below; it
			// becomes null if the task was cancelled during the request.
			ArrayList<AdInfo> result = ads;
			VelviliaUtil.init(activity);
			// When the config is not loaded or its state is 0, no request is made: the empty list
			// is returned and success stays false.
			if (VelviliaUtil.isConfigLoaded() && VelviliaUtil.getConfigState() != 0) {
				VelviliaUtil.getVelviliaConnect(activity);
				String response = VelviliaConnect.requestMyAdList();
				if (isCancelled()) {
					result = null;
					LogHelper.logDebug(TAG, "isCancelled");
				} else {
					try {
						JSONObject json = (JSONObject) new JSONTokener(
								response.trim()).nextValue();
						success = json.optBoolean("isok", false);
						if (success) {
							String dataStr = json.optString("data", "");
							JSONObject data = (JSONObject) new JSONTokener(
									dataStr).nextValue();
							JSONArray ptads = data.optJSONArray("ptads");
							data.optJSONArray("must_aids");
							JSONObject ad_json;
							// Each ptads entry wraps its ad under "ad"; a missing array or key
							// throws, which the catch below turns into loadOk false.
							for (int i = 0; i < ptads.length(); i++) {
								ad_json = ptads.getJSONObject(i)
										.getJSONObject("ad");
								AdInfo ad = new AdInfo(ad_json);
								ads.add(ad);
							}

							// Sorts in ascending sortOrder; Collections.sort is stable, so ads
							// with equal keys keep the server's order.
							Collections.sort(ads, new Comparator<Object>() {

								@Override
								public final int compare(Object lhs, Object rhs) {
									AdInfo lhs_ad = (AdInfo) lhs;
									AdInfo rhs_ad = (AdInfo) rhs;
									if (lhs_ad.sortOrder == rhs_ad.sortOrder) {
										return 0;
									} else if (lhs_ad.sortOrder > rhs_ad.sortOrder) {
										return 1;
									} else {
										return -1;
									}
								}
							});

							// nextRefresh changes only when the server sends it; loadAds passes it
							// to isRefreshDue.
							if (data.has("next_refresh")) {
								nextRefresh = data.optLong("next_refresh");
							}
							if (data.has("msg")) {
								msg = data.optString("msg");
							}
						}
					} catch (Exception e) {
						loadOk = false;
						LogHelper.logException(TAG, e.getMessage(), e);
					}
				}
			}
			return result;
		}

		@Override
		protected final Object doInBackground(Object... params) {
			return fetchAds();
		}

		@Override
		protected final void onPostExecute(Object result) {
			ArrayList<AdInfo> result_info = (ArrayList<AdInfo>) result;
			if (result_info == null) {
				LogHelper.logDebug(TAG, "response is null");
			} else {
				// A null view means onDestroyView already ran, so the UI is not touched.
				View root = getView();
				if (root == null) {
					LogHelper.logDebug(TAG, "root = null onDestroyView");
				} else {
					if (success) {
						if (loadOk) {
							if (ads.size() > 0) {
								// An adapter already attached is reused, so setAds just swaps its
								// list.
								adapter = (AdCheckListAdapter) getListAdapter();
								if (adapter == null) {
									adapter = new AdCheckListAdapter(activity);
								}
								setListAdapter(adapter);
								adapter.setAds(ads);
								// Marking the page loaded lets later loadAds calls skip reloading
								// until a refresh is due.
								VelviliaUtil.markPageLoaded(activity, AdListFragment2.class);
							} else {
								if (!TextUtils.isEmpty(msg)) {
									setEmptyText(Html.fromHtml(msg));
								} else {
									setEmptyText(Html
											.fromHtml("(｡•́︿•̀｡)您还没有下载游戏，没<br/>有办法得到高额奖励。"));
								}
							}
						} else {
							setEmptyText(getString(R.string.velvilia_no_search_results));
						}
					} else {
						// If the server did not return isok, a config state of 0 shows the
						// config's own message; any other case shows the generic no-results text.
						if (VelviliaUtil.isConfigLoaded() && VelviliaUtil.getConfigState() == 0) {
							setEmptyText(Html.fromHtml(VelviliaUtil.getConfigMessage()));
						} else {
							setEmptyText(getString(R.string.velvilia_no_search_results));
						}
					}

					// The list is faded in only when resumed; otherwise it is shown without
					// animation.
					if (isResumed()) {
						setListShown(true);
					} else {
						setListShownNoAnimation(true);
					}
				}
				// Besides the two cancel paths, this is the only place loading is cleared.
				loading = false;
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Hiding the list shows the progress container until onPostExecute shows the list
			// again.
			setListShown(false);
		}
	}
}
