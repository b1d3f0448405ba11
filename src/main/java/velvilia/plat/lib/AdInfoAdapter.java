package velvilia.plat.lib;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velvilia.plat.AdInfo;
import velvilia.plat.util.ImageLoader2;
import velvilia.plat.util.VelviliaUtil;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Rows of the view-ad list. AdListFragment3 replaces and sorts items in place and then calls
 * notifyDataSetChanged. A tap anywhere on a row is the list's item click.
 */
public class AdInfoAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	public ArrayList<AdInfo> items;

	public AdInfoAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = new ArrayList<AdInfo>();
	}

	/** The ads shown, one a row. */
	protected List<AdInfo> rows() {
		return items;
	}

	/** The reward that a row's button shows. */
	protected double rewardOf(AdInfo info) {
		return info.reward;
	}

	@Override
	public int getCount() {
		return rows().size();
	}

	@Override
	public Object getItem(int position) {
		return rows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return rows().get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdItemAdapter.AdItemViewHolder holder;
		if (convertView == null) {
			holder = new AdItemAdapter.AdItemViewHolder();
			convertView = inflater.inflate(R.layout.velvilia_app_item_check, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.velvilia_imageViewIcon);
			holder.name = (TextView) convertView.findViewById(R.id.velvilia_textViewName);
			holder.promo = (HtmlTextView) convertView.findViewById(R.id.velvilia_textViewPromo);
			holder.statusButton = (Button) convertView.findViewById(R.id.velvilia_status);
			holder.remainNumber = (TextView) convertView.findViewById(R.id.velvilia_remain_number);
			// The button only shows the reward; the tap goes to the row.
			holder.statusButton.setClickable(false);
			holder.statusButton.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (AdItemAdapter.AdItemViewHolder) convertView.getTag();
		}

		AdInfo info = rows().get(position);
		holder.name.setText(info.name);
		holder.promo.setHtml(info.promo, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.promo));
		showIcon(activity, info, holder.icon);
		holder.remainNumber.setVisibility(View.GONE);
		holder.statusButton.setText("+" + VelviliaUtil.formatReward(rewardOf(info)));
		return convertView;
	}

	/** The ad's icon from its URL, or the placeholder when it has none or it fails to load. */
	static void showIcon(Activity activity, AdInfo info, ImageView icon) {
		if (!TextUtils.isEmpty(info.iconUrl)) {
			ImageLoader2.with(activity).load(info.iconUrl).fit()
					.placeholder(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.error(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.into(icon);
		} else {
			icon.setImageResource(R.drawable.velvilia_ic_vm_thumbnail_big_apps);
		}
	}
}
