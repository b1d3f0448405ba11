/*
 * Shows a list of ad tasks fetched from a server and keeps it current while the user can see it.
 * refreshData decides whether to start an AdsLoadTask. fetchAds parses, filters and sorts the ads
 * on a background thread, and onPostExecute fills the adapter, picks the empty text or swaps the
 * footer on the UI thread. An AdsReceiver registered in onCreate edits the shown rows in place
 * when ad broadcasts arrive. The loading flag, adapter, footerView and nextRefresh are shared
 * between the task, the receiver and the lifecycle callbacks. activity must be set in onAttach
 * before onCreate registers the receiver.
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

public final class TaskFragment extends ListFragment {
	private static final String TAG = LogHelper.getTag(TaskFragment.class);
	private View footerView;
	private AppListAdapter adapter;
	private AdsLoadTask loadTask;
	private boolean hasFooter = false;
	/**
	 * Stays -1 until a response carries next_refresh, and is then passed to
	 * VelviliaUtil.isRefreshDue in refreshData.
	 */
	private long nextRefresh = -1;
	private AdsReceiver receiver;
	/**
	 * True from the moment refreshData starts a task until onPostExecute gets a non-null result,
	 * or until a cancel in onDestroyView or setUserVisibleHint clears it; while set, no second
	 * task starts and VALID.TASK broadcasts are ignored.
	 */
	public boolean loading;
	Activity activity;

	public static TaskFragment newInstance() {
		return new TaskFragment();
	}

	/**
	 * VALID.TASK refilters the whole list, and every other registered action replaces or drops the
	 * single row whose id matches the broadcast ad.
	 */
	private final class AdsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogHelper.logDebug(TAG, "action:" + intent.getAction() + " package:"
					+ intent.getPackage());
			// Only intents whose package equals this app's package are handled; any others are
			// just logged.
			if (context.getPackageName().equals(intent.getPackage())) {
				if ("velvilia.plat.intent.action.ADS.VALID.TASK".equals(intent.getAction())) {
					if (loading) {
						// 如果装载启动未完成，则不作处理
						LogHelper.logInfo(TAG, "isLoader is:" + loading);
					} else if (adapter == null || activity == null) {
					} else {
						List<AdInfo> adInfos = adapter.items;
						List<AdInfo> adInfos2 = VelviliaUtil.filterValidAds(activity, adInfos);
						adapter.setItems(adInfos2);
						LogHelper.logDebug(TAG, "valid task");
					}
				} else {
					if (adapter != null) {
						List<AdInfo> adInfos = adapter.items;
						// The ad comes from the "ads" extra, the same key onListItemClick uses
						// when it starts the detail activities.
						AdInfo adInfo = intent.getParcelableExtra("ads");
						if (adInfo.isCpl()) {
							return;
						}

						// Only the first row with the same id and the same CPL flag is touched;
						// later duplicates and non-matching broadcasts change nothing.
						for (int index = 0; index < adInfos.size(); index++) {
							AdInfo adInfo2 = adInfos.get(index);
							if (adInfo2.id == adInfo.id
									&& adInfo2.isCpl() == adInfo.isCpl()) {
								// The old row is removed and, for the five actions below, the new
								// parcel is put back at the same index. VERIFY.SUCCESS is not
								// among them, so for [id 5, id 7] a VERIFY.SUCCESS for id 7 leaves
								// [id 5].
								adInfos.remove(adInfo2);
								if ("velvilia.plat.intent.action.ADS.LOAD.DONE".equals(intent
										.getAction())
										|| "velvilia.plat.intent.action.ADS.DOING.SUCCESS"
												.equals(intent.getAction())
										|| "velvilia.plat.intent.action.ADS.CHECK.SUCCESS"
												.equals(intent.getAction())
										|| "velvilia.plat.intent.action.ADS.CPLGET.SUCCESS"
												.equals(intent.getAction())
										|| "velvilia.plat.intent.action.ADS.UPLOAD.DONE"
												.equals(intent.getAction())) {
									adInfos.add(index, adInfo);
								}

								// Sorting again is needed because the replaced ad may now order
								// differently under AdComparator.
								Collections.sort(adapter.items,
										new AdComparator());

								adapter.notifyDataSetChanged();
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

	/**
	 * One instance runs once; ads, isOk, success and message are written in the background and
	 * read in onPostExecute.
	 */
	private final class AdsLoadTask extends AsyncTask<Object, Void, ArrayList<AdInfo>> {
		ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
		boolean isOk = false;
		boolean success = true;
		String message = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress container until onPostExecute calls setListShown.
			setListShown(false);
		}

		/**
		 * doInbackground(Params...), the return value from here must be of the type
		 * specified in the third param of the class
		 */
		@Override
		protected ArrayList<AdInfo> doInBackground(Object... params) {
			return fetchAds();
		}

		/**
		 * onPostExecute(Result) is called on the UI thread after the background
		 * computation finishes. The result of the background computation is passed to
		 * this step as a parameter.
		 */
		@Override
		protected void onPostExecute(ArrayList<AdInfo> response) {
			// A null result comes only from the cancelled path of fetchAds.
			if (response == null) {
				LogHelper.logDebug(TAG, "response is null");
			} else {
				// The view may have been destroyed while the request ran; no views are touched
				// then, but loading is still cleared below.
				if (getView() == null) {
					LogHelper.logDebug(TAG, "root = null onDestroyView");
				} else {
					// Four outcomes: ok, parsed and non-empty shows the list; ok and parsed but
					// empty shows msg or no-data; ok but a parse failure shows no-results; not ok
					// shows the state message or no-results. For example, a response with isok
					// true and zero ptads leads to the second outcome.
					if (isOk) {
						if (success) {
							if (ads.size() > 0) {
								// On the first load a footer is inflated; on later loads the old
								// one is removed first, so at most one footer stays attached.
								if (hasFooter) {
									if (footerView == null) {
										LogHelper.logDebug(TAG, "addFooter");
										footerView = LayoutInflater
												.from(activity).inflate(
														R.layout.velvilia_app_list_footer,
														getListView(), false);

										footerView
												.findViewById(
														R.id.velvilia_btnaction_help)
												.setOnClickListener(
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent localIntent = new Intent(
																		activity,
																		VelviliaPresentActivity.class);
																localIntent
																		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																startActivity(localIntent);
															}
														});

										// The adapter is set again after the footer is added so
										// the list is rebuilt with the footer included.
										getListView().addFooterView(footerView);
										if (adapter != null) {
											getListView().setAdapter(adapter);
										}
									} else {
										LogHelper.logDebug(TAG, "removeFooter");
										if (footerView != null) {
											if (getListView().getAdapter() != null) {
												getListView().removeFooterView(footerView);
											}
											footerView = null;
										}
										LogHelper.logDebug(TAG, "addFooter");
										footerView = LayoutInflater
												.from(activity).inflate(
														R.layout.velvilia_app_list_footer,
														getListView(), false);
										footerView
												.findViewById(
														R.id.velvilia_btnaction_help)
												.setOnClickListener(
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent localIntent = new Intent(
																		activity,
																		VelviliaPresentActivity.class);
																localIntent
																		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																startActivity(localIntent);
															}
														});
										getListView().addFooterView(footerView);
										if (adapter != null) {
											getListView().setAdapter(adapter);
										}
									}
								}
								// Reuses the adapter already held by the ListFragment and creates
								// one only on the first successful load.
								adapter = (AppListAdapter) getListAdapter();
								if (adapter == null) {
									adapter = new AppListAdapter(activity, getListView());
								}
								setListAdapter(adapter);
								adapter.setItems(ads);
								// Marks the fragment as loaded, so refreshData will not force a
								// reload again until isRefreshDue says so.
								VelviliaUtil.setLoaded(activity,
										TaskFragment.class);
							}else {
								if (!TextUtils.isEmpty(message)) {
									// The server message is rendered as HTML.
									setEmptyText(Html.fromHtml(message));
								} else {
									setEmptyText(getString(R.string.velvilia_no_data));
								}
								if (hasFooter) {
									LogHelper.logDebug(TAG, "removeFooter");
									if (footerView != null) {
										if (getListView().getAdapter() != null) {
											getListView().removeFooterView(footerView);
										}
										footerView = null;
									}
								}
							}
						} else {
							setEmptyText(getString(R.string.velvilia_no_search_results));
							if (hasFooter) {
								LogHelper.logDebug(TAG, "removeFooter");
								if (footerView != null) {
									if (getListView().getAdapter() != null) {
										getListView().removeFooterView(footerView);
									}
									footerView = null;
								}
							}
						}
					} else {
						// fetchAds returns early with isOk still false when the SDK is configured
						// but the ads state is 0, so that case shows the state message here.
						if (VelviliaUtil.isConfigured()
								&& VelviliaUtil.getAdsState() == 0) {
							setEmptyText(Html.fromHtml(VelviliaUtil.getStateMessage()));
						} else {
							setEmptyText(getString(R.string.velvilia_no_search_results));
						}
						if (hasFooter) {
							LogHelper.logDebug(TAG, "removeFooter");
							if (footerView != null) {
								if (getListView().getAdapter() != null) {
									getListView().removeFooterView(footerView);
								}
								footerView = null;
							}
						}
					}
					// Animates the list in only when resumed; otherwise it appears without
					// animation.
					if (isResumed()) {
						setListShown(true);
					} else {
						setListShownNoAnimation(true);
					}
				}
				// Cleared for every non-null result, even when the view is gone, so refreshData
				// can start a new load.
				loading = false;
			}
		}

		/**
		 * Runs on the background thread. When the SDK is not configured or the ads state is 0, it
		 * returns the empty list without a request.
		 */
		private ArrayList<AdInfo> fetchAds() {
			VelviliaUtil.init(activity);
			if (!VelviliaUtil.isConfigured()
					|| VelviliaUtil.getAdsState() == 0) {
				return ads;
			}
			VelviliaUtil.getVelviliaConnect(activity);
			// Blocking network call; cancellation is checked only once, after it returns.
			String response = VelviliaConnect.requestAds();
			if (isCancelled()) {
				LogHelper.logDebug(TAG, "isCancelled");
				// The list is changed on the UI thread, and only while the view is there (as in
				// onPostExecute).
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// getView is checked because the cancel usually comes from onDestroyView.
						if (hasFooter && getView() != null) {
							LogHelper.logDebug(TAG, "removeFooter");
							if (footerView != null) {
								if (getListView().getAdapter() != null) {
									getListView().removeFooterView(footerView);
								}
								footerView = null;
							}
						}
					}
				});
				return null;
			} else {
				try {
					response = response.trim();
					// The top-level value must be a JSON object, and its data field is itself JSON
					// text held in a string, so it is tokenized a second time.
					JSONObject jResponse = (JSONObject) new JSONTokener(response)
							.nextValue();
					isOk = jResponse.optBoolean("isok", false);
					if (isOk) {
						JSONObject jData = (JSONObject) new JSONTokener(
								jResponse.optString("data", "")).nextValue();
						JSONArray jPtads = jData.optJSONArray("ptads");
						JSONArray jMustAids = jData.optJSONArray("must_aids");
						// Each element's ad object becomes an AdInfo. Ids listed in must_aids are
						// always kept, while the rest are kept only if isAdAvailable accepts them;
						// a missing ptads array throws and ends in the catch below.
						for (int i = 0; i < jPtads.length(); i++) {
							JSONObject jAd = jPtads.getJSONObject(i)
									.getJSONObject("ad");
							AdInfo adInfo = new AdInfo(jAd);
							if (VelviliaUtil.containsAdId(jMustAids,
									adInfo.id)) {
								ads.add(adInfo);
							} else if (VelviliaUtil.isAdAvailable(activity, adInfo)) {
								ads.add(adInfo);
							}
						}

						// Sorted with the same comparator the receiver uses, so updates keep the
						// list in one order.
						Collections.sort(ads, new AdComparator());
						// When next_refresh is absent, the value from an earlier load is kept.
						if (jData.has("next_refresh")) {
							nextRefresh = jData.optLong("next_refresh");
						}
						if (jData.has("msg")) {
							message = jData.optString("msg");
						}
					}
				} catch (Exception e) {
					// Ads added before the failure stay in the list, but onPostExecute ignores
					// them and shows no-results, because success is false.
					success = false;
                    LogHelper.logException(TAG,e.getMessage(),e);
                }
				return ads;
			}
		}

	}

	/**
	 * The first block asks for a reload of a non-empty list when it was never marked loaded or its
	 * refresh is due. The second block forces a load when there is no adapter or it is empty, and
	 * blocks one while loading. For example, three items that are loaded and not due only redraw,
	 * while the same three items when due reload.
	 */
	private void refreshData() {
		boolean sendRefresh = false;
		LogHelper.logDebug(TAG, "onPageSelected");
		if (!VelviliaUtil.isLoaded(activity,
				TaskFragment.class) || VelviliaUtil.isRefreshDue(nextRefresh)) {
			LogHelper.logDebug(TAG, "onPageSelected clear 1");
			if (adapter == null || adapter.getCount() == 0 || loading) {
				sendRefresh = false;
			} else {
				sendRefresh = true;
				LogHelper.logDebug(TAG, "onPageSelected clear 2");
			}
		} else {
			sendRefresh = false;
		}

		if (adapter == null) {
			if (!loading) {
				sendRefresh = true;
			}
		} else {
			if (loading) {
				sendRefresh = false;
			} else {
				if (adapter.getCount() == 0) {
					sendRefresh = true;
				}
			}
		}
		if (sendRefresh) {
			// Set before execute so that visibility and resume calls arriving during the load do
			// not start a second task.
			loading = true;
			loadTask = new AdsLoadTask();
			loadTask.execute();
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * onActivityCreated
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.logDebug(TAG, "onActivityCreated");
		setHasOptionsMenu(false);
	}

	/**
	 * onAttach
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept in a field because the receiver, the task and onDestroy all need the activity after
		// attach.
		activity = getActivity();
		LogHelper.logDebug(TAG, "onAttach context");
	}

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.logDebug(TAG, "onCreate");
		receiver = new AdsReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("velvilia.plat.intent.action.ADS.LOAD.DONE");
		filter.addAction("velvilia.plat.intent.action.ADS.DOING.SUCCESS");
		filter.addAction("velvilia.plat.intent.action.ADS.VERIFY.SUCCESS");
		filter.addAction("velvilia.plat.intent.action.ADS.CHECK.SUCCESS");
		filter.addAction("velvilia.plat.intent.action.ADS.CPLGET.SUCCESS");
		filter.addAction("velvilia.plat.intent.action.ADS.UPLOAD.DONE");
		filter.addAction("velvilia.plat.intent.action.ADS.VALID.TASK");
		// The permission argument means only senders holding it reach this receiver; with a null
		// handler, onReceive runs on the main thread.
		activity.registerReceiver(receiver, filter, VelviliaConstants.receiverPermission(activity), null);
		// Read once per fragment creation; both footer paths in onPostExecute depend on it.
		hasFooter = VelviliaUtil.isFooterEnabled(activity);
	}

	/**
	 * onCreateView
	 **/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.velvilia_custom_list_layout, container,
				false);
		ProgressBar pb = ((ProgressBar) root.findViewById(android.R.id.progress));
		// ids ListFragment looks up internally for its progress container, list container and empty view
		((LinearLayout) pb.getParent()).setId(0x00ff0002);
		pb.setIndeterminateDrawable(ContextCompat.getDrawable(activity, R.drawable.velvilia_progress_medium_holo));
		ListView listView = ((ListView) root.findViewById(android.R.id.list));
		// Rows do not take focus, so taps reach onListItemClick.
		listView.setItemsCanFocus(false);
		((FrameLayout) listView.getParent()).setId(0x00ff0003);
		((TextView) root.findViewById(R.id.internalEmpty))
				.setId(0x00ff0001);
		// A cache color hint of 0 is transparent, so the list background shows while scrolling.
		listView.setCacheColorHint(0);
		LogHelper.logDebug(TAG, "onCreateView");
		return root;
	}
	
	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		LogHelper.logDebug(TAG, "onDestroy");
		if (receiver != null) {
			LogHelper.logDebug(TAG, "unregisterReceiver");
			// The receiver lives from onCreate to onDestroy, longer than the view, which is why
			// its handlers check adapter and activity.
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
		VelviliaUtil.release();
	}

	/**
	 * onDestroyView
	 */
	@Override
	public void onDestroyView() {
		LogHelper.logDebug(TAG, "onDestroyView");
		// The running task is cancelled with interruption, and loading is cleared so the next
		// refreshData can start a fresh load.
		if (loadTask != null) {
			if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				loading = false;
				LogHelper.logDebug(TAG, "mAsyncTask cancel:" + loadTask.cancel(true));
			} else {
				LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
			}
			loadTask = null;
		}
		super.onDestroyView();
	}

	/**
	 * onListItemClick
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Fragment parent = getParentFragment();
		// A parent fragment that implements OnItemClickListener takes over all row clicks.
		if (parent instanceof AdapterView.OnItemClickListener) {
			((AdapterView.OnItemClickListener) parent).onItemClick(l, v,
					position, id);
		} else {
			AdInfo adInfo = (AdInfo) l.getItemAtPosition(position);
			// CPL ads open the CPL activity and all others open the install activity; both get the
			// ad under the "ads" extra.
			if (adInfo.isCpl()) {
				// craete a intent
				Intent intent = new Intent(activity,
						VelviliaFmtActivityCPL.class);
				// put a extra data
				intent.putExtra("ads", adInfo);
				// start the specified activity
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity,
						VelviliaFmtActivityInstall.class);

				intent.putExtra("ads", adInfo);

				startActivity(intent);
			}
		}
	}

	/**
	 * * onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogHelper.logDebug(TAG, "onPause");
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogHelper.logDebug(TAG, "onResume");
		LocalService.resume();
		// Starts false, so a fragment with no parent fragment never refreshes from onResume.
		boolean parentUserVisibleHint = false;
		Fragment parent = getParentFragment();
		if (parent != null) {
			parentUserVisibleHint = parent.getUserVisibleHint();
			LogHelper.logDebug(TAG, "onResume parentUserVisibleHint:" + parentUserVisibleHint);
		}
		if (getUserVisibleHint() && parentUserVisibleHint) {
			refreshData();
		}
	}

	/**
	 * setUserVisibleHint
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		boolean parentUserVisibleHint = false;
		Fragment parent = getParentFragment();
		if (parent != null) {
			parentUserVisibleHint = parent.getUserVisibleHint();
			LogHelper.logDebug(TAG, "parentUserVisibleHint:" + parentUserVisibleHint);
		}
		LogHelper.logDebug(TAG, "setUserVisibleHint " + isVisibleToUser
				+ " isResumed " + isResumed());
		// Loads only when this fragment and its parent are both visible and the fragment is
		// resumed. Becoming hidden cancels any unfinished task and clears loading.
		if (getUserVisibleHint() && parentUserVisibleHint) {
			if (isResumed()) {
				refreshData();
			}
		} else {
			if (loadTask != null) {
				if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
					loading = false;
					LogHelper.logDebug(TAG, "mAsyncTask cancel:" + loadTask.cancel(true));
				} else {
					LogHelper.logDebug(TAG, "AsyncTask.Status.FINISHED");
				}
				loadTask = null;
			}
		}
	}

}
