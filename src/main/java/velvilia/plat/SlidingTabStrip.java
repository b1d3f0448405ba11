/*
 * Draws the decoration beneath a row of tab title views: a thin full-width bottom border and a
 * thicker indicator under the selected tab. The owning layout calls setIndicatorPosition as paging
 * scrolls, and onDraw uses the stored position and fractional offset to slide the indicator
 * between adjacent tabs and blend their colours. Colours come from customColorizer when it is set,
 * otherwise from a default colorizer whose one indicator colour is read from the
 * velvilia_main_color resource. With centerTabs set, the indicator shrinks to about the width of
 * the title text.
 */
package velvilia.plat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import velvilia.plat.util.ResourceUtil;

final class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DP = 1;
    private static final int SELECTED_INDICATOR_THICKNESS_DP = 3;
    private static final float DEFAULT_SELECTED_INDICATOR_WIDTH_PERCENT = 0.5f;
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int selectedIndicatorThickness;
    private final Paint indicatorPaint;
    private final float minimumOpacity;
    private final int indicatorColor;
    private final Paint dividerPaint;
    private final SimpleTabColorizer defaultColorizer;
    boolean centerTabs;
    SlidingTabLayout.TabColorizer customColorizer;

    private int selectedPosition;
    private float positionOffset;
    private int tabPadding;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    private SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This opaque ARGB value is only used to paint the bottom border.
        indicatorColor = 0xFFD4D1CC;
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(
                android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.indicatorColors = new int[]{ContextCompat.getColor(context, ResourceUtil.getColorId(context, "velvilia_main_color"))};
        // Takes the theme foreground colour and replaces its alpha with 0x20 (32 of 255), keeping
        // its red, green and blue.
        defaultColorizer.dividerColors = new int[]{setColorAlpha(themeForegroundColor,
                (byte) 0x20)};
        // Converts dp to pixels with truncation, so at density 3.0 the border is 3 px and the
        // indicator 9 px.
        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DP * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(indicatorColor);
        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DP * density);
        indicatorPaint = new Paint();
        minimumOpacity = DEFAULT_SELECTED_INDICATOR_WIDTH_PERCENT;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 2 * 1.5 + 0.5 =
        // 3.5 becomes 3.
        tabPadding = (int) (2 * density + 0.5f);
    }

    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color),
                Color.blue(color));
    }

    /**
     * position is the left tab of the current scroll and positionOffset the fraction of the way
     * toward the next tab. invalidate schedules onDraw to redraw the indicator.
     */
    final void setIndicatorPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        Math.min(Math.max(0.0f, minimumOpacity), 1.0f);
        SlidingTabLayout.TabColorizer colorizer;
        if (customColorizer != null) {
            colorizer = customColorizer;
        } else {
            colorizer = defaultColorizer;
        }
        // The border fills the bottom bottomBorderThickness pixels across the full width, and the
        // indicator is drawn over it afterwards.
        final int separatorTop = height
                - bottomBorderThickness;
        canvas.drawRect(0, separatorTop, getWidth(), height,
                bottomBorderPaint);
        if (childCount > 0) {
            // Each child must be a TextView and selectedPosition must be a valid child index, or
            // the cast or the lookup fails.
            TextView selectedTitle = (TextView) getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int offset = 0;
            if (centerTabs) {
                TextPaint paint = selectedTitle.getPaint();
                String text = selectedTitle.getText()
                        .toString();
                int textWidth = (int) paint.measureText(text);
                int fullWidth = selectedTitle.getWidth();
                // Trims both sides equally so the indicator spans the text plus tabPadding: a tab
                // 200 px wide with 80 px of text and padding 3 gives (200 - 80 - 3) / 2 = 58,
                // leaving 84 px.
                offset = (fullWidth - textWidth - tabPadding) / 2;
            }
            left += offset;
            right -= offset;
            int color = colorizer.getIndicatorColor(selectedPosition);
            // Interpolation only happens mid-scroll and when a tab exists to the right. On the
            // last tab, or at offset 0, the indicator sits exactly under the selected tab.
            if (positionOffset > 0.0f && selectedPosition < getChildCount() - 1) {
                int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // blend the two indicator colours by the scroll offset
                    float inverseRatio = 1.0f - positionOffset;
                    float red = Color.red(nextColor) * positionOffset + Color.red(color) * inverseRatio;
                    float green = Color.green(nextColor) * positionOffset + Color.green(color) * inverseRatio;
                    float blue = Color.blue(color) * inverseRatio + Color.blue(nextColor) * positionOffset;
                    // Per channel, at offset 0.25 a red of 200 blending toward 100 gives 100 *
                    // 0.25 + 200 * 0.75 = 175. Color.rgb makes the result fully opaque.
                    color = Color.rgb((int) red, (int) green, (int) blue);
                }
                View nextTitle = getChildAt(selectedPosition + 1);
                int nextLeft = nextTitle.getLeft();
                int nextRight = nextTitle.getRight();
                // The edges move linearly toward the next tab's trimmed edges. At offset 0.5, with
                // left 0 and nextLeft 200 and no centring offset, left becomes 100.
                left = (int) (positionOffset * (nextLeft + offset) + (1.0f - positionOffset)
                        * left);
                right = (int) (positionOffset * (nextRight - offset) + (1.0f - positionOffset)
                        * right);
            }
            indicatorPaint.setColor(color);
            canvas.drawRect(left,
                    height - selectedIndicatorThickness, right,
                    height, indicatorPaint);
        }
    }

    static final class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        int[] indicatorColors;
        int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // The modulo cycles through the array, so with 3 colours position 4 uses index 1. With
            // the default single colour, every tab gets the same colour.
            return indicatorColors[position % indicatorColors.length];
        }
    }
}
