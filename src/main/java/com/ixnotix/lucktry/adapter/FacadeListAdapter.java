/*
 * Binds facade task items into a RecyclerView that uses one layout for every item. Types 16, 17
 * and 18 are drawn as animated promo entries, and all other types as plain money rows. bindItem
 * first clears the icon background, then either bindPromo or a money branch sets the icon, badge
 * visibility, obtain view visibility, money visibility and name colour; both paths set all of
 * these because holders are reused. A click on an item's container reports the holder's current
 * layout position to the listener given in the constructor.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.FacadeListBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.listener.ItemClickEventListener;

import java.util.List;

public class FacadeListAdapter extends RecyclerView.Adapter {

	private List<FacadeListBean> facades;
	private Context context;
	private LayoutInflater inflater;
	private ItemClickEventListener listener;

	/**
	 * The cast holds because inflateHolder is the only source of holders in this adapter.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		this.bindItem((FacadeViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	public FacadeListAdapter(Context context, List<FacadeListBean> facades, ItemClickEventListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.context  = context;
		this.facades  = facades;
		this.listener = listener;
	}

	/**
	 * viewType is ignored, so every item uses item_fadade_task. It is inflated with attachToRoot
	 * false so that RecyclerView adds it itself.
	 */
	public FacadeViewHolder inflateHolder(ViewGroup parent, int viewType){
		View view = inflater.inflate(R.layout.item_fadade_task, parent, false);
		return new FacadeViewHolder(view);
	}

	// 类型16/17/18的动画图标项
	private void bindPromo(FacadeViewHolder holder, int type){

		switch (type){

			case 16:
				holder.icon.setBackgroundResource(R.drawable.red_packet_anim);
				((AnimationDrawable) holder.icon.getBackground()).start();
				break;
			case 17:
				ImageLoader2.with(context).load(R.drawable.gif_adv_mission).into(holder.icon).show();
				break;
			case 18:
				ImageLoader2.with(context).load(R.drawable.gif_ult_mission).into(holder.icon).show();
				break;

		}

		holder.moneyStr.setText(getPromoText(type));
		holder.newbieBadge.setVisibility(View.VISIBLE);
		holder.obtainView.setVisibility(View.VISIBLE);
		holder.money.setVisibility(View.GONE);
		holder.appName.setTextColor(context.getResources().getColor(R.color.zdy_red1));

	}

	/**
	 * Maps the three promo types to fixed texts; any other type gives an empty string.
	 */
	private String getPromoText(int type){

		String text = "";

		switch (type) {

			case 16:  text = "最高10元免费领"; break;
			case 17:  text = "最高20元免费领"; break;
			case 18:  text = "最高30元免费领"; break;

		}

		return text;

	}

	//绑定数据
	public void bindItem(final FacadeViewHolder holder, int position) {

		final FacadeListBean facade = facades.get(position);
		int type = facade.getType();
		// Clearing the background removes a frame animation left by a type 16 item when this
		// holder is rebound to another type.
		holder.icon.setBackgroundResource(0);

		switch (type) {

			case 18:
			case 17:
			case 16:
				bindPromo(holder, type);break;

			// Type 4 differs from the default only in its fixed icon drawable. Both show the money
			// through "+%s元"; for example, a money of 1.5 gives "+1.5元".
			case 4:
				ImageLoader2.with(context).load(R.drawable.img_more_missions).into(holder.icon).show();
				holder.newbieBadge.setVisibility(View.GONE);
				String moneyUrl = String.format("+%s元", facade.getMoney());
				holder.money.setText(moneyUrl);
				holder.obtainView.setVisibility(View.GONE);
				holder.money.setVisibility(View.VISIBLE);
				holder.appName.setTextColor(context.getResources().getColor(R.color.black));
				break;

			default:
				ImageLoader2.with(context).load(facade.getIcon()).into(holder.icon).show();
				holder.newbieBadge.setVisibility(View.GONE);
				String moneyUrlStr = String.format("+%s元", facade.getMoney());
				holder.money.setText(moneyUrlStr);
				holder.obtainView.setVisibility(View.GONE);
				holder.money.setVisibility(View.VISIBLE);
				holder.appName.setTextColor(context.getResources().getColor(R.color.black));
				break;

		}

		holder.appName.setText(facade.getName());

		// The click handler reads getLayoutPosition when the click happens, not when the item was
		// bound, so the callback gets the item's current place even after moves. With a null
		// listener, no click handler is set.
		if (listener != null) {

			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int layoutPosition = holder.getLayoutPosition();
					listener.onClickEvent(v, layoutPosition);
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return facades.size();
	}


	/**
	 * Looks up the seven child views once per inflated item.
	 */
	static class FacadeViewHolder extends RecyclerView.ViewHolder{

		ImageView icon;
		TextView money;
		TextView appName;
		RelativeLayout container;
		TextView obtainView;
		LinearLayout newbieBadge;
		TextView moneyStr;

		public FacadeViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.item_facade_iv_icon);
			money = (TextView) itemView.findViewById(R.id.item_facade_tv_money);
			appName = (TextView) itemView.findViewById(R.id.item_facade_tv_appName);
			container = (RelativeLayout) itemView.findViewById(R.id.item_facade_rv);
			obtainView = (TextView) itemView.findViewById(R.id.item_facade_tv_obtain);
			newbieBadge = (LinearLayout) itemView.findViewById(R.id.item_facade_ll_newbie);
			moneyStr = (TextView)itemView.findViewById(R.id.item_facade_tv_moneyStr);
		}

	}

}
