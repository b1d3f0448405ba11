package velvilia.plat.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import velvilia.plat.AdInfo;
import velvilia.plat.util.VelviliaUtil;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Rows of the CPL ad list. AdListFragment replaces adInfos wholesale and then calls
 * notifyDataSetChanged. A tap anywhere on a row, the reward button included, is the list's item
 * click.
 */
public class AdListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	public ArrayList<AdInfo> adInfos;

	public AdListAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.adInfos = new ArrayList<AdInfo>();
	}

	@Override
	public int getCount() {
		return adInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return adInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return adInfos.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppListAdapter.AppViewHolder holder;
		if (convertView == null) {
			holder = new AppListAdapter.AppViewHolder();
			convertView = inflater.inflate(R.layout.velvilia_app_item_new, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.velvilia_imageViewIcon);
			holder.name = (TextView) convertView.findViewById(R.id.velvilia_textViewName);
			holder.downloadText = (HtmlTextView) convertView.findViewById(R.id.velvilia_app_down);
			holder.sizeText = (HtmlTextView) convertView.findViewById(R.id.velvilia_app_size);
			holder.promoText = (HtmlTextView) convertView.findViewById(R.id.velvilia_textViewPromo);
			holder.statusButton = (Button) convertView.findViewById(R.id.velvilia_status);
			// The button only shows the reward; the tap goes to the row.
			holder.statusButton.setClickable(false);
			holder.statusButton.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (AppListAdapter.AppViewHolder) convertView.getTag();
		}

		AdInfo info = adInfos.get(position);
		holder.name.setText(info.name);
		holder.promoText.setHtml(info.promo, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.promoText));
		holder.downloadText.setHtml(info.downText, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.downloadText));
		holder.sizeText.setHtml(info.sizeText, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.sizeText));
		AdInfoAdapter.showIcon(activity, info, holder.icon);
		holder.statusButton.setText("+" + VelviliaUtil.formatReward(info.reward));
		return convertView;
	}
}
