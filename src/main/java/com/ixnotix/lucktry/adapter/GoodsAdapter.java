/*
 * Lists GoodsListBean items in an AdapterView, showing each item's image, name, original and
 * current amounts, the score it costs, and an exchange button. For each row, getView reads the
 * remaining score and an activity flag from PreferenceStore, then picks the button state in order:
 * sold out, activity flag set, not enough score, or exchangeable. Exchangeable goods open
 * ActOrderListActivity for type 0 or ActAlipayListActivity for type 1 through
 * startActivityForResult with request code 0, so the host Activity receives the result. setGoods
 * swaps the list and refreshes the view.
 */
package com.ixnotix.lucktry.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.mission.ActAlipayListActivity;
import com.ixnotix.lucktry.activity.mission.ActOrderListActivity;
import com.ixnotix.lucktry.bean.GoodsListBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.view.ToastCommon;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    private List<GoodsListBean> goods;
    /**
     * Typed as Activity rather than Context because the exchange clicks call
     * startActivityForResult on it.
     */
    private Activity activity;
    /**
     * Reassigned on every getView call; the click handlers read this field when tapped.
     */
    private ToastCommon toast;

    public GoodsAdapter(Activity activity, List<GoodsListBean> goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setGoods(null) shows no rows.
        return null == goods ? 0 : goods.size();
    }

    public GoodsListBean getGoods(int position) {
        return goods.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Replaces the list reference and calls notifyDataSetChanged so the view redraws with the new
     * data.
     */
    public void setGoods(List<GoodsListBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Preferences are read on every bind, so a changed remainscore or activity_moment shows
        // the next time a row is drawn. Both keys default to 0 when unset.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        toast = ToastCommon.createToastConfig();
        GoodsHolder holder = null;
        final int remainScore = preferenceStore.getInt("remainscore", 0);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adt_goods_shop, parent, false);
            holder = new GoodsHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (GoodsHolder) convertView.getTag();
        }
        final GoodsListBean bean = goods.get(position);
        if (!TextUtils.isEmpty(bean.getImg())){
            ImageLoader2.with(activity)
                    .load(bean.getImg())
                    .into(holder.goodsImageView)
                    .show();
        } else {
            holder.goodsImageView.setImageResource(R.drawable.default_icon);
        }

        // These strings are also put into the launch intents as extras, so the order screens get
        // the same text the row shows.
        final String amountStr = String.valueOf(bean.getAmount());
        final String nowAmountStr = String.valueOf(bean.getAmountnow());
        final String scoreStr = String.valueOf(bean.getScore());
        holder.nameView.setText(bean.getName());
        holder.amountView.setText(amountStr);
        holder.nowAmountView.setText(nowAmountStr);
        // R.string.score is used as a format pattern, with the score string as its only argument.
        holder.scoreView.setText(String.format(activity.getString(R.string.score), scoreStr));

        // The checks run in this order: a current amount of zero or less wins over the activity
        // flag, which wins over a score shortage. For example, a good with amountnow 0 shows the
        // off image even when remainscore exceeds its score.
        int activityMoment = preferenceStore.getInt("activity_moment", 0);
        // The current amount view is forced to 0, so a negative amount displays as 0.
        if(bean.getAmountnow() <= 0) {
            holder.exchangeView.setImageResource(R.drawable.exchange_off);
            holder.exchangeView.setClickable(false);
            holder.nowAmountView.setText("0");
        }else if(activityMoment == 1){
            holder.exchangeView.setImageResource(R.drawable.exchange_off);
            holder.exchangeView.setClickable(true);
            holder.exchangeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toast.ToastShowText(activity, R.layout.toast_task_msg_small, Toast.LENGTH_SHORT, "活动尚未开始，敬请期待！");

                }
            });
        }else if(remainScore < bean.getScore()){
            holder.exchangeView.setImageResource(R.drawable.exchange_off);
            holder.exchangeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toast.ToastShowText(activity, R.layout.toast_task_msg_small, Toast.LENGTH_SHORT, "您的金币不足以兑换商品");
                }
            });
        }else {
            // Type 0 puts goodsid as the bean's raw id value. The type 1 branch below appends an
            // empty string, so there the extra is a String.
            if(bean.getType() == 0){
                holder.exchangeView.setImageResource(R.drawable.exchange);
                holder.exchangeView.setClickable(true);
                holder.exchangeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,ActOrderListActivity.class)
                                .putExtra("imgGoods", bean.getImg())
                                .putExtra("nameGoods", bean.getName())
                                .putExtra("score", scoreStr)
                                .putExtra("amount", nowAmountStr)
                                .putExtra("goodsid", bean.getId());
                        activity.startActivityForResult(intent, 0);
                    }
                });
            }
            // Passes the same extras as type 0 but launches ActAlipayListActivity.
            if(bean.getType() == 1){
                holder.exchangeView.setImageResource(R.drawable.exchange);
                holder.exchangeView.setClickable(true);
                holder.exchangeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ActAlipayListActivity.class);
                        intent.putExtra("imgGoods", bean.getImg());
                        intent.putExtra("nameGoods", bean.getName());
                        intent.putExtra("score",scoreStr );
                        intent.putExtra("amount", nowAmountStr);
                        intent.putExtra("goodsid", bean.getId() + "");
                        activity.startActivityForResult(intent, 0);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Holds the six child views found once per adt_goods_shop row and stored as the row's tag.
     */
    public class GoodsHolder {
        private ImageView goodsImageView;
        private TextView nameView;
        private TextView amountView;
        private TextView nowAmountView;
        private TextView scoreView;
        private ImageView exchangeView;
        GoodsHolder (View convertView){
            goodsImageView = (ImageView)convertView.findViewById(R.id.iv_imgGoods);
            nameView = (TextView)convertView.findViewById(R.id.tv_goodName);
            amountView = (TextView)convertView.findViewById(R.id.tv_goods_account);
            nowAmountView = (TextView)convertView.findViewById(R.id.tv_now_account);
            scoreView = (TextView)convertView.findViewById(R.id.tv_need_score);
            exchangeView = (ImageView)convertView.findViewById(R.id.iv_exchange);
        }
    }
}
