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
 * Rows of the CPL ads the user has taken part in (AdListFragment2). Each row shows the CPL reward
 * earned so far, which the CPLGET.SUCCESS broadcast updates. A tap anywhere on a row is the list's
 * item click.
 */
public class AdCheckListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	public List<AdInfo> ads;

	public AdCheckListAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.ads = new ArrayList<AdInfo>();
	}

	/**
	 * Keeps the given list itself and redraws.
	 */
	public void setAds(List<AdInfo> ads) {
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
		return ads.get(position).id;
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
			holder.statusButton.setClickable(false);
			holder.statusButton.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (AdItemAdapter.AdItemViewHolder) convertView.getTag();
		}

		AdInfo info = ads.get(position);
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
		holder.statusButton.setText("+" + VelviliaUtil.formatReward(info.cplReward));
		return convertView;
	}
}
