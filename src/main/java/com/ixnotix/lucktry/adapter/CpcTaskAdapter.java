package com.ixnotix.lucktry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.CPCTaskListBean;
import com.ixnotix.lucktry.util.DealTools;

import java.util.List;

/**
 * CPC任务列表Adapter: each task shows its reward and how many are left today; used-up tasks are
 * greyed.
 */
public class CpcTaskAdapter extends BaseAdapter {

    private Context context;
    private List<CPCTaskListBean> tasks;

    public CpcTaskAdapter(Context context, List<CPCTaskListBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CpcHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_cpc_task, null);
            holder = new CpcHolder();
            holder.title = (TextView) convertView.findViewById(R.id.cpc_item_tv_title);
            holder.money = (TextView) convertView.findViewById(R.id.cpc_item_tv_money);
            holder.rest = (TextView) convertView.findViewById(R.id.cpc_item_tv_rest);
            convertView.setTag(holder);
        } else {
            holder = (CpcHolder) convertView.getTag();
        }

        CPCTaskListBean task = tasks.get(position);
        holder.title.setText(task.getTitle());
        holder.money.setText("+" + DealTools.formatNumber(String.valueOf(task.getMoney())) + "元");
        holder.rest.setText("剩余" + task.getRest() + "份");
        int color = context.getResources().getColor(task.getRest() > 0 ? R.color.black : R.color.zdy_grey8);
        holder.title.setTextColor(color);
        holder.rest.setTextColor(color);

        return convertView;
    }

    class CpcHolder {
        TextView title;
        TextView money;
        TextView rest;
    }
}
