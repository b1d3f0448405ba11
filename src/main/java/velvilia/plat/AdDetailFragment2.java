/*
 * Shows an ad's web page in a WebView and reports to a server when the user has read it. The ad's
 * own URL is reported once its load passes 80%, and each later page is reported only after it
 * stays on screen for the configured seconds and is scrolled past 30%. PageClient and ChromeClient
 * record page starts and progress into shared fields (currentUrl, visitedUrls, pendingHref,
 * elapsedSeconds, maxScrollScale). A Handler tick, once per second between onResume and onPause,
 * checks dwell time and scroll depth, and LoadTask sends each report and acts on the JSON reply.
 * Leaving a page early through back or close cancels its pending count.
 */
package velvilia.plat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import velvilia.plat.util.ActivityUtil;
import velvilia.plat.util.ApiResult;
import velvilia.plat.util.Logger;
import velvilia.plat.util.VelviliaUtil;
import velvilia.plat.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AdDetailFragment2 extends Fragment {
	
	public static final String TAG = Logger.makeTag(AdDetailFragment2.class);

	/**
	 * The "ads" and "time" keys written here are the ones onActivityCreated reads back and
	 * onSaveInstanceState writes again, so all three must stay in step.
	 */
	public static AdDetailFragment2 newInstance(AdInfo ad, int time) {
		AdDetailFragment2 fragment = new AdDetailFragment2();
		Bundle args = new Bundle();
		args.putParcelable("ads", ad);
		args.putInt("time", time);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Public so a host can set it before the fragment starts; onActivityCreated fills it only if
	 * it is still null.
	 */
	public AdCallback callback = null;
	
	private Activity activity = null;

	private TextView titleView = null;

	private ScrollWebView webView = null;

	private View progressView = null;

	private TextView noticeText = null;
	
	private View noticeView = null;

	private int screenWidth;

	private Button closeButton = null;

	private AdInfo ad = null;
	
	/**
	 * Default only; onActivityCreated always replaces it with the "time" value from the saved
	 * state or the arguments.
	 */
	private int displaySeconds = 5;

	private boolean timeReached;

	private boolean pendingHref; // 当前页面等待计数

	private int elapsedSeconds;	//停留时间

	private boolean viewCounted; // 秒数达到后, 当前页面是否已经计数

	private ArrayList<String> visitedUrls = new ArrayList<>(); //已经访问的页面

	private boolean updateTitle = true;
	
	private boolean loadingGuard; // 每次页面加载只处理一次 href

	private boolean rerequested = false;
	
	/**
	 * Started by onResume with message 0 and kept going by re-posting itself every 1000 ms, so it
	 * runs only while the fragment is resumed; onPause removes message 0 to stop it. The same
	 * handler is used to post work onto the main thread.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			elapsedSeconds++;

			timerHandler.sendEmptyMessageDelayed(0, 1000);

			// Keeps the deepest scroll position reached on the current page, so scrolling back to
			// the top does not undo reading.
			if (webView.getScrollScale() > maxScrollScale) {
				maxScrollScale = webView.getScrollScale();
			}

			// Example with displaySeconds 5: on the fifth tick elapsedSeconds reaches 5, but the
			// page is reported only if maxScrollScale has passed 0.3 and a page is pending.
			// Otherwise elapsedSeconds keeps growing, and the report fires on the first later tick
			// where the user has scrolled far enough.
			if (elapsedSeconds >= displaySeconds) {
				timeReached = true;
				if (maxScrollScale > 0.3F) {
					if (pendingHref && timeReached) {
						// All counters are reset before the report, so the same page is not
						// reported again on the next tick. Later pages use clicksource 0.
						viewCounted = true;
						pendingHref = false;
						timeReached = false;
						elapsedSeconds = 0;
						maxScrollScale = 0;
						loadAdPage(currentUrl, 0);
					}
				}
			}
		}
	};

	/**
	 * Set in onPageStarted to the URL being loaded; ChromeClient reads it once progress reaches
	 * 80%.
	 */
	private String currentUrl = "";

	private float maxScrollScale = 0;

	/**
	 * A visited list of one or none means the user is still on the ad's first page, so back closes
	 * the ad instead of navigating.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() { //导航栏 back 按钮监听
		@Override
		public void onClick(View v) {
			if (visitedUrls.size() > 1) {
				goBack();
			} else {
				if (callback != null) {
					callback.onClose();
				}
			}
		}
	};
	
	private JsBridge jsBridge = null;

	/**
	 * Once a server reply has set rerequested, no more reports are sent. The task is started
	 * through the main-thread handler, so callers on other threads still start the AsyncTask on
	 * the UI thread.
	 */
	private void loadAdPage(final String href, final int clicksource) {
		if (!rerequested) {
			timerHandler.post(new Runnable() {
				@Override
				public void run() {
					new LoadTask(href, clicksource).execute(new String[0]);
				}
			});
		}
	}
	
	/**
	 * The close button is shown only when the WebView has history, so on the first page only the
	 * back control is available.
	 */
	final void updateCloseButton() {
		if (webView != null) {
			if (!webView.canGoBack()) {
				closeButton.setVisibility(View.GONE);
			} else {
				closeButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Drives the progress bar and decides, once per page load, whether the new page is reported at
	 * once or after the user has stayed long enough.
	 */
	private final class ChromeClient extends WebChromeClient {

		@Override
		public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return true;
		}

		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			// Both 0 and 100 hide the bar. Otherwise the right margin shrinks as progress grows.
			// For example, with screenWidth 1080 and progress 40 the margin is 1080 * 60 / 100 =
			// 648, so the bar covers the left 432 pixels.
			if (newProgress == 100 || newProgress == 0) {
				progressView.setVisibility(View.GONE);
			} else {

				progressView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
				lp.rightMargin = screenWidth * (100 - newProgress) / 100;
				progressView.setLayoutParams(lp);
			}

			if (currentUrl != null && newProgress >= 80) {

				String href = currentUrl;

				// loadingGuard is cleared in onPageStarted and set here, so a page load runs this
				// block only once even though progress reports above 80 arrive many times.
				if (!loadingGuard) {
					
					Logger.info(TAG, String.format("callHref:%s", href));
					
					// Starting a new page drops any unfinished count for the previous page, along
					// with its dwell time and scroll depth.
					loadingGuard = true;
					viewCounted = false;

					pendingHref = false;
					timeReached = false;
					elapsedSeconds = 0;
					maxScrollScale = 0;
					
					if (!TextUtils.isEmpty(href)) {
						if (href.startsWith("\"") && href.endsWith("\"")) {
							href = href.substring(1, href.length() - 1);
							Logger.info(TAG, String.format("substring:%s", href));
						}

						if (href.startsWith("http")) {
							String pageUrl = href.split("#")[0];

							if (!visitedUrls.contains(pageUrl)) {
								visitedUrls.add(pageUrl);
								timerHandler.post(new Runnable() {
									public final void run() {
										updateCloseButton();
									}
								});

								// Only the ad's own URL is reported at once, with clicksource 1.
								// Any other new page waits for the timer's dwell and scroll check.
								if (!TextUtils.equals(ad.url, pageUrl)) {
									pendingHref = true;
								} else { // 第一步detail，直接加载计数
									loadAdPage(ad.url, 1);
								}
								Logger.info(TAG, String.format("not containsObject href:%s", href));
							} else {
								Logger.info(TAG, String.format("containsObject href:%s", href));
							}
						} else {
							Logger.info(TAG, String.format("no href:%s", href));
						}
					}
				}
			}
		}

		@Override
		public final void onReceivedTitle(WebView view, String title) {
			// Only the first non-empty title that does not start with "data:" is shown. This keeps
			// the ad's title in the bar while the user follows links and skips inline error pages.
			// onCreateView resets the flag.
			if (updateTitle && !TextUtils.isEmpty(title) && !title.startsWith("data:")) {
				updateTitle = false;
				titleView.setText(title);
			}
		}
	}

	/**
	 * Hands each download URL to whatever app can view it, instead of downloading inside the
	 * WebView. If no app accepts it, the exception is only logged.
	 */
	private final class DownloadClient implements DownloadListener {

		@Override
		public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
			intent1.addCategory(Intent.CATEGORY_BROWSABLE);
			intent1.setComponent(null);

			Logger.verbose(TAG, "****** " + mimetype);

			try {
				activity.startActivity(intent1);
			} catch (Exception e) {
				Logger.info(TAG, e.getMessage(), e);
			}
		}
	}

	private final class PageClient extends WebViewClient {

		@Override
		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.info(TAG, String.format("onPageFinished url %s", url));

			// Asks the page for window.location.href after each finished load. API 19 and above
			// use evaluateJavascript with jsBridge as the callback; older versions call the
			// "Methods" interface registered in onCreateView. Both paths only log the value.
			if (!rerequested && webView != null) {
				if (Build.VERSION.SDK_INT >= 19) {
					webView.evaluateJavascript("window.location.href",  jsBridge);
				} else {
					webView.loadUrl("javascript:window.Methods." + "callHref18" + "(window.location.href)");
				}
			}
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.info(TAG, String.format("onPageStarted url %s", url));
			currentUrl = url;
			loadingGuard = false;
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.info(TAG, String.format("errorCode:%s description:%s failingUrl:%s", errorCode, description, failingUrl));
			
			// Replaces the failed page with a centred message that includes the error code. The
			// same markup is used in onActivityCreated with code 0 when offline.
			String data = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>\n<meta http-equiv=\"Content-Type\" content=\"application/xhtml+xml; charset=utf-8\" />\n<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>\n</head>\n<body><table width='100%' height='100%'  align='center'><tr> <td align='center'><p style='font-size:14px;'>数据加载失败,请检查网络("
					+ errorCode + ")</p></td></tr></table></body>\n</html>";
			view.stopLoading();
			view.loadData(data, "text/html; charset=utf-8", null);
		}

		@Override
		public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			Logger.info(TAG, "onReceivedError request");

			// Below API 23 this overload does nothing. Failures of sub-resources such as images
			// are left to the WebView, so only a main-frame failure replaces the page.
			if (Build.VERSION.SDK_INT >= 23) {
				if (request.isForMainFrame()) {
					onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
				} else { // Do nothing. Let the WebView handle it.
					Logger.info(TAG, "onReceivedError isForMainFrame false");
				}
			}
		}

		@Override
		public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels that load.
			handler.cancel();
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.info(TAG, String.format("shouldOverrideUrlLoading %s", url));
			boolean r = false;
			try {
				// http and https links stay in the WebView by returning false. Any other scheme is
				// sent to an external app. The link is consumed (true) even when no app can open
				// it, in which case a toast is shown.
				if (url.startsWith("http://") || url.startsWith("https://")) {

					r = false;
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					startActivity(intent);
					r = true;
				}
			} catch (Exception e) {
				r = true;
				Logger.info(TAG, e.getMessage(), e);
				VelviliaUtil.showToast(activity, "手机没有应用支持此类型操作!");
			}
			return r;
		}
	}

	/**
	 * Serves as the evaluateJavascript result callback and as the JavaScript object "Methods" for
	 * API levels below 19. Every method is annotated so it can be reached from page script; both
	 * value methods only log.
	 */
	public final class JsBridge implements ValueCallback<String> {

		@Override
		@JavascriptInterface
		public final void onReceiveValue(String value) {
			Logger.info(TAG, "onReceiveValue:" + value);
		}

		@JavascriptInterface
		public final void callHref18(String value) {
			Logger.info(TAG, "callHref18:" + value);
		}

		@Override
		@JavascriptInterface
		public final String toString() {
			return "Methods";
		}
	}

	/**
	 * Sends one view report for href off the main thread, then applies the server's JSON reply on
	 * the main thread.
	 */
	private final class LoadTask extends AsyncTask {

		private int clicksource = 1;
		private String href;

		public LoadTask(String href, int clicksource) {
			this.href = href;
			this.clicksource = clicksource;
		}

		@Override
		protected final Object doInBackground(Object... params) {
			ApiResult result = null;
			Logger.info(TAG, "loadTask");
			VelviliaUtil.getVelviliaConnect(activity);
			String r = VelviliaConnect.reportView(href, ad.id, clicksource, null);

			result = new ApiResult(r);
			// A cancelled task returns null, and onPostExecute then does nothing.
			if (isCancelled()) {
				Logger.info(TAG, "isCancelled");
				result = null;
			}

			return result;
		}

		@Override
		protected final void onPostExecute(Object result) {
			ApiResult r = (ApiResult) result;
			if (r != null) {
				// If the view is gone, the reply is dropped, so no dialog, toast or broadcast is
				// shown for a closed screen.
				if (getView() == null) {
					Logger.info(TAG, "root = null onDestroyView");
				} else {
					if (r.success) {
						try {
							JSONTokener jt = new JSONTokener(r.data);
							JSONObject jo = (JSONObject) jt.nextValue();

							String msg = jo.optString("msg");
							int dlg = jo.optInt("dlg");

							int open = jo.optInt("open");
							int awarded = jo.optInt("mawarded");
							int rerequest = jo.optInt("rerequest");
							// dlg 1 shows msg in a dialog and dlg 2 in a toast; any other value
							// shows nothing.
							if (dlg == 1) {
								VelviliaUtil.showDialog(activity, "温馨提示", msg);
							} else if (dlg == 2) {
								VelviliaUtil.showToast(activity, msg);
							}

							if (open == 1) {
								// rerequest 0 stops all further reports: loadAdPage, the
								// page-finished script query and the early-leave warnings all
								// check rerequested.
								if(rerequest == 0) { // 不用重复请求
									rerequested = true;
								}
								
								noticeText.setText(msg);
								noticeView.setVisibility(View.VISIBLE);
									
								// The point-update broadcast goes out only when mawarded is
								// positive. The view-success broadcast below always goes out when
								// open is 1. Both are limited to this app's own package.
								if (awarded > 0) {
									Intent intent1 = new Intent("velvilia.plat.intent.action.ADS.UPDATE.POINT");
									intent1.setPackage(activity.getPackageName());
									intent1.putExtra("ads", ad);
									activity.sendBroadcast(intent1);
								}

								Intent intent2 = new Intent("velvilia.plat.intent.action.ADS.VIEW.SUCCESS");
								intent2.setPackage(activity.getPackageName());
								intent2.putExtra("ads", ad);
								intent2.putExtra("url", href);
								intent2.putExtra("awarded", awarded);
								activity.sendBroadcast(intent2);
							} else {
								// open other than 1, or a failed request below, closes the ad
								// through the callback.
								if (callback != null) {
									callback.onClose();
								}
								Logger.warn(TAG, "not open");
							}
						} catch (JSONException e) {
							Logger.info(TAG, e.getMessage(), e);
						}
					} else {
						if (callback != null) {
							callback.onClose();
						}
						VelviliaUtil.showToast(activity, "出现异常，请重新尝试");
					}
				}
			}
		}
	}

	/**
	 * Called by the back control. It navigates back in the WebView, or closes the ad when there is
	 * no history, and then updates the close button.
	 */
	public final void goBack() {
		if (webView.canGoBack()) {
			Logger.verbose(TAG, "canGoBack");
			webView.goBack();

			// Leaving a page before its count was earned warns the user and clears the pending
			// state. It also removes the last visited URL, so the page can be counted again if the
			// user returns to it.
			if (pendingHref && !viewCounted && !rerequested) {
				VelviliaUtil.showToast(activity, "无效阅读量，请正常阅读");

				viewCounted = false;
				pendingHref = false;
				timeReached = false;
				elapsedSeconds = 0;
				maxScrollScale = 0;

				if (visitedUrls.size() > 0) { //回退后 再加
					visitedUrls.remove(visitedUrls.size() - 1);
				}
			}
		} else {
			Logger.verbose(TAG, "can not goback");
			if (callback != null) {
				callback.onClose();
			}
		}
		updateCloseButton();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.info(TAG, "onActivityCreated");
		
		ActivityUtil.init(activity);
		
		// A callback set by the host wins. Otherwise the activity is used, and then the fragment
		// itself if a subclass implements AdCallback.
		if(callback == null) {
			if(activity instanceof AdCallback) {
				callback = (AdCallback) activity;
			} else if (this instanceof AdCallback) {
				callback = (AdCallback) this;
			}
		}
		
		// Restores from saved state when there is one, or else from the arguments set by
		// newInstance. Without either, getArguments returns null and this line fails.
		if (savedInstanceState != null) {
			Logger.error(TAG, "recover savedInstanceState ok");
			ad = savedInstanceState.getParcelable("ads");
			displaySeconds = savedInstanceState.getInt("time");
		} else {
			Bundle args = getArguments();
			ad = args.getParcelable("ads");
			displaySeconds = args.getInt("time");
		}

		boolean isOnline = false;
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			isOnline = true;
		} else {
			Logger.warn(TAG, "Error: No connection to Internet");
		}

		// Loading ad.url here triggers the PageClient and ChromeClient flow that reports the first
		// view. When offline, the error page is shown instead and no report is sent.
		if (isOnline) {

			webView.loadUrl(ad.url); // load page

		} else {
			
			Logger.info(TAG, "setPage:isOnline");
			webView.stopLoading();
			String data = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>\n<meta http-equiv=\"Content-Type\" content=\"application/xhtml+xml; charset=utf-8\" />\n<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>\n</head>\n<body><table width='100%' height='100%'  align='center'><tr> <td align='center'><p style='font-size:14px;'>数据加载失败,请检查网络(0)</p></td></tr></table></body>\n</html>";
			webView.loadData(data, "text/html; charset=utf-8", null);
		}
	}

	/**
	 * 使用getActivity()替代activity
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// activity is used by every later callback here and in the inner classes, so it must be
		// set before onCreateView.
		activity = getActivity();
		Logger.info(TAG, "onAttach context");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		Logger.info(TAG, "onCreateView");
		// Layout and view IDs are looked up by name through ResourceUtil rather than from
		// generated R constants.
		View root = inflater.inflate(ResourceUtil.getLayoutId(activity, "velvilia_detail_view"), container, false);

		View backView = root.findViewById(ResourceUtil.getId(activity, "velvilia_btnBack"));
		backView.setOnClickListener(backClickListener);
		
		closeButton = (Button) root.findViewById(ResourceUtil.getId(activity, "velvilia_close"));
		closeButton.setOnClickListener(new View.OnClickListener() { //content 关闭
			
			@Override
			public void onClick(View v) {
				// Same early-leave warning as goBack, but the visited list is left alone because
				// the ad closes anyway.
				if (pendingHref && !viewCounted && !rerequested) {
					VelviliaUtil.showToast(activity, "无效阅读量，请正常阅读");

					viewCounted = false;
					pendingHref = false;
					timeReached = false;
					elapsedSeconds = 0;
					maxScrollScale = 0;
				}
				
				if (callback != null) {
					callback.onClose();
				}
			}
		});
		
		titleView = (TextView) root.findViewById(ResourceUtil.getId(activity, "velvilia_action_bar_title"));

		progressView = root.findViewById(ResourceUtil.getId(activity, "velvilia_view_progress"));

		// A view recreated for the same fragment instance destroys the WebView left over from the
		// previous view before taking the new one.
		if (webView != null) {
			webView.destroy();
		}
		webView = (ScrollWebView) root.findViewById(ResourceUtil.getId(activity, "velvilia_view_webview"));

		noticeText = (TextView) root.findViewById(ResourceUtil.getId(activity, "velvilia_view_notice_text"));
		noticeView = root.findViewById(ResourceUtil.getId(activity, "velvilia_view_notice"));
		
		WebSettings ws = webView.getSettings();
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		jsBridge = new JsBridge();
		// The interface name must match "window.Methods" in the script that onPageFinished runs on
		// API levels below 19.
		webView.addJavascriptInterface(jsBridge, "Methods"); // JavaScriptInterface
		ws.setJavaScriptEnabled(true);

		ws.setDomStorageEnabled(true);

		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());
		webView.setDownloadListener(new DownloadClient());

		screenWidth = VelviliaUtil.getScreenSize(activity).x;

		// Each new view shows the first title again and starts reporting again, even if an earlier
		// server reply had stopped it.
		updateTitle = true;
		rerequested = false;
		
		return root;
	}

	@Override 
	public void onDestroy() {
		Logger.info(TAG, "onDestroy");
		// Stops and frees the WebView and clears its cache. Setting the field to null makes the
		// null checks in updateCloseButton and onPageFinished skip it.
		if (webView != null) {
			webView.stopLoading();
			webView.clearCache(true);
			webView.destroyDrawingCache();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the clients so page callbacks arriving after the view is gone cannot touch the
		// destroyed progress bar, title or notice views.
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info(TAG, "onPause");
		
		// Stops the dwell timer while paused. elapsedSeconds is kept, so time spent away from the
		// screen is not counted but earlier time is.
		timerHandler.removeMessages(0);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.info(TAG, "onResume");
	
		timerHandler.sendEmptyMessage(0);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.info(TAG, "onSaveInstanceState");
		// Uses the same keys as newInstance so onActivityCreated can read either bundle the same
		// way.
		if(ad != null) {
			outState.putParcelable("ads", ad);
		}
		outState.putInt("time", displaySeconds);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.info(TAG, "onViewCreated");
	}
}
