package velvilia.plat.lib.highlight.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import velvilia.plat.lib.highlight.guide.HighlightGuide;

/**
 * The guide's overlay: the mask colour over the whole anchor with a hole over each highlighted
 * view, and the tip layouts at their margins. In step mode only the current highlight is shown.
 */
@SuppressLint("ViewConstructor")
public class HighlightView extends FrameLayout {
    private final HighlightGuide guide;
    private final int maskColor;
    private final List<HighlightGuide.ViewPosInfo> viewRects;
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LayoutInflater inflater;
    public boolean next;
    private int position;

    public HighlightView(Context context, HighlightGuide guide, int maskColor,
                         List<HighlightGuide.ViewPosInfo> viewRects, boolean next) {
        super(context);
        this.guide = guide;
        this.maskColor = maskColor;
        this.viewRects = viewRects;
        this.next = next;
        this.inflater = LayoutInflater.from(context);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
    }

    /**
     * Inflates the tip layouts: the current one in step mode, otherwise all of them.
     */
    public void addTipViews() {
        removeAllViews();
        if (next) {
            if (position < viewRects.size()) {
                addTipView(viewRects.get(position));
            }
        } else {
            for (HighlightGuide.ViewPosInfo info : viewRects) {
                addTipView(info);
            }
        }
    }

    /**
     * Steps to the next highlight. Returns false when the last one was already shown.
     */
    public boolean next() {
        if (position + 1 >= viewRects.size()) {
            return false;
        }
        position++;
        addTipViews();
        invalidate();
        return true;
    }

    private void addTipView(HighlightGuide.ViewPosInfo info) {
        View tip = inflater.inflate(info.layoutId, this, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) info.marginInfo.leftMargin;
        lp.topMargin = (int) info.marginInfo.topMargin;
        lp.rightMargin = (int) info.marginInfo.rightMargin;
        lp.bottomMargin = (int) info.marginInfo.bottomMargin;
        lp.gravity = (lp.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                | (lp.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
        addView(tip, lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The highlighted views are laid out by now, so their places are taken again.
        guide.updateInfo();
        post(new Runnable() {
            @Override
            public void run() {
                addTipViews();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(maskColor);
        if (next) {
            if (position < viewRects.size()) {
                HighlightGuide.ViewPosInfo info = viewRects.get(position);
                info.style.draw(canvas, holePaint, info.rectF);
            }
        } else {
            for (HighlightGuide.ViewPosInfo info : viewRects) {
                info.style.draw(canvas, holePaint, info.rectF);
            }
        }
        canvas.restoreToCount(saved);
    }
}
