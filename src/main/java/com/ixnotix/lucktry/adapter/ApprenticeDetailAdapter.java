/*
 * Fills an AdapterView with ApprenticeDetailBean rows that show a nickname, money, creation date
 * and platform. getView reuses convertView when the list hands one back. An ApprenticeDetailHolder
 * stored as the view's tag keeps the found child views. The date text comes from
 * DealTools.formatDate with the yyyy-MM-dd pattern.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.ApprenticeDetailBean;
import com.ixnotix.lucktry.util.DealTools;

import java.text.ParseException;
import java.util.List;

public class ApprenticeDetailAdapter extends BaseAdapter {

    private List<ApprenticeDetailBean> apprentices;
    private Context context;

    public ApprenticeDetailAdapter(Context context, List<ApprenticeDetailBean> apprentices) {
        this.context = context;
        this.apprentices = apprentices;
    }

    @Override
    public int getCount() {
        return apprentices.size();
    }

    @Override
    public Object getItem(int position) {
        return apprentices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ApprenticeDetailHolder holder;

        // A new row is inflated only when there is nothing to recycle. The holder is set as the
        // tag so a later reuse can read it back instead of calling findViewById again.
        if (null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoutu_detail, null);
            holder = new ApprenticeDetailHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ApprenticeDetailHolder) convertView.getTag();
        }

        ApprenticeDetailBean bean = apprentices.get(position);
        holder.nameView.setText(bean.getNickname());
        // Money is shown through String.valueOf, with no number formatting.
        holder.incomeView.setText(String.valueOf(bean.getMoney()));
        // On a parse failure the date text is cleared and the error is only printed.
        try {
            holder.dateView.setText(DealTools.formatDate(bean.getCreatetime(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            holder.dateView.setText("");
            e.printStackTrace();
        }
        // Platform 0 shows android; every other value, not only 1, shows ios.
        holder.platformView.setText(bean.getPlatform() == 0 ? "android" : "ios");


        return convertView;
    }

    /**
     * Caches the four text views of one item_shoutu_detail row.
     */
    class ApprenticeDetailHolder {

        private TextView incomeView, nameView, dateView, platformView;

        ApprenticeDetailHolder(View convertView) {
            this.incomeView = (TextView) convertView.
                    findViewById(R.id.item_shoutu_detail_totalIncome);
            this.nameView = (TextView) convertView.
                    findViewById(R.id.item_shoutu_detail_tudiname);
            this.dateView = (TextView) convertView.
                    findViewById(R.id.item_shoutu_detail_registerTime);
            this.platformView = (TextView) convertView.
                    findViewById(R.id.item_shoutu_detail_system);
        }
    }
}
