package velvilia.plat.lib;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.widget.Toast;

import org.json.JSONArray;

import velvilia.plat.AdCallback;
import velvilia.plat.AdInfo;
import velvilia.plat.AdItem;
import velvilia.plat.VelviliaConnect;
import velvilia.plat.util.ApiResult;
import velvilia.plat.util.ImageInfo;
import velvilia.plat.util.ResourceUtil;
import velvilia.plat.util.VelviliaUtil;

/**
 * Common part of the ad wall's detail screens: one fragment in the velvilia_id_container frame,
 * made from the start intent's extras, and the AdCallback navigation the fragments call on their
 * host.
 */
abstract class VelviliaFmtActivity extends FragmentActivity implements AdCallback {
	private static final int REQUEST_PICK_SCREENSHOT = 1;

	/**
	 * The task whose screenshot the gallery is picking; kept in the saved state, as the screen can be
	 * made again while the gallery is open.
	 */
	private AdItem uploadItem;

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
		} else {
			uploadItem = savedInstanceState.getParcelable("uploadItem");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("uploadItem", uploadItem);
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
	 * The user picks the task's screenshot in the gallery; onActivityResult sends it.
	 */
	@Override
	public void openUpload(AdItem item, int type) {
		uploadItem = item;
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				REQUEST_PICK_SCREENSHOT);
	}

	@Override
	public void uploadScreenshot(AdItem item, int category) {
		openUpload(item, category);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_SCREENSHOT && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				ImageInfo image = new ImageInfo();
				image.path = cursor.getString(0);
				new UploadTask(uploadItem).execute(image);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Sends the screenshot (du.json), shows the server's answer, and has the screen's fragment load
	 * the task's new state.
	 */
	private final class UploadTask extends AsyncTask<ImageInfo, Void, ApiResult> {
		private final AdItem item;

		UploadTask(AdItem item) {
			this.item = item;
		}

		@Override
		protected ApiResult doInBackground(ImageInfo... images) {
			SparseArray<ImageInfo> files = new SparseArray<>();
			files.put(0, images[0]);
			VelviliaConnect.init(VelviliaFmtActivity.this);
			return new ApiResult(VelviliaConnect.uploadData(item.id, files, new JSONArray()));
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			if (isFinishing() || !result.check(VelviliaFmtActivity.this, "upload")) {
				return;
			}
			VelviliaUtil.showToast(VelviliaFmtActivity.this, result.msg);
			Intent update = new Intent("velvilia.plat.intent.action.UPDATE.UI");
			update.setPackage(getPackageName());
			update.putExtra("id", item.taskId);
			sendBroadcast(update);
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.velvilia_id_container);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
			}
		}
	}
}
