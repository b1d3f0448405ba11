/*
 * Lists ShouTuBean entries as rows showing an ID, cumulative income, an avatar and a platform
 * icon. getView builds a ShouTuHolder on first inflation and takes it back from the view tag on
 * reuse. setShouTus swaps the list and redraws.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.ShouTuBean;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.helper.ImageLoader2;

import java.util.List;

/**
 * 分成Adapter
 */

public class ShouTuAdapter extends BaseAdapter {

    private Context context;
    private List<ShouTuBean> shouTus;

    public ShouTuAdapter(Context context, List<ShouTuBean> list) {
        this.context = context;
        this.shouTus = list;
    }

    public void setShouTus(List<ShouTuBean> list) {
        this.shouTus = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shouTus.size();
    }

    @Override
    public Object getItem(int position) {
        return getShouTu(position);
    }

    public ShouTuBean getShouTu(int position) {
        return shouTus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShouTuBean shouTuBean = getShouTu(position);
        ShouTuHolder holder;
        if (convertView == null) {
            holder = new ShouTuHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_shoutu, null);
            holder.name = convertView.findViewById(R.id.shoutu_tv_name);
            holder.profit = convertView.findViewById(R.id.shoutu_tv_profit);
            holder.avatar = convertView.findViewById(R.id.shoutu_iv_icon);
            holder.platform = convertView.findViewById(R.id.shoutu_iv_platform);
            convertView.setTag(holder);
        } else {
            holder = (ShouTuHolder) convertView.getTag();
        }
        // The bean's id fills the shike_id format string.
        holder.name.setText(String.format(context.getString(R.string.shike_id), shouTuBean.getId()));
        // Profit is formatted by DealTools.formatNumber and wrapped in fixed Chinese text before
        // and after it.
        String text = "累计收入" + DealTools.formatNumber(shouTuBean.getProfit()) + "元";
        holder.profit.setText(text);

        String url = shouTuBean.getHeadimgurl();
        // TextUtils.isEmpty treats null and "" alike, so both show the default avatar; otherwise
        // the image loads as a circle, with that same drawable shown while loading and on error.
        if (!TextUtils.isEmpty(url))
            ImageLoader2.with(context).load(url).placeholder(R.drawable.top_index_user).error(R.drawable.top_index_user).circle(true).into(holder.avatar).start();
        else
            holder.avatar.setImageResource(R.drawable.top_index_user);

        // Only 0 and 1 set an icon; any other value leaves whatever icon the row already had.
        switch (shouTuBean.getPlatform()) {
            case 0://android
                holder.platform.setImageResource(R.drawable.img_shoutu_android);
                break;
            case 1://ios
                holder.platform.setImageResource(R.drawable.img_shoutu_ios);
                break;
        }

        return convertView;
    }

    class ShouTuHolder {
        TextView name;
        TextView profit;
        ImageView avatar;
        ImageView platform;
    }
}
