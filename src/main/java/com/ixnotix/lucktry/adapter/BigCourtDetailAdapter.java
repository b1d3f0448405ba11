package com.ixnotix.lucktry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.CpltaskbarVosBean;
import com.ixnotix.lucktry.listener.ItemClickListener;
import com.ixnotix.lucktry.util.DealTools;

import java.util.List;

/**
 * 大庭广众任务步骤Adapter: each step shows its text, its reward and a button whose label follows
 * canAccept (1 领取, -2 去完成, otherwise done or not yet open). The button reports the step's
 * position to the listener, which decides what to do.
 */
public class BigCourtDetailAdapter extends BaseAdapter {

    private Context context;
    private List<CpltaskbarVosBean> steps;
    private ItemClickListener listener;

    public BigCourtDetailAdapter(Context context, List<CpltaskbarVosBean> steps, ItemClickListener listener) {
        this.context = context;
        this.steps = steps;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return steps == null ? 0 : steps.size();
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StepHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_big_court_detail, null);
            holder = new StepHolder();
            holder.context = (TextView) convertView.findViewById(R.id.big_court_item_tv_context);
            holder.money = (TextView) convertView.findViewById(R.id.big_court_item_tv_money);
            holder.status = (TextView) convertView.findViewById(R.id.big_court_item_tv_status);
            convertView.setTag(holder);
        } else {
            holder = (StepHolder) convertView.getTag();
        }

        CpltaskbarVosBean step = steps.get(position);
        holder.context.setText(step.getContext());
        holder.money.setText(String.format(context.getString(R.string.yuan_with_double_param),
                DealTools.formatNumber(String.valueOf(step.getMoney()))));

        switch (step.getCanAccept()) {
            case 1:
                holder.status.setText("领取");
                holder.status.setBackgroundResource(R.drawable.bg_red_radiu_solid);
                break;
            case -2:
                holder.status.setText("去完成");
                holder.status.setBackgroundResource(R.drawable.bg_red_radiu_solid);
                break;
            default:
                holder.status.setText("已完成");
                holder.status.setBackgroundResource(R.drawable.bg_grey_radiu_solid);
                break;
        }
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });

        return convertView;
    }

    class StepHolder {
        TextView context;
        TextView money;
        TextView status;
    }
}
