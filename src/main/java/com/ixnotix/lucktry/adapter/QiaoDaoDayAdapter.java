/*
 * Shows a day-by-day list of QiaoDaoDayBean entries, optionally headed by a title row. The
 * constructor checks once whether the first bean's id is "title". After that, getItemViewType
 * reports a title only for position 0, and only when that check succeeded. Title rows come from a
 * static layout and are never bound or given a holder. Body rows show the keep value through the
 * qiandao format string, and their colours and visible parts are chosen by the bean's status code.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.QiaoDaoDayBean;
import com.ixnotix.lucktry.util.DealTools;

import java.util.List;

public class QiaoDaoDayAdapter extends BaseAdapter {
    private Context context;
    private List<QiaoDaoDayBean> dayList;
    private LayoutInflater inflater;
    private boolean hasTitle;

    public QiaoDaoDayAdapter(Context context, List<QiaoDaoDayBean> dayList) {
        // The list must be non-empty and its first id non-null. An empty list makes get(0) throw
        // IndexOutOfBoundsException, and a null id throws NullPointerException.
        this.hasTitle = false;
        this.context = context;
        this.dayList = dayList;
        this.inflater = LayoutInflater.from(context);
        // Decided only here, so replacing the first element of the list later does not change
        // whether a title row is shown.
        if (dayList.get(0).getId().equals("title")) {
            this.hasTitle = true;
        }
    }

    @Override
    public int getCount() {
        return dayList.size();
    }

    @Override
    public Object getItem(int i) {
        return getDay(i);
    }

    public QiaoDaoDayBean getDay(int i) {
        return dayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position can be a title; a bean with id "title" anywhere else is shown as
        // a body row.
        if (position == 0 && hasTitle) {
            return TYPE_TITLE;
        }
        return TYPE_BODY;
    }

    private final int TYPE_TITLE = 0;
    private final int TYPE_BODY = 1;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        QiaoDaoDayBean bean = getDay(i);
        int viewType = getItemViewType(i);
        if (view == null) {
            switch (viewType) {
                case TYPE_TITLE:
                    // Title views get no holder and no tag because nothing in them is bound.
                    view = inflater.inflate(R.layout.adt_qiaodaoday_title, null);
                    break;
                case TYPE_BODY:
                    view = inflater.inflate(R.layout.adt_qiaodaoday_body, null);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                    break;
            }
        } else {
            // A recycled title view is returned as it is; only body views need their holder back.
            switch (viewType) {
                case TYPE_BODY:
                    holder = (ViewHolder) view.getTag();
                    break;
            }
        }
        switch (viewType) {
            case TYPE_BODY:
                // The keep value is inserted into the qiandao format string for the row heading.
                holder.titleView.setText(String.format(context.getString(R.string.qiandao), bean.getKeep()));
                // Each handled status sets the title colour and the visibility of both the cost
                // layout and the audit view, resetting whatever a recycled row showed. A status
                // other than 0, 1, 2, 4 or 6 changes none of them.
                switch (bean.getStatus()) {
                    // Statuses 6 and 2 show the same audit text and differ only in colour: black
                    // for 6, grey for 2.
                    case 6:
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
                        holder.costLayout.setVisibility(View.GONE);
                        holder.auditView.setVisibility(View.VISIBLE);
                        holder.auditView.setText("已完成");
                        holder.auditView.setTextColor(context.getResources().getColor(R.color.black));

                        break;
                    case 2:
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.zdy_grey4));
                        holder.costLayout.setVisibility(View.GONE);
                        holder.auditView.setVisibility(View.VISIBLE);
                        holder.auditView.setText("已完成");
                        holder.auditView.setTextColor(context.getResources().getColor(R.color.zdy_grey4));

                        break;
                    // Status 4 shows a different audit text, in black.
                    case 4:
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
                        holder.costLayout.setVisibility(View.GONE);
                        holder.auditView.setVisibility(View.VISIBLE);
                        holder.auditView.setText("进行中");
                        holder.auditView.setTextColor(context.getResources().getColor(R.color.black));
                        break;
                    // Status 1 is the only case that shows the cost, formatted through
                    // formatNumber with a one-element array.
                    case 1:
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.zdy_grey4));
                        holder.costLayout.setVisibility(View.VISIBLE);
                        holder.auditView.setVisibility(View.GONE);
                        holder.costView.setText(DealTools.formatNumber(new String[]{bean.getCost()}));
                        break;
                    // Status 0 hides both the cost and the audit text, leaving only the grey
                    // heading.
                    case 0:
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.zdy_grey4));
                        holder.costLayout.setVisibility(View.GONE);
                        holder.auditView.setVisibility(View.GONE);
                        break;
                }
                break;

        }
        return view;
    }

    /**
     * Caches the body row's views; the fields are package-visible and read directly in getView.
     */
    class ViewHolder {
        TextView titleView, costView, auditView;
        LinearLayout costLayout;

        ViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.day_tv_title);
            this.costView = (TextView) view.findViewById(R.id.day_tv_cost);
            this.auditView = (TextView) view.findViewById(R.id.day_tv_audit);
            this.costLayout = (LinearLayout) view.findViewById(R.id.day_ll_cost);
        }
    }
}
