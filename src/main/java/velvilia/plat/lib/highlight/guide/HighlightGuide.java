package velvilia.plat.lib.highlight.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import velvilia.plat.lib.highlight.shape.GuideStyle;
import velvilia.plat.lib.highlight.view.HighlightView;
import velvilia.plat.util.ResourceUtil;

/**
 * First-run coach marks: a mask over the anchor view (the activity content unless the caller sets
 * another) with holes over the highlighted views, each with a tip layout placed by its
 * OnPosCallback. The caller builds and shows the HighlightView itself from the public fields;
 * this class keeps the highlights, the messages sent on show (66) and remove (65), and removes the
 * view again.
 */
public class HighlightGuide {
    static final int MSG_REMOVE = 65;
    static final int MSG_SHOW = 66;

    public Context context;
    public View anchor;
    public int maskColor = 0xCC000000;
    /** When set, a click on the mask removes the guide. */
    public boolean intercept = true;
    /** When set, the highlights are shown one at a time. */
    public boolean next;
    public boolean showing;
    public List<ViewPosInfo> viewRects = new ArrayList<ViewPosInfo>();
    public HighlightView highlightView;
    public Message showMessage;
    public Message removeMessage;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:
                    ((OnShowCallback) msg.obj).onShow();
                    break;
                case MSG_REMOVE:
                    ((OnRemoveCallback) msg.obj).onRemove();
                    break;
                default:
                    break;
            }
        }
    };

    public HighlightGuide(Activity activity) {
        context = activity;
        anchor = activity.findViewById(android.R.id.content);
    }

    public void enableNext() {
        next = true;
    }

    /**
     * Adds a highlight over the view with the tip layout placed by the callback.
     */
    public HighlightGuide addHighlight(View view, int layoutId, OnPosCallback callback, GuideStyle style) {
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.layoutId = layoutId;
        info.callback = callback;
        info.style = style;
        info.update(anchor);
        viewRects.add(info);
        return this;
    }

    /**
     * The guide view already on screen in the anchor, or null.
     */
    public HighlightView findHighlightView() {
        return (HighlightView) anchor.findViewById(ResourceUtil.getId(context, "VELVILIA_HIGH_LIGH_VIEW"));
    }

    /**
     * Recomputes every highlight's place against the anchor, for after a layout pass.
     */
    public void updateInfo() {
        for (ViewPosInfo info : viewRects) {
            info.update(anchor);
        }
    }

    /**
     * In step mode this moves on to the next highlight while one is left. Otherwise it takes the
     * guide view away (restoring the anchor when it had to be wrapped in a FrameLayout) and sends
     * the remove message.
     */
    public void remove() {
        if (highlightView == null) {
            return;
        }
        if (next && highlightView.next()) {
            return;
        }
        ViewGroup parent = (ViewGroup) highlightView.getParent();
        if (parent != null) {
            parent.removeView(highlightView);
            if (!"anchorIsFrameLayout".equals(highlightView.getTag())) {
                View origin = parent.getChildAt(0);
                ViewGroup grandParent = (ViewGroup) parent.getParent();
                if (origin != null && grandParent != null) {
                    int index = grandParent.indexOfChild(parent);
                    parent.removeView(origin);
                    grandParent.removeView(parent);
                    grandParent.addView(origin, index, parent.getLayoutParams());
                }
            }
        }
        highlightView = null;
        showing = false;
        if (removeMessage != null) {
            Message.obtain(removeMessage).sendToTarget();
        }
    }

    /**
     * Where the tip of a highlight goes, as margins inside the anchor.
     */
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /**
     * One highlight: the view, its rectangle in the anchor, the tip layout and its margins.
     */
    public static class ViewPosInfo {
        public View view;
        public int layoutId;
        public RectF rectF = new RectF();
        public MarginInfo marginInfo = new MarginInfo();
        public OnPosCallback callback;
        public GuideStyle style;

        void update(View anchor) {
            int[] anchorLoc = new int[2];
            int[] viewLoc = new int[2];
            anchor.getLocationInWindow(anchorLoc);
            view.getLocationInWindow(viewLoc);
            float left = viewLoc[0] - anchorLoc[0];
            float top = viewLoc[1] - anchorLoc[1];
            rectF.set(left, top, left + view.getWidth(), top + view.getHeight());
            marginInfo = new MarginInfo();
            callback.getPos(anchor.getWidth() - rectF.right, anchor.getHeight() - rectF.bottom,
                    rectF, marginInfo);
        }
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnShowCallback {
        void onShow();
    }

    public interface OnRemoveCallback {
        void onRemove();
    }
}
