package com.ixnotix.lucktry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.AwardListBean;
import com.ixnotix.lucktry.helper.ImageLoader2;

import java.util.List;

/**
 * 奖品清单Adapter: one row per prize received, with its picture, name and date.
 */
public class AwardListAdapter extends BaseAdapter {

    private Context context;
    private List<AwardListBean> awards;

    public AwardListAdapter(Context context, List<AwardListBean> awards) {
        this.context = context;
        this.awards = awards;
    }

    /**
     * Replaces the list and redraws.
     */
    public void setAwards(List<AwardListBean> awards) {
        this.awards = awards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return awards.size();
    }

    @Override
    public Object getItem(int position) {
        return awards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AwardHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_award_list, null);
            holder = new AwardHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.award_iv_img);
            holder.name = (TextView) convertView.findViewById(R.id.award_tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.award_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (AwardHolder) convertView.getTag();
        }

        AwardListBean award = awards.get(position);
        ImageLoader2.with(context)
                .load(award.getImg())
                .placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon)
                .into(holder.img)
                .show();
        holder.name.setText(award.getName());
        holder.time.setText(award.getTime());

        return convertView;
    }

    class AwardHolder {
        ImageView img;
        TextView name;
        TextView time;
    }
}
