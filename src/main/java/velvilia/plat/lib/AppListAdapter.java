/*
 * Binds a list of AdInfo entries to ListView rows and picks one of two row layouts for each entry
 * from its status and whether it has finished. Each row shows a name, an icon and HTML text. Its
 * status button is styled by whether the entry's id matches LocalService's current id. Clicking
 * the button either runs the install/timer path or hands the click to the ListView's own
 * item-click listener, as if the row had been tapped. The install/timer path stores a derived
 * start time in preferences and sends a timer intent to LocalService. setItems replaces the whole
 * data set and refreshes the list.
 */
package velvilia.plat.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import velvilia.plat.AdInfo;
import velvilia.plat.AdInstallTask;
import velvilia.plat.LocalService;
import velvilia.plat.util.ImageLoader2;
import velvilia.plat.util.Logger;
import velvilia.plat.util.VelviliaDialogUtil;
import velvilia.plat.util.VelviliaUtil;
import velvilia.plat.util.PrefUtil;
import velvilia.plat.util.ResourceUtil;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AppListAdapter extends BaseAdapter {
	final static String TAG = LogHelper.getTag(AppListAdapter.class);

	/**
	 * Used as the context for inflating rows, loading images, reading preferences and starting the
	 * timer service.
	 */
	Activity activity;
	/**
	 * Kept so a button click can find its row's child view and reuse the list's item-click
	 * listener.
	 */
	ListView listView;
	/**
	 * Held by reference: setItems stores the caller's list itself, so later changes to it show
	 * after the next notifyDataSetChanged. It must not be null, since getCount calls size() on it.
	 */
	List<AdInfo> items;
	private LayoutInflater inflater;

	public AppListAdapter(Activity act, ListView listView) {
		super();
		this.activity = act;
		this.listView = listView;
		inflater = LayoutInflater.from(this.activity);
		items = new ArrayList<AdInfo>();
	}

	public final void setItems(List<AdInfo> list) {
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids come from AdInfo.id, which the click fallback also passes on to the item-click listener.
	 */
	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	/**
	 * Two view types make ListView recycle each layout only into rows of the same type, so a
	 * recycled view's tag holds the holder class that getView expects for that type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// Type 1: started but unfinished tasks use the check layout
	@Override
	public int getItemViewType(int position) {
		AdInfo adinfo = items.get(position);
		if (adinfo.status != 0 && !adinfo.isFinished()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Both branches take the holder from a recycled view's tag and inflate a layout only when
	 * convertView is null. Every field is bound again each time, because a recycled row still
	 * shows the previous entry's data.
	 */
	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			final AppViewHolder holder;

			if (convertView == null) {
				holder = new AppViewHolder();
				convertView = inflater.inflate(R.layout.velvilia_app_item_new, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.velvilia_imageViewIcon);
				holder.name = (TextView) convertView.findViewById(R.id.velvilia_textViewName);
				holder.downloadText = (HtmlTextView) convertView.findViewById(R.id.velvilia_app_down);
				holder.sizeText = (HtmlTextView) convertView.findViewById(R.id.velvilia_app_size);
				holder.promoText = (HtmlTextView) convertView.findViewById(R.id.velvilia_textViewPromo);
				holder.statusButton = (Button) convertView.findViewById(R.id.velvilia_status);
				convertView.setTag(holder);
			} else {
				holder = (AppViewHolder) convertView.getTag();
			}

			// The final AdInfo is captured by the click listener, and each bind sets a new
			// listener, so a recycled button acts on the entry it now shows.
			final AdInfo info = items.get(position);

			holder.name.setText(info.name);
			holder.promoText.setHtml(info.promo, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.promoText));

			// The else branch sets the placeholder directly, so a recycled row with no icon URL
			// shows it instead of the previous entry's icon.
			if(!TextUtils.isEmpty(info.iconUrl)){
				ImageLoader2.with(activity)
					.load(info.iconUrl)
					.cacheOnDisk()
					.placeholder(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.error(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.into(holder.icon);
			}else{
				holder.icon.setImageResource(R.drawable.velvilia_ic_vm_thumbnail_big_apps);
			}
			holder.downloadText.setHtml(info.downText, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.downloadText));
			holder.sizeText.setHtml(info.sizeText, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.sizeText));
			// The entry whose id equals LocalService.getCurrentAid() gets the filled action
			// background and white text; other entries get the main-color selector.
			if(LocalService.getCurrentAid() == info.id){
				holder.statusButton.setBackgroundResource(R.drawable.velvilia_main_action);
				holder.statusButton.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
			} else {
				holder.statusButton.setTextColor(ContextCompat.getColor(activity, R.color.velvilia_main_color));
				holder.statusButton.setBackgroundResource(R.drawable.velvilia_checkitem_main_selector);
			}
			holder.statusButton.setText(info.statusText);
			holder.statusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View v) {
					boolean isInstalled = VelviliaUtil.isPackageInstalled(activity, info.packageName);
					// The preference flag key is "install_<packageName>_<id>_check". For example,
					// package com.example.app with id 42 gives install_com.example.app_42_check.
					// The type 1 listener reads the same key.
					boolean isCheckStatus = PrefUtil.getBoolean(activity, String.format("install_%s_%s_check", info.packageName,	info.id));

					// The install/timer path needs three conditions at once: this entry is the
					// current one, its package is installed and the check flag is set. Otherwise
					// the click falls through to the row click.
					if(LocalService.getCurrentAid() == info.id && isInstalled && isCheckStatus){
						if(VelviliaUtil.isInstallReady(activity, info.packageName)){
							VelviliaUtil.startInstall(activity, info);

							int expTime = VelviliaUtil.getExpireTime(info);
							int millisInFuture = LocalService.getRemainingTime(info.id, expTime);
							// A remaining time equal to the full expiry time means none of it has
							// run yet. In that case the entry's own message is shown, if it has
							// one, instead of a countdown.
							if(millisInFuture == expTime){
								Logger.error(TAG, "WARN WARN WARN !!!");
								if(!TextUtils.isEmpty(info.message)) {
									VelviliaUtil.showToast(activity, info.message);
								}
							}else {
								VelviliaUtil.showToast(activity, VelviliaDialogUtil.formatRemainingTime(activity, millisInFuture));
							}

							// Elapsed time is expTime minus the remaining value. It is multiplied
							// by 1000 before being subtracted from elapsedRealtime(), which is in
							// milliseconds. For example, expTime 180 and remaining 120 give 60,
							// stored as now minus 60000.
							int timerelapsed = expTime - millisInFuture;
							String package_install_tag = info.packageName + "package_installed_time";
							PrefUtil.putLong(activity, package_install_tag, SystemClock.elapsedRealtime() - timerelapsed*1000);

							// The timer intent carries the id, package, expiry, remaining time and
							// status. It adds the current elapsedRealtime and a fresh random
							// identityToken on every click.
							Intent timerIntent = new Intent(activity, LocalService.class);
							timerIntent.setAction("velvilia.plat.intent.action.COUNTTIMER");
							timerIntent.putExtra("aid", info.id);
							timerIntent.putExtra("packageName", info.packageName);
							timerIntent.putExtra("expTime", expTime);
							timerIntent.putExtra("millisInFuture", millisInFuture);
							timerIntent.putExtra("status", info.status);
							timerIntent.putExtra("elapsedRealtime", SystemClock.elapsedRealtime());
							timerIntent.putExtra("identityToken", UUID.randomUUID().toString());
							activity.startService(timerIntent);
						}else{
							VelviliaUtil.showToast(activity, ResourceUtil.getString(activity, "velvilia_appinstalled_not"));
						}

					}else{
						// Converts the adapter position to the list's child index: header rows
						// shift it up, and only visible rows are children. For example, 1 header
						// and position 3 give list position 4; with first visible position 2, that
						// is child index 2. A row scrolled out of view gives null, and the click
						// is dropped.
						int headerViewsCount = listView.getHeaderViewsCount();
						int actualPos = position + headerViewsCount;
						int positionInGrid = actualPos - listView.getFirstVisiblePosition();
						View positionView = listView.getChildAt(positionInGrid);
						if (positionView != null) {
							AdapterView.OnItemClickListener $_listener = listView.getOnItemClickListener();
							if ($_listener != null) {
								$_listener.onItemClick(listView, positionView, actualPos, info.id);
							}
						}
					}

				}
			});
		}else {
			// This row type uses AdItemAdapter's holder class with the check layout and adds a
			// remaining-count label.
			final AdItemAdapter.AdItemViewHolder holder;

			if (convertView == null) {
				holder = new AdItemAdapter.AdItemViewHolder();
				convertView = inflater.inflate(R.layout.velvilia_app_item_check, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.velvilia_imageViewIcon);
				holder.name = (TextView) convertView.findViewById(R.id.velvilia_textViewName);
				holder.promo = (HtmlTextView) convertView.findViewById(R.id.velvilia_textViewPromo);
				holder.statusButton = (Button) convertView.findViewById(R.id.velvilia_status);
				holder.remainNumber = (TextView) convertView.findViewById(R.id.velvilia_remain_number);
				convertView.setTag(holder);
			} else {
				holder = (AdItemAdapter.AdItemViewHolder) convertView.getTag();
			}

			final AdInfo info = items.get(position);

			holder.name.setText(info.name);
			holder.promo.setHtml(info.promo, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.promo));

			if(!TextUtils.isEmpty(info.iconUrl)) {
				ImageLoader2.with(activity)
					.load(info.iconUrl)
					.cacheOnDisk()
					.placeholder(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.error(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.into(holder.icon);
			}else{
				holder.icon.setImageResource(R.drawable.velvilia_ic_vm_thumbnail_big_apps);
			}
			// The reward text is only the starting label; the switch below sets the text again for
			// each status.
			String status_text = "+" + VelviliaUtil.formatReward(info.reward);
			holder.statusButton.setText(status_text);
			// Case order does not matter in a Java switch. Cases 35 and 25 still reach their own
			// branches although they come after the 30/default branch, which handles 30 and any
			// unlisted status. Only status 20 shows the remaining-count label.
			switch (info.status){
				case 0:
					holder.remainNumber.setVisibility(View.GONE);
					holder.statusButton.setTextColor(ContextCompat.getColor(activity,R.color.velvilia_dotted_line));
					holder.statusButton.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
					status_text = "可安装";
					holder.statusButton.setText(status_text);
					break;
				case 10:
					holder.remainNumber.setVisibility(View.GONE);
					holder.statusButton.setTextColor(ContextCompat.getColor(activity,R.color.velvilia_dotted_line));
					holder.statusButton.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
					status_text = "未到时间";
					holder.statusButton.setText(status_text);
					break;
				case 20:
					holder.remainNumber.setVisibility(View.VISIBLE);
					holder.remainNumber.setText(info.remainText);
					holder.statusButton.setText("+" + VelviliaUtil.formatReward(info.reward));
					if(LocalService.getCurrentAid() == info.id){
						holder.statusButton.setBackgroundResource(R.drawable.velvilia_main_action);
						holder.statusButton.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
					} else {
						holder.statusButton.setTextColor(ContextCompat.getColor(activity, R.color.velvilia_main_color));
						holder.statusButton.setBackgroundResource(R.drawable.velvilia_checkitem_main_selector);
					}
					break;
				case 99:
					holder.remainNumber.setVisibility(View.GONE);
					holder.statusButton.setTextColor(ContextCompat.getColor(activity,R.color.velvilia_dotted_line));
					holder.statusButton.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
					status_text = "已完成";
					holder.statusButton.setText(status_text);
					break;
				case 30:
				default:
					holder.remainNumber.setVisibility(View.GONE);
					holder.statusButton.setTextColor(ContextCompat.getColor(activity,R.color.velvilia_main_color));
					holder.statusButton.setBackgroundResource(R.drawable.velvilia_checkitem_main_selector);
					status_text = "+" + VelviliaUtil.formatReward(info.reward);
					holder.statusButton.setText(status_text);
					break;
				case 35:
					holder.remainNumber.setVisibility(View.GONE);
					holder.statusButton.setTextColor(ContextCompat.getColor(activity,R.color.velvilia_dotted_line));
					holder.statusButton.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
					status_text = "审核中";
					holder.statusButton.setText(status_text);
					break;
				case 25:
					holder.remainNumber.setVisibility(View.GONE);
					holder.statusButton.setTextColor(ContextCompat.getColor(activity,R.color.velvilia_dotted_line));
					holder.statusButton.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
					status_text = "已抢完";
					holder.statusButton.setText(status_text);
					break;
			}
			holder.statusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isInstalled = VelviliaUtil.isPackageInstalled(activity, info.packageName);
					boolean isCheckStatus = PrefUtil.getBoolean(activity, String.format("install_%s_%s_check", info.packageName, info.id));
					// Here the gate is status 20 rather than the current id. When this entry is
					// not yet the current one, an install task is started instead of the timer,
					// and only if the network is available.
					if (20 == info.status && isInstalled && isCheckStatus) {
						if(LocalService.getCurrentAid() != info.id) {
							if (!VelviliaUtil.isNetworkAvailable(activity))
								return;

							new AdInstallTask(activity, info).execute();

						} else {

							// Unlike the type 0 listener, this path does not call startInstall. It
							// only works out the countdown, stores the derived start time and
							// starts the LocalService timer with the same extras.
							if (VelviliaUtil.isInstallReady(activity, info.packageName)) {
								int expTime = VelviliaUtil.getExpireTime(info);
								int millisInFuture = LocalService.getRemainingTime(info.id, expTime);
								if (millisInFuture == expTime) {
									Logger.error(TAG, "WARN WARN WARN !!!");
									if (!TextUtils.isEmpty(info.message)) {
										VelviliaUtil.showToast(activity, info.message);
									}
								} else {
									VelviliaUtil.showToast(activity, VelviliaDialogUtil.formatRemainingTime(activity, millisInFuture));
								}

								int timerelapsed = expTime - millisInFuture;
								String package_install_tag = info.packageName + "package_installed_time";
								PrefUtil.putLong(activity, package_install_tag, SystemClock.elapsedRealtime() - timerelapsed * 1000);

								Intent timerIntent = new Intent(activity, LocalService.class);
								timerIntent.setAction("velvilia.plat.intent.action.COUNTTIMER");
								timerIntent.putExtra("aid", info.id);
								timerIntent.putExtra("packageName", info.packageName);
								timerIntent.putExtra("expTime", expTime);
								timerIntent.putExtra("millisInFuture", millisInFuture);
								timerIntent.putExtra("status", info.status);
								timerIntent.putExtra("elapsedRealtime", SystemClock.elapsedRealtime());
								timerIntent.putExtra("identityToken", UUID.randomUUID().toString());
								activity.startService(timerIntent);
							} else {
								VelviliaUtil.showToast(activity, ResourceUtil.getString(activity, "velvilia_appinstalled_not"));
							}
						}
					}else {
						// Same position-to-child mapping as in the type 0 listener.
						int headerViewsCount = listView.getHeaderViewsCount();
						int actualPos = position + headerViewsCount;
						int positionInGrid = actualPos - listView.getFirstVisiblePosition();
						View positionView = listView.getChildAt(positionInGrid);
						if (positionView != null) {
							AdapterView.OnItemClickListener $_listener = listView.getOnItemClickListener();
							if ($_listener != null) {
								$_listener.onItemClick(listView, positionView, actualPos, info.id);
							}
						}
					}

				}
			});
		}

		return convertView;
	}


	/**
	 * Views of the velvilia_app_item_new row, kept as the row's tag.
	 */
	static final class AppViewHolder {
		public ImageView icon;
		public TextView name;
		public HtmlTextView downloadText;
		public HtmlTextView sizeText;
		public HtmlTextView promoText;
		public Button statusButton;
	}

}
