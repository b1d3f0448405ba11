package velvilia.plat.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import velvilia.plat.AdCallback;
import velvilia.plat.AdInfo;
import velvilia.plat.AdItem;
import velvilia.plat.util.ResourceUtil;
import velvilia.plat.util.VelviliaUtil;

/**
 * Common part of the ad wall's detail screens: one fragment in the velvilia_id_container frame,
 * made from the start intent's extras, and the AdCallback navigation the fragments call on their
 * host.
 */
abstract class VelviliaFmtActivity extends FragmentActivity implements AdCallback {
	private static final String TAG = LogHelper.getTag(VelviliaFmtActivity.class);

	/**
	 * The screen's fragment for the extras of the start intent.
	 */
	abstract Fragment createFragment(Intent intent);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velvilia_fmt_activity);
		// After a recreation the fragment manager has put the fragment back already.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.velvilia_id_container, createFragment(getIntent())).commit();
		}
	}

	/**
	 * An intent for a screen that is already open (the ad notifications bring it to the front)
	 * becomes the activity's intent, flagged "isNewIntent"; the fragment takes the new extras in
	 * onResume and clears the flag.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.putExtra("isNewIntent", true);
		setIntent(intent);
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onDeepClosed() {
		finish();
	}

	@Override
	public void goBack() {
		onBackPressed();
	}

	@Override
	public void onBack() {
		onBackPressed();
	}

	@Override
	public void onHomeClick() {
		finish();
	}

	/**
	 * The server no longer offers the ad, so its screen closes.
	 */
	@Override
	public void onAdUnavailable() {
		finish();
	}

	@Override
	public void openUrl(String url, int cat) {
		Intent intent = new Intent(this, VelviliaFmtActivityHtml.class);
		intent.putExtra("url", url);
		intent.putExtra("cat", cat);
		startActivity(intent);
	}

	/**
	 * A task that is an ad of its own opens on the install screen.
	 */
	@Override
	public void openAd(AdInfo info) {
		Intent intent = new Intent(this, VelviliaFmtActivityInstall.class);
		intent.putExtra("ads", info);
		startActivity(intent);
	}

	/**
	 * A category 1 task opens its app directly.
	 */
	@Override
	public void openAdItem(AdItem item) {
		if (!VelviliaUtil.launchApp(this, item.packageName)) {
			Toast.makeText(this, ResourceUtil.getString(this, "velvilia_appinstalled_not"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The screenshot upload screen is not part of these sources, so the request is only logged.
	 */
	@Override
	public void openUpload(AdItem item, int type) {
		LogHelper.logWarning(TAG, "openUpload no upload screen, dps:" + item.id + " type:" + type);
	}

	@Override
	public void uploadScreenshot(AdItem item, int category) {
		LogHelper.logWarning(TAG, "uploadScreenshot no upload screen, dps:" + item.id + " category:" + category);
	}
}
