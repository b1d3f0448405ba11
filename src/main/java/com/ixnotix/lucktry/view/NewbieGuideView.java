package com.ixnotix.lucktry.view;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.app.hubert.guide.b_2;
import com.app.hubert.guide.c.a_2;
import com.app.hubert.guide.c.c_2;
import com.app.hubert.guide.c.f;
import com.app.hubert.guide.core.b;

public class NewbieGuideView {
    /**
     * Hands the RecyclerView's first item view to the listener once layout has run, so a guide can
     * target it.
     */
    public static void  getRecyclerItemView (final RecyclerView RV, final OnGetItemViewListener onGetItemViewListener){
        ViewTreeObserver vto = RV.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int width = RV.getWidth();
                int height = RV.getHeight();

                // The listener is removed only after the list has a nonzero size; until then it
                // fires on every layout pass and the callback runs each time.
                if (width > 0 && height > 0) {
                    // removeOnGlobalLayoutListener exists from API 16; older releases only have
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16) {
                        RV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        RV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
                // A layout manager must be set. findViewByPosition returns null when item 0 is not
                // laid out, such as with an empty adapter, so the callback must accept null.
                View firstItemView = RV.getLayoutManager().findViewByPosition(0);
                onGetItemViewListener.getItemTodo(firstItemView);
            }
        });
    }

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
    public static c_2 setHighlightOptions(int shape, int radius, int padding, final View.OnClickListener onClickListener) {
        // The caller's listener receives each highlight click; a null listener fails only when a
        // click arrives.
        return new c_2.a_2()
                .a(new f(shape, radius, padding))
                .a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(v);
                    }
                })
                .a();
    }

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
    public static b setNewbieGuideLayer(Activity activity, String label, View view, int shape, int radius, final OnHighLighClickEventListener onHighLighClickEventListener){
        // Highlight padding is fixed at 50 in both overloads.
        b guideController = b_2.a(activity)
                .a(true)
                .a(label)
                .a(a_2.a()
                        .a(view, setHighlightOptions(shape, radius, 50, new View.OnClickListener() {
                            @Override
                            public void onClick(View v){

                                        onHighLighClickEventListener.clickEvent(v);

                            }
                        })))
                .b();
        return guideController;
    }

    /**
     * Same as the overload above, with isOuterBright also passed in.
     */
    public static b setNewbieGuideLayer(Activity activity, String label, View view, int shape, int radius,boolean isOuterBright, final OnHighLighClickEventListener onHighLighClickEventListener){
        b guideController = b_2.a(activity)
                .a(true)
                .a(label)
                .a(a_2.a()
                        .a(isOuterBright)
                        .a(view, setHighlightOptions(shape, radius, 50, new View.OnClickListener() {
                            @Override
                            public void onClick(View v){

                                onHighLighClickEventListener.clickEvent(v);

                            }
                        })))
                .b();
        return guideController;
    }


}
