/*
 * Feeds an AdapterView with income and expense rows: each InExBean becomes one row showing its
 * text, date and formatted amount. Rows are recycled through an InExHolder kept in the view tag,
 * so getView inflates and looks up views only when no old row is passed in. setItems swaps the
 * whole list and asks the list to redraw.
 */
package com.ixnotix.lucktry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.InExBean;
import com.ixnotix.lucktry.util.DealTools;

import java.util.List;

/**
 * 帐户收支记录Adapter
 */

public class AccountInExAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced wholesale by setItems and read by position in every adapter method.
     */
    private List<InExBean> items;

    public AccountInExAdapter(Context context, List<InExBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getInExBean(position);
    }

    public InExBean getInExBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever setItems replaces the list.
        return position;
    }

    public void setItems(List<InExBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InExBean inExBean = getInExBean(position);
        InExHolder holder;
        if (convertView == null) {
            holder = new InExHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_account_inex, null);
            holder.appName = convertView.findViewById(R.id.inex_tv_appName);
            holder.time = convertView.findViewById(R.id.inex_tv_time);
            holder.cost = convertView.findViewById(R.id.inex_tv_cost);
            convertView.setTag(holder);
        } else {
            holder = (InExHolder) convertView.getTag();
        }

        // An empty app name shows the record's text alone; otherwise the text and the app name
        // fill the account_str_context_appname format, text first.
        if (inExBean.getAppname().equals("")) {
            holder.appName.setText(inExBean.getContext());
        } else {
            String string = String.format(context.getString(R.string.account_str_context_appname), inExBean.getContext(), inExBean.getAppname());
            holder.appName.setText(string);
        }

        holder.time.setText(inExBean.getDate());

        // The earned amount goes through DealTools.formatNumber before display.
        holder.cost.setText(DealTools.formatNumber(inExBean.getEarn()));

        return convertView;
    }

    class InExHolder {
        TextView appName;
        TextView time;
        TextView cost;
    }
}
