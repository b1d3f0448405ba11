/*
 * Static helpers for a first-use guide overlay built on the NewbieGuide library.
 * getRecyclerItemView waits for a RecyclerView to be laid out and passes its first item view to a
 * callback, and that view can then be used as the highlighted view. setHighlightOptions wraps a
 * click listener in highlight options. The two setNewbieGuideLayer overloads use those options to
 * show a one-page guide over an activity that highlights one view and forwards taps on it to a
 * listener.
 */
package com.ixnotix.lucktry.view;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;

public class NewbieGuideView {
    /**
     * The layout listener runs on every global layout until the RecyclerView has both a nonzero
     * width and a nonzero height, and then it removes itself.
     */
    public static void  getRecyclerItemView (final RecyclerView RV, final OnGetItemViewListener onGetItemViewListener){
        ViewTreeObserver vto = RV.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int width = RV.getWidth();
                int height = RV.getHeight();

                if (width > 0 && height > 0) {
                    // removeOnGlobalLayoutListener exists from API 16, so older versions use the
                    // deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16) {
                        RV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        RV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
                // The callback runs on every pass, even before the list has a size. At that point
                // findViewByPosition(0) can return null, so the callback must handle null. A
                // layout manager must be set, or this call throws.
                View firstItemView = RV.getLayoutManager().findViewByPosition(0);
                onGetItemViewListener.getItemTodo(firstItemView);
            }
        });
    }

    /**
     * Receives the view at adapter position 0, or null when that item is not laid out.
     */
    public interface OnGetItemViewListener{
        void getItemTodo(View view);
    }

    /**
     * 设定高亮着色字段
     *
     * @param shape
     * @param radius
     * @param padding
     * @param onClickListener
     * @return
     */
    public static HighlightOptions setHighlightOptions(int shape, int radius, int padding, final View.OnClickListener onClickListener) {
        // The three ints go unchanged into a RelativeGuide, and taps on the highlight are
        // forwarded to the caller's listener.
        return new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(shape, radius, padding))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(v);
                    }
                })
                .build();
    }

    /**
     * Called with the tapped highlight view from the guide layers below.
     */
    public interface  OnHighLighClickEventListener{
        void clickEvent(View view);
    }
    /**
     * 设置新手引导蒙版层
     * @param activity
     * @param label
     * @param view
     * @param shape
     * @param radius
     * @return
     */
    public static Controller setNewbieGuideLayer(Activity activity, String label, View view, int shape, int radius, final OnHighLighClickEventListener onHighLighClickEventListener){
        // alwaysShow(true) shows the guide on every call, not just once per label. The padding is
        // fixed at 50. The returned Controller belongs to the guide that show() displays.
        Controller guideController = NewbieGuide.with(activity)
                .alwaysShow(true)
                .setLabel(label)
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(view, setHighlightOptions(shape, radius, 50, new View.OnClickListener() {
                            @Override
                            public void onClick(View v){

                                        onHighLighClickEventListener.clickEvent(v);

                            }
                        })))
                .show();
        return guideController;
    }

    /**
     * Identical to the overload above, except that isOuterBright is passed to
     * setEverywhereCancelable of the single guide page.
     */
    public static Controller setNewbieGuideLayer(Activity activity, String label, View view, int shape, int radius,boolean isOuterBright, final OnHighLighClickEventListener onHighLighClickEventListener){
        Controller guideController = NewbieGuide.with(activity)
                .alwaysShow(true)
                .setLabel(label)
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(isOuterBright)
                        .addHighLightWithOptions(view, setHighlightOptions(shape, radius, 50, new View.OnClickListener() {
                            @Override
                            public void onClick(View v){

                                onHighLighClickEventListener.clickEvent(v);

                            }
                        })))
                .show();
        return guideController;
    }


}
