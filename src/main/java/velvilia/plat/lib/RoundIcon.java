/*
 * Draws the view's drawable with rounded corners and a thin light-grey border. onDraw renders the
 * drawable into an offscreen bitmap and masks it with a rounded-rectangle bitmap. The mask is
 * cached and shared by all instances. It then strokes the border and copies the result onto the
 * view's canvas.
 */
package velvilia.plat.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.WeakHashMap;

import velvilia.plat.util.VelviliaUtil;

public class RoundIcon extends ImageView{
	private Context context;
	private Paint paint = new Paint();
	// Rounded-corner masks, keyed by view height
	private static WeakHashMap<Integer,Bitmap> bitmapCache;

	public RoundIcon(Context context) {
		super(context);
		this.context = context;
	}

	public RoundIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RoundIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Without a drawable, the plain ImageView drawing is used. The corner radius is 5dp and the
	 * inset and border width are 0.5dp, both turned into pixels on each draw.
	 */
	@Override
	protected void onDraw(Canvas mCanvas) {
		Drawable drawable = getDrawable();
		if (drawable == null){
            super.onDraw(mCanvas);
			return;
		}
		int ROUND = VelviliaUtil.dpToPx(this.context,5.0F);
		int ROUND2 = VelviliaUtil.dpToPx(this.context,.5f);
		int width = getWidth();
		int height = getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap); 
		canvas.drawARGB(0, 0, 0, 0);
		int color = Color.parseColor("#eeeeee");
		Rect rect = new Rect(ROUND2,ROUND2,width-ROUND2,height-ROUND2);
		RectF rect2 = new RectF(rect);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		// The drawable is stretched to the full view size before masking.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		paint.reset(); 
		paint.setFilterBitmap(false); 
		// DST_IN keeps drawn pixels only where the mask is opaque, so everything outside the
		// rounded rectangle becomes transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		if(bitmapCache == null){
			bitmapCache = new WeakHashMap<Integer, Bitmap>();
		}
		// Masks are shared by all instances and looked up by height. A recycled one, or one of
		// another width, is built again.
		Bitmap rectBitmap = bitmapCache.get(getHeight());
		// Masks are keyed by height alone. Two views of equal height but different widths
		// therefore replace each other's entry, and each rebuilds the mask when the cached width
		// differs from its own.
		if(rectBitmap == null || rectBitmap.isRecycled() || rectBitmap.getWidth() != getWidth()){
			rectBitmap = Bitmap.createBitmap(getWidth(),
					getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas1 = new Canvas(rectBitmap);
			final Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint2.setColor(0xff000000);
			// The mask is the rounded rectangle inset by 0.5dp on every side, drawn in opaque
			// black; only its alpha matters for DST_IN.
			canvas1.drawRoundRect(rect2,ROUND,ROUND,paint2);
			bitmapCache.put(getHeight(),rectBitmap);
		}
		canvas.drawBitmap(rectBitmap, 0, 0, paint);
		paint.reset();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(ROUND2);
		Rect rect3 = new Rect(ROUND2,ROUND2,width-ROUND2,height-ROUND2);
		RectF rect4 = new RectF(rect3);
		// The border is stroked on the same inset rectangle after masking, so masking does not
		// clip it away.
		canvas.drawRoundRect(rect4, ROUND, ROUND, paint); 
		Rect rect5 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect rect6 = new Rect(0, 0, getWidth(), getHeight());
		paint.reset(); 
		// The source and destination rectangles are the same size, so the bitmap is copied one to
		// one.
		mCanvas.drawBitmap(bitmap, rect5, rect6, paint); 
	}

}
