/*
 * Shows screenshot entries as rows with an app icon, app name, task text and either a cost or an
 * audit label. Rows are recycled through ScreenShotHolder in the view tag, and each bind sets
 * every view it may have changed earlier, so recycled rows don't keep a stale icon or visibility.
 * One enabled flag, switched by enable and disable, governs all rows at once; both switches and
 * setScreenShots trigger a redraw.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.ScreenShotBean;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.helper.ImageLoader2;

import java.util.List;

/**
 * 赚钱截图列表Adapter
 */

public class ScreenShotAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports zero rows, so the list asks for no views.
     */
    private List<ScreenShotBean> screenShots;
    /**
     * Shared by every row, since isEnabled ignores the position.
     */
    private boolean enabled = true;

    public ScreenShotAdapter(Context context, List<ScreenShotBean> screenShots) {
        this.context = context;
        this.screenShots = screenShots;
    }

    @Override
    public int getCount() {
        return screenShots == null ? 0 : screenShots.size();
    }

    @Override
    public Object getItem(int position) {
        return getScreenShot(position);
    }

    public ScreenShotBean getScreenShot(int position) {
        return screenShots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setScreenShots(List<ScreenShotBean> screenShots) {
        this.screenShots = screenShots;
        notifyDataSetChanged();
    }

    /**
     * Redraws so the list picks up the new enabled state for all rows.
     */
    public void disable() {
        this.enabled = false;
        notifyDataSetChanged();
    }

    public void enable() {
        this.enabled = true;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScreenShotHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the row's XML layout
            // params while leaving the attaching to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_screen_shot, parent, false);
            holder = new ScreenShotHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ScreenShotHolder) convertView.getTag();
        }

        ScreenShotBean bean = screenShots.get(position);
        // Status 3 swaps the cost area for the audit label; every other status shows the cost and
        // hides the label.
        if (bean.getStatus() == 3) {
            holder.costLayout.setVisibility(View.GONE);
            holder.audit.setVisibility(View.VISIBLE);
        } else {
            holder.costLayout.setVisibility(View.VISIBLE);
            holder.audit.setVisibility(View.GONE);
        }
        // With a null icon no load starts, so the recycled row's earlier image is cleared.
        if (bean.getIcon() != null)
            ImageLoader2.with(context)
                    .load(bean.getIcon())
                    .into(holder.icon)
                    .start();
        else holder.icon.setImageDrawable(null);

        holder.appName.setText(bean.getAppname());

        // The bean's description fills the task format string.
        holder.task.setText(String.format(context.getString(R.string.task), bean.getDescription()));

        // A null cost shows the o_ string resource instead of a formatted number.
        if (bean.getCost() != null) holder.cost.setText(DealTools.formatNumber(bean.getCost()));
        else holder.cost.setText(R.string.o_);

        return convertView;
    }

    class ScreenShotHolder {
        private ImageView icon;
        private LinearLayout costLayout;
        private TextView appName;
        private TextView task;
        private TextView cost;
        private TextView audit;

        ScreenShotHolder(View view) {
            icon = view.findViewById(R.id.screen_shot_iv_appIcon);
            costLayout = view.findViewById(R.id.screen_shot_ll_cost);
            appName = view.findViewById(R.id.screen_shot_tv_appName);
            task = view.findViewById(R.id.screen_shot_tv_task);
            cost = view.findViewById(R.id.screen_shot_tv_cost);
            audit = view.findViewById(R.id.screen_shot_tv_audit);
        }
    }
}
