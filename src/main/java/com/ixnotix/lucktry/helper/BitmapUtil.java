package com.ixnotix.lucktry.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps for the invite posters: a QR code for a URL, a resized launcher icon, and one bitmap
 * drawn onto another. The invite screen and the rule screen call the same operations under two
 * names each.
 */
public class BitmapUtil {

    /** Overlay in the middle (the logo on a QR code). */
    public static final int MODE_CENTER = 0;
    /** Overlay centred horizontally near the top. */
    public static final int MODE_TOP = 1;
    /** Overlay centred horizontally near the bottom (the QR code on a poster). */
    public static final int MODE_BOTTOM = 2;

    /**
     * A mutable square QR code of size × size pixels, black on white, or null when the text
     * cannot be encoded.
     */
    public static Bitmap createQrCode(String text, int size) {
        if (text == null || text.length() == 0) return null;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // High correction keeps the code readable with a logo over its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap createQrBitmap(String text, int size) {
        return createQrCode(text, size);
    }

    /**
     * Decodes a resource scaled to width × height pixels, or null if it cannot be decoded.
     */
    public static Bitmap decodeResource(Context context, int width, int height, int resId) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (source == null) return null;
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static Bitmap decodeResizedBitmap(Context context, int width, int height, int resId) {
        return decodeResource(context, width, height, resId);
    }

    /**
     * Draws overlay onto base in place (base must be mutable), placed by mode: MODE_CENTER,
     * MODE_TOP or MODE_BOTTOM.
     */
    public static void mergeBitmap(Bitmap base, Bitmap overlay, int mode) {
        float left = (base.getWidth() - overlay.getWidth()) / 2f;
        float top;
        switch (mode) {
            case MODE_TOP:
                top = base.getHeight() / 8f;
                break;
            case MODE_BOTTOM:
                top = base.getHeight() * 7 / 8f - overlay.getHeight();
                break;
            default:
                top = (base.getHeight() - overlay.getHeight()) / 2f;
                break;
        }
        Canvas canvas = new Canvas(base);
        canvas.drawBitmap(overlay, left, top, null);
    }

    public static void overlayBitmap(Bitmap base, Bitmap overlay, int mode) {
        mergeBitmap(base, overlay, mode);
    }
}
