/*
 * Drives an endless image carousel in a ViewPager from a fixed array of ImageViews: the page count
 * is Integer.MAX_VALUE and each page position maps to image position % length. Because one
 * ImageView serves many pages, positions records the page each image was last placed at, so
 * destroyItem removes an image only if no newer page has claimed it. Long clicks report the image
 * index to the listener.
 */
package com.ixnotix.lucktry.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.ixnotix.lucktry.listener.ItemLongClickListener;

/**
 * 无限轮播适配器
 */

public class BannerPagerAdapter extends PagerAdapter {

    private ImageView[] images;
    private ItemLongClickListener listener;
    /**
     * positions[i] is the page most recently given images[i]; it is sized once to match images.
     */
    private int[] positions;

    public BannerPagerAdapter(ImageView[] images) {
        this.images = images;
        this.positions = new int[images.length];
    }

    public void setListener(ItemLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Example with three images: pages 4 and 7 both use images[1]; once page 7 is created
        // positions[1] is 7, so destroying page 4 leaves the image where it is.
        int index = position % images.length;
        if (positions[index] == position) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int index = position % images.length;
        final ImageView image = images[index];
        positions[index] = position;
        try {
            // The same ImageView serves many positions, so it may already have a parent. It is
            // taken off that parent before it is added here.
            ViewParent parent = image.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(image);
            }
            container.addView(image, 0);
        } catch (Exception ignore) {
        }

        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reports the image index, not the page position.
                listener.onItemLongClick(v, index);
                return true;
            }
        });

        return image;
    }
}
