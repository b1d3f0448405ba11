/*
 * Renders ArticleBean rows with an icon, a title, the remaining total, the unit price and an
 * action label. getView inflates a row only for a new view and keeps its child views in a
 * ViewHolder stored as the tag. The amounts are divided by 100 and passed through
 * DealTools.formatNumber before being inserted into the reward format strings. The label's text
 * and background colour depend on whether the article has already been shared.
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
import com.ixnotix.lucktry.bean.ArticleBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.util.DealTools;

import java.util.List;

public class ReadDetailAdapter extends BaseAdapter {
    private Context context;
    private List<ArticleBean> list;

    public ReadDetailAdapter(Context context, List<ArticleBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Sets the rows.
     */
    public void setList(List<ArticleBean> list) {
        // Only the reference is swapped. The ListView shows the new rows after
        // notifyDataSetChanged or a new setAdapter call.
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adt_read_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) view.findViewById(R.id.iv_readMoneyImg);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_readMoneyTitle);
            viewHolder.totalView = (TextView) view.findViewById(R.id.tv_readMoney_total_amount);
            viewHolder.priceView = (TextView) view.findViewById(R.id.tv_readMoney_unit_price);
            viewHolder.shareView = (TextView) view.findViewById(R.id.readMoney_tv_receiveTip);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // This guard skips binding when the list is empty. In that case getCount returns 0 and the
        // ListView asks for no rows anyway.
        if(list.size()!=0) {
            ArticleBean bean = list.get(i);
            ImageLoader2.with(context).load(bean.getImg()).into(viewHolder.iconView).show();
            viewHolder.titleView.setText(bean.getTitle());
            // The amount is divided by 100 as a float. For example, 1234 becomes 12.34,
            // String.valueOf gives "12.34", and the formatted text fills remain_reward.
            viewHolder.totalView.setText(String.format(context.getString(R.string.remain_reward), DealTools.formatNumber(new String[]{String.valueOf(bean.getTotal_amount() / 100.0f)})));
            viewHolder.priceView.setText(String.format(context.getString(R.string.task_reward), DealTools.formatNumber(new String[]{String.valueOf(bean.getUnit_price() / 100.0f)})));
            // Both branches set the text and the background so a recycled row loses the previous
            // article's state.
            if (bean.isHasBeanShare()) {
                viewHolder.shareView.setText("再分享");
                viewHolder.shareView.setBackgroundColor(context.getResources().getColor(R.color.zdy_red4));
            } else {
                viewHolder.shareView.setText("抢任务");
                viewHolder.shareView.setBackgroundColor(context.getResources().getColor(R.color.zdy_purple3));
            }
        }
        return view;
    }

    /**
     * The fields are filled in getView right after inflation, not in a constructor.
     */
    public class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView totalView;
        TextView priceView;
        TextView shareView;
    }
}
