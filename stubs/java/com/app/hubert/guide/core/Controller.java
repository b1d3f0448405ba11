// Stand-in for NewbieGuide's core.Controller (com.app.hubert.guide, JitPack only, not served by Maven
// Central). It lays a dimmed layer over the activity's content with the highlighted views cut out and each
// highlight's hint layout beside it. A click on a highlight goes to that highlight's listener; a click
// elsewhere moves to the next page (or ends the guide) when the page allows it. Unless alwaysShow is set,
// a label is shown only once per install.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Controller {

    private static final String PREFS = "guide_labels_shown";
    private static final int BACKGROUND_COLOR = 0x99000000;

    private final Builder builder;
    private GuideLayout currentLayout;
    private int currentIndex = -1;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int shown = prefs.getInt(builder.label, 0);
        if (!builder.alwaysShow && shown > 0) {
            return;
        }
        prefs.edit().putInt(builder.label, shown + 1).apply();
        showPage(0);
    }

    public void showPage(int position) {
        if (position < 0 || position >= builder.guidePages.size()) {
            return;
        }
        removeLayout();
        ViewGroup content = (ViewGroup) builder.activity.findViewById(android.R.id.content);
        currentLayout = new GuideLayout(builder.activity, builder.guidePages.get(position));
        content.addView(currentLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentIndex = position;
    }

    public void remove() {
        removeLayout();
        currentIndex = -1;
    }

    private void removeLayout() {
        if (currentLayout != null && currentLayout.getParent() != null) {
            ((ViewGroup) currentLayout.getParent()).removeView(currentLayout);
        }
        currentLayout = null;
    }

    private void showNextOrRemove() {
        if (currentIndex + 1 < builder.guidePages.size()) {
            showPage(currentIndex + 1);
        } else {
            remove();
        }
    }

    private class GuideLayout extends FrameLayout {

        private final GuidePage page;
        private final List<View> targets = new ArrayList<>();
        private final List<HighlightOptions> options = new ArrayList<>();
        private final List<View> hints = new ArrayList<>();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect rect = new Rect();

        GuideLayout(Activity activity, GuidePage page) {
            super(activity);
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (Map.Entry<View, HighlightOptions> entry : page.highlights.entrySet()) {
                targets.add(entry.getKey());
                options.add(entry.getValue());
                View hint = null;
                if (entry.getValue() != null && entry.getValue().relativeGuide != null) {
                    hint = inflater.inflate(entry.getValue().relativeGuide.layout, this, false);
                    addView(hint);
                }
                hints.add(hint);
            }
        }

        /** The target's bounds in this layout's coordinates. */
        private void targetRect(View target, Rect out) {
            int[] own = new int[2];
            int[] loc = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(loc);
            out.set(loc[0] - own[0], loc[1] - own[1],
                    loc[0] - own[0] + target.getWidth(), loc[1] - own[1] + target.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < targets.size(); i++) {
                View hint = hints.get(i);
                if (hint == null) {
                    continue;
                }
                targetRect(targets.get(i), rect);
                int padding = options.get(i).relativeGuide.padding;
                int w = hint.getMeasuredWidth();
                int h = hint.getMeasuredHeight();
                int x = rect.left;
                int y = rect.top;
                switch (options.get(i).relativeGuide.gravity) {
                    case Gravity.TOP:
                        y = rect.top - padding - h;
                        break;
                    case Gravity.BOTTOM:
                        y = rect.bottom + padding;
                        break;
                    case Gravity.LEFT:
                        x = rect.left - padding - w;
                        break;
                    case Gravity.RIGHT:
                        x = rect.right + padding;
                        break;
                }
                x = Math.max(0, Math.min(x, getWidth() - w));
                hint.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(BACKGROUND_COLOR);
            for (View target : targets) {
                targetRect(target, rect);
                canvas.drawRect(rect, clearPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                for (int i = 0; i < targets.size(); i++) {
                    targetRect(targets.get(i), rect);
                    if (rect.contains(x, y)) {
                        HighlightOptions highlight = options.get(i);
                        if (highlight != null && highlight.onClickListener != null) {
                            highlight.onClickListener.onClick(targets.get(i));
                        }
                        return true;
                    }
                }
                if (page.everywhereCancelable) {
                    showNextOrRemove();
                }
            }
            return true;
        }
    }
}
