/*
 * Shows one row per SampleGraphBean, pairing a sample image loaded from getSrc with a "shot" image
 * loaded from the local file at getImagPath. In single model the shot is loaded straight from the
 * file and no click handler is set on it. Otherwise a row with no path shows an add icon, and
 * tapping the shot opens the system image picker. The picker is started through the context cast
 * to an Activity with request code 2. The tapped row is remembered in selectedPosition, so whoever
 * handles the pick result can ask getSelectedPosition which row started it.
 */
package com.ixnotix.lucktry.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.SampleGraphBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;

import java.io.File;
import java.util.List;

public class ImageSampleAdapter extends BaseAdapter {
    private Context context;
    private List<SampleGraphBean> sampleList;
    /**
     * Passed to startActivityForResult; the Activity's result callback receives this value to
     * recognise the pick.
     */
    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * Written only by the shot click listener; reads as 0 until a row has been tapped.
     */
    private int selectedPosition;

    public ImageSampleAdapter(Context context, List<SampleGraphBean> sampleList) {
        this.context = context;
        this.sampleList = sampleList;

    }

    public Context getContext() {
        return context;
    }

    /**
     * Replacing the context changes where rows are inflated and images loaded, and which Activity
     * starts the picker.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return sampleList.size();
    }

    @Override
    public Object getItem(int i) {
        return sampleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adt_obverser_image, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final boolean singleModel = sampleList.get(position).isSingleModel();
        // The bundled sample drawable stands in both while the image is loading and if loading
        // fails.
        ImageLoader2.with(context).load(sampleList.get(position).getSrc())
                .placeholder(R.drawable.img_sample)
                .error(R.drawable.img_sample)
                .into(holder.sampleImage)
                .show();
        // No click listener is attached in this branch, so the shot is display-only here.
        if (singleModel) {
            ImageLoader2.with(context).load(new File(sampleList.get(position).getImagPath()))
                    .into(holder.shotImage)
                    .show();
        } else {
            // A null path means nothing has been picked for this row yet, so the add icon is set
            // directly without going through the loader.
            if (sampleList.get(position).getImagPath() == null) {
                holder.shotImage.setImageResource(R.drawable.icon_add);
            } else {
                ImageLoader2.with(context).load(new File(sampleList.get(position).getImagPath()))
                        .placeholder(R.drawable.icon_add)
                        .error(R.drawable.icon_add)
                        .into(holder.shotImage)
                        .show();
            }

            // position is final, so the listener records the row it was bound for; rebinding a
            // recycled view replaces the listener.
            holder.shotImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d("testLucktry", "onClick: " + position);
                    selectedPosition = position;
                    // ACTION_PICK on the external images URI lets the user choose one image from
                    // the device's media store.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) context).startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
            });

        }
        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ViewHolder {
        private ImageView sampleImage;
        private ImageView shotImage;

        ViewHolder(View view) {
            sampleImage = (ImageView) view.findViewById(R.id.observer_iv_sample);
            shotImage = (ImageView) view.findViewById(R.id.observer_iv_shot);
        }
    }
}
