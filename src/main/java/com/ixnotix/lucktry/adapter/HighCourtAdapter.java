/*
 * Renders a ListView of app tasks, each row showing an icon, a name, a sign-in marker, a status
 * label or a cost, a description and a remaining count. Row views are cached in a HighCourtHolder
 * stored on the view's tag. The enabled flag, toggled by disable and enable, decides clickability
 * for every row whose status is not 3; status 3 rows are never enabled. setBeans, disable and
 * enable all call notifyDataSetChanged so the list redraws.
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
import com.ixnotix.lucktry.bean.HighCourtBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.util.DealTools;

import java.util.List;

public class HighCourtAdapter extends BaseAdapter {
	private Context context;
	private List<HighCourtBean> beans;
	private boolean enabled = true;

	public HighCourtAdapter(Context context, List<HighCourtBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	/**
	 * A null list reports zero rows.
	 */
	@Override
	public int getCount() {
		return beans == null ? 0: beans.size();
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	public HighCourtBean getBean(int position){
		return beans.get(position);
	}
	
	/**
	 * For example, after disable() every row returns false; after enable() only status 3 rows stay
	 * false.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getBean(position).getStatus()==3 ? false : enabled;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setBeans(List<HighCourtBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	public void  disable(){
		this.enabled = false;
		notifyDataSetChanged();
	}

	public void  enable(){
		this.enabled = true;
		notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HighCourtHolder holder = null;

		if (convertView == null) {

			// The row is inflated against the parent without attaching, so its layout params come
			// from the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.adt_high_court, parent, false);

			holder = new HighCourtHolder(convertView);

			convertView.setTag(holder);

		} else {
			holder = (HighCourtHolder) convertView.getTag();
		}

		HighCourtBean bean = beans.get(position);

		holder.appName.setText(bean.getAppname());

		// With a null icon nothing is loaded, and the image a recycled row showed before is cleared.
		if (bean.getIcon() != null) {
			ImageLoader2.with(context).load(bean.getIcon()).into(holder.icon).show();
		} else {
			holder.icon.setImageDrawable(null);
		}

		// For type 1, the sign-in marker is shown when signin is 1 and hidden when it is 0; type 2
		// always hides it.
		if (bean.getType()==1) {
			if(bean.getSignin()==0){
				holder.signinView.setVisibility(View.GONE);
			}else if(bean.getSignin()==1){    //签到
				holder.signinView.setVisibility(View.VISIBLE);
			}
		} else if (bean.getType()==2) {
			holder.signinView.setVisibility(View.GONE);
		}

		// Statuses 1 (under way) and 3 (under review) show their label in place of the cost block;
		// every other status shows the cost.
		switch (bean.getStatus()) {

		case 1:
			holder.runningView.setText(R.string.tasking);holder.runningView.setVisibility(View.VISIBLE);
			holder.costLayout.setVisibility(View.GONE);                                                  break;
		case 3:
			holder.runningView.setText(R.string.taskRunning);holder.runningView.setVisibility(View.VISIBLE);
			holder.costLayout.setVisibility(View.GONE);                                                     break;
		default:
			holder.runningView.setVisibility(View.GONE);holder.costLayout.setVisibility(View.VISIBLE);
			break;
		}

		holder.describeView.setText(bean.getDescription());

		//已抢完等状态
		if (bean.getRemain() > 0) {
			holder.surplusView.setText(String.format(context.getString(R.string.remain_task_num), bean.getRemain()));
			holder.surplusView.setTextColor(ContextCompat.getColor(context, R.color.zdy_grey6));
		} else if (bean.getTimeframe() == 0) {
			holder.surplusView.setText("今日已抢完");
			holder.surplusView.setTextColor(ContextCompat.getColor(context, R.color.zdy_blue4));
		} else if(bean.getTimeframe() == 1) {
			holder.surplusView.setText("份数补充中");
			holder.surplusView.setTextColor(ContextCompat.getColor(context, R.color.zdy_red1));
		}

		// A non-null cost is passed to DealTools.formatNumber as a one-element array; a null cost
		// shows the o_ string resource.
		if (bean.getCost() != null) {
			holder.costView.setText(DealTools.formatNumber(new String[]{bean.getCost()}));
		} else {
			holder.costView.setText(R.string.o_);
		}

		return convertView;

	}

	/**
	 * Holds the eight row views, found once when the row is inflated.
	 */
	public class HighCourtHolder {
		
		private ImageView icon;
		private TextView appName;
		private TextView signinView;
		private TextView surplusView;
		private TextView describeView;
		private TextView costView;
		private TextView runningView;
		private LinearLayout costLayout;
		
		HighCourtHolder(View convertView){
			icon = (ImageView) convertView.findViewById(R.id.high_court_iv_appIcon);
			appName = (TextView) convertView.findViewById(R.id.high_court_tv_appName);
			signinView = (TextView) convertView.findViewById(R.id.high_court_tv_qiaodao);
			surplusView = (TextView) convertView.findViewById(R.id.high_court_tv_surplus);
			describeView = (TextView) convertView.findViewById(R.id.high_court_tv_describle);
			costView = (TextView) convertView.findViewById(R.id.high_court_tv_cost);
			runningView = (TextView) convertView.findViewById(R.id.high_court_tv_running);
			costLayout = (LinearLayout) convertView.findViewById(R.id.high_court_ll_cost);
		}
	}
	
}
