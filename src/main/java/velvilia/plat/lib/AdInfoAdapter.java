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

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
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

		AdInfo info = items.get(position);
		holder.name.setText(info.name);
		holder.promo.setHtml(info.promo, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.promo));
		if (!TextUtils.isEmpty(info.iconUrl)) {
			ImageLoader2.with(activity).load(info.iconUrl).fit()
					.placeholder(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.error(R.drawable.velvilia_ic_vm_thumbnail_big_apps)
					.into(holder.icon);
		} else {
			holder.icon.setImageResource(R.drawable.velvilia_ic_vm_thumbnail_big_apps);
		}
		holder.remainNumber.setVisibility(View.GONE);
		holder.statusButton.setText("+" + VelviliaUtil.formatReward(info.reward));
		return convertView;
	}
}
