/*
 * Renders TryPlayBean items as trial-app rows in an AdapterView, each with an icon, name, cost,
 * task-kind badges and a remaining-count line. getView recycles rows through a TryPlayHolder kept
 * as the view tag, then sets each part from the bean. Status picks between the cost block and the
 * audit label, the type bits show or hide two badges, and remain together with timeframe decides
 * the remaining text and colour. Two view types are declared, with the last position as type 1, so
 * the list keeps a separate recycle pool for that row. setBeans swaps the list and triggers a
 * redraw.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.TryPlayBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.util.DealTools;

import java.util.List;

public class TryPlayAdapter extends BaseAdapter{
    private List<TryPlayBean> beans;
    private Context context;

    public TryPlayAdapter(Context context, List<TryPlayBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which are 0 and 1.
        return 2;
    }

    // The last item has its own view type
    @Override
    public int getItemViewType(int position) {
        // For a list of 5, position 4 is type 1 and positions 0 to 3 are type 0.
        if(position == (beans.size() - 1))
            return 1;
        else
            return 0;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return null == beans ? 0 : beans.size();
    }

    public TryPlayBean getBean(int position) {
        return beans.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TryPlayHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_try_play, parent, false);
            holder = new TryPlayHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (TryPlayHolder) convertView.getTag();
        }
        TryPlayBean bean = beans.get(position);

        // Status 1 hides the cost block and shows the audit label; any other status does the
        // opposite. Both branches set both views, so a recycled row never keeps the previous
        // item's state.
        if(bean.getStatus() == 1){
            holder.costLayout.setVisibility(View.GONE);
            holder.auditView.setVisibility(View.VISIBLE);
        }else {
            holder.costLayout.setVisibility(View.VISIBLE);
            holder.auditView.setVisibility(View.GONE);
        }

        // The icon is loaded only when an icon URL is present; otherwise it is cleared.
        if (bean.getIcon() != null) {
            // The item before the last one uses dedicated placeholder images
            if(position == beans.size() -2){
                // For 5 items this is position 3. It gets icon_highrec as placeholder and
                // alliance_task_icon on error, while other rows set neither.
                ImageLoader2.with(context)
                        .load(bean.getIcon())
                        .placeholder(R.drawable.icon_highrec)
                        .error(R.drawable.alliance_task_icon)
                        .into(holder.iconView)
                        .show();
            }else {
                ImageLoader2.with(context)
                        .load(bean.getIcon())
                        .into(holder.iconView)
                        .show();
            }
        } else {
            // Clearing the drawable stops a recycled row from showing the previous item's icon.
            holder.iconView.setImageDrawable(null);
        }

        holder.nameView.setText(bean.getAppname());

        if (bean.getCost() != null) {
            // The cost string is passed to DealTools.formatNumber wrapped in a one-element array.
            holder.costView.setText(DealTools.formatNumber(new String[]{bean.getCost()}));

        } else {
            // A missing cost falls back to the R.string.o_ text.
            holder.costView.setText(R.string.o_);
        }
        // Type is a bit mask: 2 = check-in task, 4 = screenshot task
        int type = bean.getType();
        // Each bit is tested on its own: type 6 shows both badges, 2 shows only check-in, 4 shows
        // only screenshot, and 0 shows neither.
        if ((type & 2) > 0) {
            holder.checkInView.setVisibility(View.VISIBLE);
        } else {
            holder.checkInView.setVisibility(View.GONE);
        }

        if ((type & 4) > 0) {
            holder.screenShotView.setVisibility(View.VISIBLE);
        } else {
            holder.screenShotView.setVisibility(View.GONE);
        }
        if (bean.getRemain() > 0){

            // remain_task_num is a format pattern that takes the remaining count; the text uses
            // the grey colour.
            holder.surplusView.setText(String.format(context.getString(R.string.remain_task_num),
                    bean.getRemain()));
            holder.surplusView.setTextColor(ContextCompat.getColor(context, R.color.zdy_grey6));
        }else {
            // When nothing remains, the text depends on timeframe: 0 and 1 each pick their own
            // message and colour.
            holder.surplusView.setVisibility(View.VISIBLE);
            if(bean.getTimeframe() == 0){
                holder.surplusView.setText("今日已抢完");
                holder.surplusView.setTextColor(ContextCompat.getColor(context, R.color.zdy_blue4));
            }else if(bean.getTimeframe() == 1) {
                holder.surplusView.setText("份数补充中");
                holder.surplusView.setTextColor(ContextCompat.getColor(context, R.color.zdy_red1));
            }
        }
        return convertView;
    }

    /**
     * Replaces the list reference and asks the AdapterView to redraw.
     */
    public void setBeans(List<TryPlayBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    /**
     * Caches the eight child views of one adt_try_play row.
     */
    public class TryPlayHolder {

        private ImageView iconView;
        private TextView nameView, checkInView,
                screenShotView, surplusView, costView, auditView;
        private LinearLayout costLayout;
        TryPlayHolder (View convertView){
            iconView = (ImageView)convertView.findViewById(R.id.try_play_iv_appIcon);
            costLayout = (LinearLayout) convertView.findViewById(R.id.try_play_ll_cost);
            nameView = (TextView)convertView.findViewById(R.id.try_play_tv_appName);
            checkInView = (TextView)convertView.findViewById(R.id.try_play_tv_qiaodao);
            screenShotView = (TextView)convertView.findViewById(R.id.try_play_tv_screen_shot);
            surplusView = (TextView)convertView.findViewById(R.id.try_play_tv_surplus);
            costView = (TextView)convertView.findViewById(R.id.try_play_tv_cost);
            auditView = (TextView)convertView.findViewById(R.id.try_play_tv_audit);
        }
    }
}
