/*
 * Feeds a ListView an endless, repeating ticker of exchange records: getCount reports
 * Integer.MAX_VALUE and getView wraps the position around the record list. Each row is one
 * TextView filled with HTML text made of a nickname, a red money amount and a unit picked from the
 * record type.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.ExtractRecordInfoBean;

import java.util.List;

public class ExtractRecordInfoAdapter extends BaseAdapter {

	private List<ExtractRecordInfoBean> records;
	private Context context;
	
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	private static final int TYPE_4 = 4;

	public ExtractRecordInfoAdapter(Context context,List<ExtractRecordInfoBean> records){
		this.records = records;
		this.context = context;
	}
	/**
	 * Integer.MAX_VALUE makes the list effectively unbounded so it keeps scrolling; the actual
	 * rows come from the modulo in getView.
	 */
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/* 如果传过来的控件对象不为空, 回收对象 */
		ExtractRecordInfoHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_extract_record, null);
			holder = new ExtractRecordInfoHolder (convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExtractRecordInfoHolder) convertView.getTag();
		}

		// With no records, the row is returned without new text. The modulo cycles positions; for
		// example, 3 records and position 7 give 7 % 3 = 1, the second record.
		if (records.size() > 0) {
			ExtractRecordInfoBean record = records.get(position % records.size());
			// Html.fromHtml turns the font tag into a red span around the money.
			String detail = record.getNickname() + " 刚刚兑换了 " + "<font color=red>" + record.getMoney() + "</font> " + getUnit(record.getType());
			holder.detail.setText(Html.fromHtml(detail));	
		}
		
		return convertView;
	}
	
	/**
	 * Types 1 to 3 share one unit and type 4 has its own; any other type yields an empty unit.
	 */
	private String getUnit(int type){
		
		String unit = "";
		
		switch (type) {
		  case TYPE_1:
		  case TYPE_2: 
		  case TYPE_3: unit = "元";  break;
		  case TYPE_4: unit = "Q币"; break;
		}
		 
		return unit;
	}
	
	static class ExtractRecordInfoHolder{
		TextView detail;
		ExtractRecordInfoHolder(View view){
			detail = (TextView) view.findViewById(R.id.extract_record_item_detail);
		}
	}
	
}
