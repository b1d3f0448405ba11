/*
 * Adapts a list of extract records into ListView rows, each showing the record id, its
 * modification time, a status label and a goods line built from the record's type and money.
 * getView inflates the row layout only when no recycled view is passed in, and caches its four
 * TextViews in a holder stored as the view's tag; later calls reuse that holder. setRecords swaps
 * the whole list and triggers a redraw, so callers replace data through it.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.ExtractRecordBean;

import java.util.List;

public class ExtractRecordAdapter extends BaseAdapter {

	private Context context;
	private List<ExtractRecordBean> records;

	public ExtractRecordAdapter(Context context, List<ExtractRecordBean> records) {
		this.context = context;
		this.records = records;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the ListView asks again for
	 * the count and the rows.
	 */
	public void setRecords(List<ExtractRecordBean> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public ExtractRecordBean getRecord(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExtractRecordBean record = getRecord(position);

		ExtractRecordHolder holder = null;

		// A null convertView means no recycled row exists; the tag set in this branch is what the
		// else branch reads back.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.adt_extract_record, null);

			holder = new ExtractRecordHolder();
			holder.id = (TextView) convertView.findViewById(R.id.er_tv_id);
			holder.goods = (TextView) convertView.findViewById(R.id.er_tv_goods);
			holder.time = (TextView) convertView.findViewById(R.id.er_tv_time);
			holder.status = (TextView) convertView.findViewById(R.id.er_tv_status);

			convertView.setTag(holder);

		} else {
			holder = (ExtractRecordHolder) convertView.getTag();
		}

		holder.id.setText(record.getId());
		holder.time.setText(record.getModifytime());

		// Only -2, -1, 1 and 2 have a status text; any other status clears the text.
		switch (record.getStatus()){

			case -2:holder.status.setText("已作废");break;
			case -1:holder.status.setText("已取消");break;
			case 1: holder.status.setText("待发货");break;
			case 2: holder.status.setText("已发货");break;
			default: holder.status.setText("");break;

		}

		// The type picks a format string resource with one placeholder filled by the money; for
		// example, type 2 uses extract_money.
		switch (record.getType()) {

		  case 4: holder.goods.setText(String.format(context.getString(R.string.extract_tencent), record.getMoney()));  break;
		  case 3: holder.goods.setText(String.format(context.getString(R.string.extract_zhifubao), record.getMoney())); break;
		  case 2: holder.goods.setText(String.format(context.getString(R.string.extract_money), record.getMoney()));    break;
		  case 1: holder.goods.setText(String.format(context.getString(R.string.extract_weixin), record.getMoney()));   break;

		}

		return convertView;
	}

	/**
	 * Caches the row's four TextViews so findViewById runs only when a row is first inflated.
	 */
	class ExtractRecordHolder {
		TextView id;
		TextView goods;
		TextView time;
		TextView status;
	}

}
