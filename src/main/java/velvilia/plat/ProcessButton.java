package velvilia.plat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 显示下载进度的按钮：setProgress(0-100) 从左向右填充，setLoadingText 显示下载中的文字（如 "45%"）。
 */
public class ProcessButton extends Button {
    private final Paint progressPaint = new Paint();
    private int progress;

    public ProcessButton(Context context) {
        this(context, null);
    }

    public ProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0x33000000);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setLoadingText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0 && progress < 100) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
