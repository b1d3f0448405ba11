/*
 * Shows newbie tasks in a ListView, each row with a title, a text and one of three end states
 * chosen from the task's finish flag and status. Unfinished tasks show one fixed label, and
 * finished tasks with status 1 show another fixed label. Finished tasks with any other status show
 * the cost block and start a repeating shake on the red packet icon. Row views are cached in a
 * NewbieTaskHolder stored on the view's tag.
 */
package com.ixnotix.lucktry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.NewBieTaskInfoBean;

import java.util.List;

public class NewbieTaskAdapter extends BaseAdapter {

    private Context                     context;
    private List<NewBieTaskInfoBean> tasks;

    public NewbieTaskAdapter(List<NewBieTaskInfoBean> tasks,Context context) {
        this.tasks = tasks;
        this.context = context;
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

    /**
     * The lint suppression covers inflating with a null parent, which drops the layout params of
     * the XML root.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewbieTaskHolder holder = null;

        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(R.layout.adt_newbie_list, null);
            holder = new NewbieTaskHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (NewbieTaskHolder) convertView.getTag();
        }

        NewBieTaskInfoBean taskBean = tasks.get(position);

        holder.title.setText(taskBean.getTitle());
        holder.context.setText(taskBean.getContext());

        // For example, isFinish true with status 1 hides the cost block and shows the label;
        // isFinish true with status 0 shows the cost block and animates the icon.
        if (taskBean.isFinish()) {
            if (taskBean.getStatus() == 1) {
                holder.finishView.setText("已领取");
                holder.finishView.setVisibility(View.VISIBLE);
                holder.knowCostLayout.setVisibility(View.GONE);
            } else {
                holder.finishView.setVisibility(View.GONE);
                holder.knowCostLayout.setVisibility(View.VISIBLE);
                // Moves the icon 5 pixels left and back over 100 ms per swing, repeating forever
                // in reverse mode; the overshoot interpolator makes each swing pass its end point
                // briefly. A new animation starts on every bind of such a row.
                TranslateAnimation animation = new TranslateAnimation(0, -5, 0, 0);
                animation.setInterpolator(new OvershootInterpolator());
                animation.setDuration(100);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                holder.redPacketIcon.startAnimation(animation);
            }
        } else {
            holder.finishView.setText("去完成");
            holder.finishView.setVisibility(View.VISIBLE);
            holder.knowCostLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the five views of one row; its context field is a TextView, not an Android Context.
     */
    public class NewbieTaskHolder {

        private TextView title;
        private TextView context;
        private TextView finishView;
        private LinearLayout knowCostLayout;
        private ImageView redPacketIcon;

        NewbieTaskHolder(View convertView) {

            title = (TextView) convertView.findViewById(R.id.newbieList_tv_title);
            context = (TextView) convertView.findViewById(R.id.newbieList_tv_context);
            finishView = (TextView) convertView.findViewById(R.id.newbieList_tv_finish);
            knowCostLayout = (LinearLayout) convertView
                    .findViewById(R.id.newbieList_ll_know_cost);
            redPacketIcon = (ImageView) convertView
                    .findViewById(R.id.newbieList_iv_redPacket);
        }

    }

}
