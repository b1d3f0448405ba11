package com.ixnotix.lucktry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.ExtractCashBean;
import com.ixnotix.lucktry.util.DealTools;

import java.util.List;

/**
 * 提现金额Adapter: the amount tiles of the cash-out screens; the chosen tile is highlighted.
 */
public class ExtractCashAdapter extends BaseAdapter {

    private Context context;
    private List<ExtractCashBean> items;
    private int selectedPosition = 0;

    public ExtractCashAdapter(Context context, List<ExtractCashBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list and redraws.
     */
    public void setItems(List<ExtractCashBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView price;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_extract_cash, null);
            price = (TextView) convertView.findViewById(R.id.extract_cash_item_tv_price);
            convertView.setTag(price);
        } else {
            price = (TextView) convertView.getTag();
        }

        price.setText(DealTools.formatNumber(String.valueOf(items.get(position).getPrice())) + "元");
        if (position == selectedPosition) {
            price.setBackgroundResource(R.drawable.bg_red_radiu_solid);
            price.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            price.setBackgroundResource(R.drawable.bg_grey_radiu_solid);
            price.setTextColor(context.getResources().getColor(R.color.black));
        }

        return convertView;
    }
}
