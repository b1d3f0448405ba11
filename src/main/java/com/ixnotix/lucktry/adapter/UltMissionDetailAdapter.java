/*
 * Binds UltMissionDetailBean sub-tasks into RecyclerView rows from item_ult_subtask, each showing
 * only a detail button. The button's text, background and enabled state follow the item's status.
 * Taps go to the ItemClickEventListener with the row's layout position at click time. The
 * constructor keeps the caller's list reference, so the owner changes the list and then notifies
 * the adapter.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.UltMissionDetailBean;
import com.ixnotix.lucktry.listener.ItemClickEventListener;

import java.util.List;

public class UltMissionDetailAdapter extends RecyclerView.Adapter<UltMissionDetailAdapter.UltMissionDetailHolder> {
    private List<UltMissionDetailBean> items;
    private Context context;
    /**
     * Created once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater inflater;
    /**
     * Optional; when it is null, the detail button gets no click handler.
     */
    private ItemClickEventListener clickListener;

    public UltMissionDetailAdapter(Context context, List<UltMissionDetailBean> items,
                                   ItemClickEventListener clickListener){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public UltMissionDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_ult_subtask, parent, false);
        return new UltMissionDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final UltMissionDetailHolder holder, int position) {

        UltMissionDetailBean bean = items.get(position);

        // Status 1 greys and disables the button. Status 0 restores the normal background and
        // enables it, which matters because a recycled holder may have shown a finished item
        // before.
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

        // getLayoutPosition is read inside the handler rather than captured at bind time, so a row
        // that has moved reports its current position.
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
        // Row count is the current size of the shared list.
        return items.size();
    }

    /**
     * Keeps only the detail TextView, looked up once per inflated row.
     */
    public class UltMissionDetailHolder extends RecyclerView.ViewHolder{
        private TextView detailView;

        public UltMissionDetailHolder(View itemView) {
            super(itemView);

            this.detailView = (TextView) itemView.findViewById(R.id.ult_item_tv_detail);
        }
    }


}
