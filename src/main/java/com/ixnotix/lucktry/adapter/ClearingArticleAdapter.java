/*
 * Fills a list with one row per ClearingArticleBean, showing its title, image and the figures from
 * a clearing record. getView inflates a row only when no recycled view is given, and keeps the
 * row's child views in a ViewHolder stored as the view's tag. bindView then fills those cached
 * views. Each bind first writes default time, count and money values and then overwrites them from
 * the bean, so a recycled row never shows figures from an earlier item.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.ClearingArticleBean;
import com.ixnotix.lucktry.helper.ImageLoader2;

import java.util.List;

public class ClearingArticleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so getCount and getItem see the list's current size and contents each
     * time they are called.
     */
    private List<ClearingArticleBean> list;

    public ClearingArticleAdapter(Context context, List<ClearingArticleBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adt_read_money_finish_item, null);
            holder = new ViewHolder(view);
            // The holder is stored on the view so a later call with this recycled view skips the
            // findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(i, holder);
        return view;
    }

    private void bindView(int i, ViewHolder holder) {
        // The defaults are set before the bean is read because a recycled holder still shows the
        // previous row's values.
        holder.timeView.setText(context.getString(R.string.beforeClearTime));
        holder.countView.setText("0");
        holder.moneyView.setText("0");
        ClearingArticleBean bean = list.get(i);
        holder.titleView.setText(bean.getTitle());
        ImageLoader2.with(context).load(bean.getImg()).into(holder.iconView).show();
        // Only the record at index 1 is shown. A bean with one record keeps the defaults; a bean
        // with three records shows the second one.
        if (bean.getClearingdata().size() > 1) {
            holder.timeView.setText(String.valueOf(bean.getClearingdata().get(1).getClearingtime()));
            holder.countView.setText(String.valueOf(bean.getClearingdata().get(1).getClearing_count()));
            holder.moneyView.setText(String.valueOf(bean.getClearingdata().get(1).getMoney()));
        }
    }

    /**
     * Caches the five child views of one inflated row so they are looked up once per row.
     */
    private class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView timeView;
        private TextView countView;
        private TextView moneyView;

        ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_readMoneyTitle_finish);
            iconView = (ImageView) view.findViewById(R.id.iv_readMoneyImg_finish);
            timeView = (TextView) view.findViewById(R.id.tv_shareFirstTime);
            countView = (TextView) view.findViewById(R.id.tv_readMoney_shareFirstNum);
            moneyView = (TextView) view.findViewById(R.id.tv_readMoney_shareFirstIncome);
        }
    }
}
