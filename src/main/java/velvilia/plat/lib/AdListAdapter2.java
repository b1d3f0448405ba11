/*
 * Binds a list of AdItem records to rows of the velvilia_deep_item_new layout for a ListView. The
 * list starts empty and is filled through the package-visible ads field. getView reuses recycled
 * rows through a ViewHolder kept in each row's tag, then fills in the name, the HTML promo text,
 * the icon, the reward and a review-status label.
 */
package velvilia.plat.lib;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velvilia.plat.AdItem;
import velvilia.plat.util.ImageLoader2;
import velvilia.plat.util.VelviliaUtil;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public final class AdListAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * getCount, getItem, getItemId and getView all read this list directly, so code that changes
	 * it must call notifyDataSetChanged before the list redraws.
	 */
	List<AdItem> ads;

	public AdListAdapter2(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.ads = new ArrayList<AdItem>();
	}

	@Override
	public int getCount() {
		return this.ads.size();
	}

	@Override
	public Object getItem(int position) {
		return this.ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the ad's own id, not its position.
		return this.ads.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only once; a recycled row reuses the holder
		// stored as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.velvilia_deep_item_new, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.velvilia_imageViewIcon);
			holder.name = (TextView) convertView.findViewById(R.id.velvilia_textViewName);
			holder.downloads = (TextView) convertView.findViewById(R.id.velvilia_app_down);
			holder.size = (TextView) convertView.findViewById(R.id.velvilia_app_size);
			holder.promo = (HtmlTextView) convertView.findViewById(R.id.velvilia_textViewPromo);
			holder.status = (TextView) convertView.findViewById(R.id.velvilia_status);
			holder.waitStatus = (TextView) convertView.findViewById(R.id.velvilia_wait_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdItem item = this.ads.get(position);

		holder.name.setText(item.name);

		// The promo is rendered as HTML, and the image getter is bound to this view so images
		// referenced in the markup are fetched over HTTP.
		holder.promo.setHtml(item.promoHtml, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.promo));

		if (!TextUtils.isEmpty(item.iconUrl)) {
			ImageLoader2.with(this.context).load(item.iconUrl).fit().placeholder(R.drawable.velvilia_ic_vm_thumbnail_big_apps).error(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.into(holder.icon);
		} else {
			// Setting the placeholder here replaces any icon a recycled row still shows.
			holder.icon.setImageResource(R.drawable.velvilia_ic_vm_thumbnail_big_apps);
		}
		// The reward gets a leading plus sign, so a reward that VelviliaUtil formats as 10 shows
		// as +10.
		String apvs = "+" + VelviliaUtil.formatReward(item.reward);
		holder.status.setText(apvs);

		// 审核状态
		if (item.auditStatus == 2) {
			holder.waitStatus.setText("审核中");
			holder.waitStatus.setVisibility(View.VISIBLE);
		} else if (item.auditStatus == 3) {
			holder.waitStatus.setText("审核不过");
			holder.waitStatus.setVisibility(View.VISIBLE);
		}else if (item.auditStatus == 9) {
			holder.waitStatus.setText("审核通过");
			holder.waitStatus.setVisibility(View.VISIBLE);
		} else {
			// Any other status hides the label, so a recycled row that showed a status does not
			// keep it.
			holder.waitStatus.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the views looked up from one inflated row, so binding skips findViewById.
	 */
	static final class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView downloads;
		public TextView size;
		public HtmlTextView promo;
		public TextView status;
		public TextView waitStatus;
	}
}
