package velvilia.plat.lib.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Shape of the hole cut into the mask over a highlighted view: style 0 is the view's rectangle,
 * any other style the oval inside it.
 */
public class GuideStyle {
    private final byte style;

    public GuideStyle(byte style) {
        this.style = style;
    }

    /**
     * Draws the hole for the rectangle with the given (clearing) paint.
     */
    public void draw(Canvas canvas, Paint paint, RectF rect) {
        if (style == 0) {
            canvas.drawRect(rect, paint);
        } else {
            canvas.drawOval(rect, paint);
        }
    }
}
