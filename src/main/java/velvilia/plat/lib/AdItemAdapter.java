/*
 * Binds a list of AdInfo records to check-list rows, turning each record's status code into a
 * button label, colour and background, and routing button taps. Child views found when a row is
 * first inflated are kept in an AdItemViewHolder stored as the row's tag, so recycled rows skip
 * the lookups. A tap on a status-20 ad whose app is installed and whose install-check preference
 * is set does one of two things: it launches the app and starts a LocalService countdown if that
 * ad is the one LocalService is timing, or it starts an AdInstallTask otherwise. Any other tap is
 * forwarded to the hosting CheckListFragment as an item click.
 */
package velvilia.plat.lib;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 支持广告的checklist中item的Adapter
 */
public class AdItemAdapter extends BaseAdapter {
	private static final String TAG = LogHelper.getTag(AdItemAdapter.class);
	private Context context;
	/**
	 * Supplies the ListView and activity used by the click path, so that fragment must still be
	 * attached when a button is tapped.
	 */
	private CheckListFragment host;
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount is zero before setAds is called; setAds stores the caller's list
	 * reference itself.
	 */
	List<AdInfo> ads;

	/**
	 * 构造方法
	 *
	 * @param context
	 *            Activity
	 * @param fragment
	 *            CheckListFragment
	 */
	public AdItemAdapter(Context context, CheckListFragment fragment) {
		this.context = context;
		this.host = fragment;
		this.inflater = LayoutInflater.from(this.context);
		this.ads = new ArrayList<>();
	}

	/**
	 * 设置广告信息列表
	 *
	 * @param ads
	 *            广告信息列表
	 */
	public final void setAds(List<AdInfo> ads) {
		// notifyDataSetChanged makes the ListView query getCount and getView again for the new
		// list.
		this.ads = ads;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ad id serves as the row id and is the value the click path passes on to
		// host.onItemClick.
		return ads.get(position).id;
	}

