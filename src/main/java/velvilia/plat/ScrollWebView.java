package velvilia.plat;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 记录页面已浏览比例的 WebView：getScrollScale() 为 已滚动到的底边 / 页面内容高度（0-1）。
 */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getScrollScale() {
        float contentHeight = getContentHeight() * getScale();
        if (contentHeight <= 0) {
            return 0f;
        }
        float seen = getScrollY() + getHeight();
        return Math.min(1f, seen / contentHeight);
    }
}
