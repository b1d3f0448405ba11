/*
 * A bottom navigation item made of an icon and a label. It is inflated from a merge layout into
 * this LinearLayout and set up from the MainUnderNavigation styleable attributes. Afterwards,
 * setters let callers replace the icon, the text and the text color.
 */
package com.ixnotix.lucktry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;

public class MainUnderNavigation extends LinearLayout {

    private TextView tv_taskStr;
    private ImageView iv_taskIcon;


    public MainUnderNavigation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        /** 获取xml布局文件的视图 */
        LayoutInflater.from(context).inflate(R.layout.merge_main_under, this, true);
        /** 获取自定义控件的名称，图标的视图 */
        tv_taskStr = (TextView) findViewById(R.id.main_under_tv);
        iv_taskIcon = (ImageView) findViewById(R.id.main_under_iv);

        /** 获取自定义属性的内容TypeArray数组 */
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainUnderNavigation);

        // Index 0 is the icon, defaulting to under_index_normal, index 1 is the label, and index 2
        // is the label color, defaulting to zdy_grey6.
        if (typedArray != null) {
            iv_taskIcon.setImageResource(typedArray.getResourceId(0, R.drawable.under_index_normal));
            tv_taskStr.setText(typedArray.getString(1));
            tv_taskStr.setTextColor(typedArray.getColor(2,getResources().getColor(R.color.zdy_grey6)));
            //回收,之后不再使用
            typedArray.recycle();
        }
    }


    /**
     * 设置控件的文字
     * @Params text 控件文字
     */
    public void setText(String text) {

        tv_taskStr.setText(text);
    }
    /**
     * 设置控件的文字颜色
     */
    public void setTextColor(int color) {
        // Expects a resolved color value, not a color resource id.
        tv_taskStr.setTextColor(color);
    }
    /**
     * 设置控件的图标
     * @Params imageId 图片资源文件id
     */
    public void setIcon(int imageId ) {
        // Expects a drawable resource id, which replaces whatever icon the attributes set.
        iv_taskIcon.setImageResource(imageId);// 设置图标资源
    }

}
