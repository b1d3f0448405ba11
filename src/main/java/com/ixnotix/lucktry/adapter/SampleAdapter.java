/*
 * Shows sample screenshots in an AdapterView, one ImageView per dig_sample row. Each data entry is
 * a map whose width and height values are cast to Integer and whose srcStr value is cast to
 * String. Images wider than they are tall load rotated; the others load as they are. Both use
 * img_sample as the error image.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.helper.ImageLoader2;

import java.util.List;
import java.util.Map;

public class SampleAdapter extends BaseAdapter {
    /**
     * Each row is a map read through the keys width, height and srcStr.
     */
    private List<Map<String, Object>> data;
    private Context context;

    public SampleAdapter(List<Map<String,Object>> data, Context context){
        this.data = data;
        this.context =context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class SampleHolder{
        private ImageView sampleView;

        SampleHolder(View itemView){
            sampleView = (ImageView) itemView.findViewById(R.id.screen_shot_sample);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder from the recycled view's tag, so findViewById runs only on newly
        // inflated rows.
        SampleHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dig_sample,null);
            holder = new SampleHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (SampleHolder) convertView.getTag();
        }

        // Landscape samples are rotated by 90 degrees
        if((Integer) data.get(position).get("width") >
                (Integer) data.get(position).get("height")){
            // Only strictly wider images take this branch. For example, 1920 by 1080 is rotated,
            // while 1080 by 1920 and a square image go to the else branch. This branch applies
            // transform(2) and a 90 degree rotation and sets no placeholder.
            ImageLoader2.with(context)
                    .load((String) data.get(position).get("srcStr"))
                    .transform(2)
                    .rotate(90f)
                    .error(R.drawable.img_sample)
                    .into(holder.sampleView)
                    .show();
        }else {
            // Upright images get img_sample as both placeholder and error image.
            ImageLoader2.with(context)
                    .load((String) data.get(position).get("srcStr"))
                    .placeholder(R.drawable.img_sample)
                    .error(R.drawable.img_sample)
                    .into(holder.sampleView)
                    .show();
        }

        return convertView;
    }


}
