/*
 * Binds a list of AdvMissionBean items into RecyclerView rows built from item_ultmission_tp,
 * showing each item's icon, app name and a detail button. The button's text, background and
 * enabled state come from the item's status. Taps on the button go to the ItemClickEventListener
 * with the row's current layout position. The constructor keeps the caller's list reference, so
 * the caller changes that list and then calls the RecyclerView notify methods.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.AdvMissionBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.listener.ItemClickEventListener;

import java.util.List;

public class AdvMissionAdapter extends RecyclerView.Adapter<AdvMissionAdapter.AdvMissionHolder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder; adapter positions index straight
     * into it.
     */
    private List<AdvMissionBean> items;
    private Context context;
    private boolean flag;
    /**
     * Created once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater inflater;
    /**
     * May be null, in which case onBindViewHolder attaches no click handler to the detail button.
     */
    private ItemClickEventListener clickListener;

    public AdvMissionAdapter(Context context, List<AdvMissionBean> items, boolean flag,
                             ItemClickEventListener clickListener){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.flag = flag;
        this.items = items;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public AdvMissionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_ultmission_tp, parent, false);
        return new AdvMissionHolder(itemView);
    }

    /**
     * Status 1 marks a finished item: grey background, and the button is neither clickable nor
     * enabled. Status 0 restores the normal background and re-enables the button. Rows are
     * recycled, so this branch undoes state left by an earlier status-1 binding.
     */
    @Override
    public void onBindViewHolder(@NonNull final AdvMissionHolder holder, int position) {

        AdvMissionBean bean = items.get(position);
        ImageLoader2.with(context)
                .load(bean.getIcon())
                .into(holder.iconView)
                .show();

        holder.nameView.setText(bean.getAppname());

        if (bean.getStatus() == 1){
            holder.detailView.setText("完成");
            holder.detailView.setBackgroundResource(R.drawable.ivbtn_bg_radius_grey);
            holder.detailView.setClickable(false);
            holder.detailView.setEnabled(false);
        }else if(bean.getStatus() == 0) {
            holder.detailView.setText("详情");
            holder.detailView.setBackgroundResource(R.drawable.ivbtn_bg_radius);
            holder.detailView.setClickable(true);
            holder.detailView.setEnabled(true);
        }

        // The handler reads getLayoutPosition when tapped rather than capturing position, so it
        // reports where the row sits now even if items moved after binding.
        if (null != clickListener){
            holder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    clickListener.onClickEvent(v, layoutPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the shared list at the moment RecyclerView asks.
        return items.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class AdvMissionHolder extends RecyclerView.ViewHolder{
        private ImageView iconView;
        private TextView nameView;
        private TextView detailView;

        public AdvMissionHolder(View itemView) {
            super(itemView);

            this.iconView = (ImageView) itemView.findViewById(R.id.ultmission_item_iv_appIcon);
            this.nameView = (TextView) itemView.findViewById(R.id.ultmission_item_tv_appName);
            this.detailView = (TextView) itemView.findViewById(R.id.ultmission_item_tv_detail);
        }
    }
}
