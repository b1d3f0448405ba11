/*
 * Binds newbie task items into a RecyclerView, each showing an icon, an app name, a description, a
 * fixed money range and a detail button. The button's text and background come from the item
 * status, where status 2 marks completion. The clickable flag given at construction decides
 * whether any button can be pressed at all. Clicks on the button are passed to the listener
 * together with the holder's current layout position.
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
import com.ixnotix.lucktry.bean.NewbieTpBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.listener.ItemClickEventListener;

import java.util.List;

public class NewbieTpAdapter extends RecyclerView.Adapter {

    private Context                   context;
    private List<NewbieTpBean> beans;
    private LayoutInflater            inflater;
    private boolean                   clickable;
    private ItemClickEventListener    listener;

    public NewbieTpAdapter( Context               context,
                            List<NewbieTpBean> beans,
                            boolean               clickable,
                            ItemClickEventListener listener) {
        this.inflater  = LayoutInflater.from(context);
        this.context   = context;
        this.clickable = clickable;
        this.beans     = beans;
        this.listener  = listener;
    }

    /**
     * The cast matches inflateHolder, which is the only source of holders in this adapter.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((NewbieTpHolder)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @NonNull
    public NewbieTpHolder inflateHolder(@NonNull ViewGroup parent, int viewType){
        // Every item uses item_newbie_tp, and viewType is not read.
        View view = inflater.inflate(R.layout.item_newbie_tp, parent, false);
        return new NewbieTpHolder(view);
    }

    public void bindItem(@NonNull final NewbieTpHolder holder, int position){

        NewbieTpBean bean = beans.get(position);

        ImageLoader2.with(context).load(bean.getIconStrUrl()).into(holder.icon).show();
        holder.appName.setText(bean.getAppName());
        holder.description.setText(bean.getDescription());
        // Every item gets the same fixed range, regardless of the bean.
        holder.money.setText("+0.2~0.4元");

        // Sets the text and background by status; the clickable block below sets the background
        // again and has the final say.
        if (bean.getStatus()==2) {
            holder.detailButton.setText("完成");
            holder.detailButton.setBackgroundResource(R.drawable.ivbtn_bg_radius_grey);
        } else {
            holder.detailButton.setText("详情");
            holder.detailButton.setBackgroundResource(R.drawable.ivbtn_bg_radius);
        }

        // Reading getLayoutPosition when the click happens keeps the reported position current
        // after items move. With a null listener, no handler is attached.
        if (listener != null) {
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getLayoutPosition();
                    listener.onClickEvent(view, position);
                }
            });
        }

        // With clickable false, every button is greyed and disabled; with clickable true, only
        // status 2 buttons are. For example, status 1 in a clickable adapter gives an enabled
        // button with ivbtn_bg_radius. A disabled button does not fire the listener set above.
        if (clickable) {

            if (bean.getStatus() != 2) {
                holder.detailButton.setBackgroundResource(R.drawable.ivbtn_bg_radius);
                holder.detailButton.setClickable(true);
                holder.detailButton.setEnabled(true);
            } else {
                holder.detailButton.setBackgroundResource(R.drawable.ivbtn_bg_radius_grey);
                holder.detailButton.setClickable(false);
                holder.detailButton.setEnabled(false);
            }

        } else {

            holder.detailButton.setBackgroundResource(R.drawable.ivbtn_bg_radius_grey);
            holder.detailButton.setClickable(false);
            holder.detailButton.setEnabled(false);
        }

    }

    @Override
    public int getItemCount() {
        return beans.size();

    }

    /**
     * Caches the five item views, found once per inflated item.
     */
    public class NewbieTpHolder extends RecyclerView.ViewHolder {
        
        private ImageView icon;
        private TextView appName;
        private TextView description;
        private TextView money;
        private TextView detailButton;

        public NewbieTpHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.newbie_item_iv_appIcon);
            appName = (TextView) view.findViewById(R.id.newbie_item_tv_appName);
            description = (TextView) view.findViewById(R.id.newbie_item_tv_description);
            money = (TextView) view.findViewById(R.id.newbie_item_tv_money);
            detailButton = (TextView) view.findViewById(R.id.newbie_item_tv_detail);
        }
    }
    
}
