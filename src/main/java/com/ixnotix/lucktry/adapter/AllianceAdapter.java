/*
 * Shows AllianceInfo entries as RecyclerView rows from item_alliance_task, each with an app name
 * and icon. onCreateViewHolder and onBindViewHolder delegate to the public createHolder and
 * bindHolder. createHolder stores the parent's context, and bindHolder passes that context to
 * ImageLoader2, so a holder must be created before any binding. The click listener is set through
 * the chaining setClickListener and is attached to the first child of the row's root LinearLayout.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.AllianceInfo;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.listener.ItemClickEventListener;

import java.util.List;

public class AllianceAdapter extends RecyclerView.Adapter<AllianceAdapter.AllianceHolder> {

    private List<AllianceInfo> items;
    /**
     * Not passed in; it is captured from the parent ViewGroup in createHolder.
     */
    private Context context;
    private ItemClickEventListener clickListener;

    public AllianceAdapter(List<AllianceInfo> items) {
        this.items = items;
    }


    @Override
    public AllianceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Each call overwrites context with the parent's context before inflating the row.
     */
    public AllianceAdapter.AllianceHolder createHolder(ViewGroup parent, int viewType){
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_alliance_task, parent, false);
        return new AllianceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AllianceAdapter.AllianceHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Casts the row's root view to LinearLayout, so the item layout's root must be a LinearLayout.
     * The click target is its child at index 0, not the whole row.
     */
    public void bindHolder(final AllianceAdapter.AllianceHolder holder, int position){
        AllianceInfo allianceInfo = items.get(position);

        holder.nameView.setText(allianceInfo.getAppname());

        ImageLoader2.with(context)
                .load(allianceInfo.getIcon())
                .into(holder.iconView)
                .show();

        LinearLayout linearLayout = (LinearLayout) holder.itemView;

        View view = linearLayout.getChildAt(0);
        // If no listener is set, no handler is attached. The handler uses getLayoutPosition at
        // click time, so it reports the row's current place.
        if (null != clickListener)  {
            view.setOnClickListener(new View.OnClickListener() {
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
        return items.size();
    }

    /**
     * Returns this so the call can be chained after the constructor. Set the listener before rows
     * are bound, because bindHolder attaches a handler only when a listener is present.
     */
    public AllianceAdapter setClickListener(ItemClickEventListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Static holder that keeps the icon and name views, found once per inflated row.
     */
    static class AllianceHolder extends RecyclerView.ViewHolder{

        ImageView iconView;
        TextView nameView;

        public AllianceHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.item_alliance_iv_appIcon);
            nameView = (TextView) itemView.findViewById(R.id.item_alliance_tv_appName);

        }
    }

}