	/**
	 * 广告选择游戏列表Item View
	 *
	 * @param position
	 *            Item的index
	 * @param convertView
	 *            Item布局的缓存view
	 * @param parent
	 *            父View
	 * @return Item布局view
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdItemViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new AdItemViewHolder();
			// With a null root the layout's own root layout params are not applied, and the
			// ListView assigns its default ones.
			convertView = inflater.inflate(R.layout.velvilia_app_item_check, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.velvilia_imageViewIcon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.velvilia_textViewName);
			viewHolder.promo = (HtmlTextView) convertView.findViewById(R.id.velvilia_textViewPromo);
			viewHolder.statusButton = (Button) convertView.findViewById(R.id.velvilia_status);
			viewHolder.remainNumber = (TextView) convertView
					.findViewById(R.id.velvilia_remain_number);
			// Storing the holder as the tag lets a recycled view take the else branch and skip the
			// findViewById calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AdItemViewHolder) convertView.getTag();
		}

		final AdInfo info = ads.get(position);
		viewHolder.name.setText(info.name);
		// The promo text is rendered as HTML, and HtmlHttpImageGetter loads any image sources it
		// contains over HTTP into the same view.
		viewHolder.promo.setHtml(info.promo,
				new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(viewHolder.promo));
		// Both branches set an image, so a recycled row never keeps the previous ad's icon; the
		// same drawable is used as placeholder, error image and no-URL fallback.
		if (!TextUtils.isEmpty(info.iconUrl)) {
			ImageLoader2.with(context).load(info.iconUrl).fit()
					.placeholder(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.error(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.into(viewHolder.icon);
		} else {
			viewHolder.icon.setImageResource(R.drawable.velvilia_ic_vm_thumbnail_big_apps);
		}

		String oText = "+" + VelviliaUtil.formatAmount(info.reward);
		viewHolder.statusButton.setText(oText);

		// Every branch sets remainNumber visibility, text colour, background and label, because a
		// recycled row still carries the previous row's styling. Case 30 and unknown codes share
		// the reward style; their position before 35 and 99 does not matter, since the switch
		// jumps by value.
		switch (info.status) {
		case 0: // 可安装
			viewHolder.remainNumber.setVisibility(View.GONE);
			// The ad that LocalService is currently timing is highlighted with the main-action
			// background and white text; other installable ads are grey.
			if (LocalService.getTimingAid() == info.id) {
				viewHolder.statusButton.setBackgroundResource(R.drawable.velvilia_main_action);
				viewHolder.statusButton.setTextColor(ContextCompat.getColor(context, android.R.color.white));
			} else {
				viewHolder.statusButton.setTextColor(ContextCompat.getColor(context,
						R.color.velvilia_dotted_line));
				viewHolder.statusButton
						.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
			}
			viewHolder.statusButton.setText("可安装");
			break;
		case 10: // 未到时间
			viewHolder.remainNumber.setVisibility(View.GONE);
			viewHolder.statusButton.setTextColor(ContextCompat.getColor(context,
					R.color.velvilia_dotted_line));
			viewHolder.statusButton
					.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
			viewHolder.statusButton.setText("未到时间");
			break;
		// Status 20 is the only branch that shows the remaining-number view, and, like status 0,
		// it highlights the ad being timed; the label shows the formatted reward.
		case 20:
			viewHolder.remainNumber.setVisibility(View.VISIBLE);
			viewHolder.remainNumber.setText(info.remainNumber);
			if (LocalService.getTimingAid() == info.id) {
				viewHolder.statusButton.setBackgroundResource(R.drawable.velvilia_main_action);
				viewHolder.statusButton.setTextColor(ContextCompat.getColor(context, android.R.color.white));
			} else {
				viewHolder.statusButton.setTextColor(ContextCompat.getColor(context,
						R.color.velvilia_main_color));
				viewHolder.statusButton
						.setBackgroundResource(R.drawable.velvilia_checkitem_main_selector);
			}
			viewHolder.statusButton.setText("+" + VelviliaUtil.formatAmount(info.reward));
			break;
		case 25: // 已抢完
			viewHolder.remainNumber.setVisibility(View.GONE);
			viewHolder.statusButton.setTextColor(ContextCompat.getColor(context,
					R.color.velvilia_dotted_line));
			viewHolder.statusButton
					.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
			viewHolder.statusButton.setText("已抢完");
			break;
		case 30:
		default:
			viewHolder.remainNumber.setVisibility(View.GONE);
			viewHolder.statusButton.setTextColor(ContextCompat.getColor(context,
					R.color.velvilia_main_color));
			viewHolder.statusButton
					.setBackgroundResource(R.drawable.velvilia_checkitem_main_selector);
			viewHolder.statusButton.setText("+" + VelviliaUtil.formatAmount(info.reward));
			break;
		case 35: // 审核中
			viewHolder.remainNumber.setVisibility(View.GONE);
			viewHolder.statusButton.setTextColor(ContextCompat.getColor(context,
					R.color.velvilia_dotted_line));
			viewHolder.statusButton
					.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
			viewHolder.statusButton.setText("审核中");
			break;
		case 99: // 已完成
			viewHolder.remainNumber.setVisibility(View.GONE);
			viewHolder.statusButton.setTextColor(ContextCompat.getColor(context,
					R.color.velvilia_dotted_line));
			viewHolder.statusButton
					.setBackgroundResource(R.drawable.velvilia_checkitem_grey_selector);
			viewHolder.statusButton.setText("已完成");
			break;
		}

		// A new listener is set on each bind so it captures this row's info and position,
		// replacing the one left on a recycled button.
		viewHolder.statusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// Three conditions gate the launch/install path: status 20, the package installed,
				// and a preference flag keyed by package and ad id, for example
				// "install_com.example.game_42_check".
				boolean pName = VelviliaUtil.isAppInstalled(context, info.packageName);
				boolean pv = PrefUtil.getBoolean(context,
						String.format("install_%s_%s_check", info.packageName, info.id));
				if (20 == info.status && pName && pv) {
					// Only the ad LocalService is timing is launched; any other ad that passes the
					// gate goes to installation instead.
					if (LocalService.getTimingAid() == info.id) {
						if (VelviliaUtil.launchApp(context, info.packageName)) {
							int expTime = VelviliaUtil.getExpTime(info);
							int millisInFuture = LocalService.getRemainingTime(info.id,
									expTime);
							// When the remaining time still equals the full expTime, nothing has
							// been counted off, so the ad's countdownTip (if non-empty) is shown
							// instead of a formatted remaining time.
							if (millisInFuture == expTime) {
								Logger.d(TAG, "WARN WARN WARN !!!");
								if (!TextUtils.isEmpty(info.countdownTip)) {
									VelviliaUtil.showToast(context, info.countdownTip);
								}
							} else {
								VelviliaUtil.showToast(
										context,
										VelviliaDialogUtil
												.formatRemainingTime(
														context,
														millisInFuture));
							}
							// moment the countdown started, derived from the
							// remaining time
							long elapsedRealtime = SystemClock
									.elapsedRealtime()
									- (expTime - millisInFuture) * 1000;
							// The times are treated as seconds and scaled by 1000 against
							// elapsedRealtime milliseconds; for example, expTime 60 with 45
							// remaining gives a start 15000 ms before now, stored under the
							// package name followed by "package_installed_time".
							PrefUtil.putLong(context, info.packageName
									+ "package_installed_time",
									elapsedRealtime);

							// The service intent carries the ad id, package, both time values,
							// status and the current elapsedRealtime, plus a fresh random UUID as
							// identityToken, so every launch sends a distinct token.
							Intent i = new Intent(context, LocalService.class);
							i.setAction("velvilia.plat.intent.action.COUNTTIMER");
							i.putExtra("aid",
									info.id);
							i.putExtra("packageName",
									info.packageName);
							i.putExtra(
									"expTime",
									expTime);
							i.putExtra(
									"millisInFuture",
									millisInFuture);
							i.putExtra(
									"status",
									info.status);
							i.putExtra(
									"elapsedRealtime",
									SystemClock.elapsedRealtime());

							String identityToken = UUID.randomUUID()
									.toString();
							i.putExtra(
									"identityToken",
									identityToken);
							context.startService(i);
						} else {
							// The launch failed; the toast text is looked up by resource name.
							VelviliaUtil
									.showToast(context,
											ResourceUtil
													.getString(context,
															"velvilia_appinstalled_not"));
						}
					} else {
						// When canInstall returns false nothing happens and no message is shown.
						if (VelviliaUtil.canInstall(host.getActivity())) {
							AdInstallTask task = new AdInstallTask(
									host.getActivity(), info);
							task.execute();
						}
					}
				} else {
					// Converts the adapter position to a ListView child index: header views shift
					// positions by their count, and children are indexed from the first visible
					// row. For example, position 5 with one header and first visible 3 gives id 6
					// and child 3.
					ListView list = host.mListView;
					int offset = list.getHeaderViewsCount();
					int id = position + offset;
					int visiblePosition = id - list.getFirstVisiblePosition();
					View view = list.getChildAt(visiblePosition);
					// A row scrolled out of view has no child view, so the click is dropped
					// instead of being passed on with a null view.
					if (view != null) {
						host.onItemClick(list, view, id, info.id);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 广告选择游戏列表Item View Holder
	 */
	static final class AdItemViewHolder {
		/** 小图标图片控件 */
		public ImageView icon;
		/** 应用名称控件 */
		public TextView name;
		/** 提示文字控件 */
		public HtmlTextView promo;
		/** 状态按钮控件 */
		public Button statusButton;
		/** 剩余数量控件 */
		public TextView remainNumber;
	}
}
