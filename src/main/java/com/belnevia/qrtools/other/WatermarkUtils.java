/*
 * Composites a mark bitmap onto a new ARGB_8888 copy of a photo at one of five placements. Each
 * public method only works out the mark's top-left corner and hands it to createWaterMask. The
 * corner variants first turn their dp paddings into pixels through dp2px, using the context's
 * display density.
 */
package com.belnevia.qrtools.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws the mark onto a copy of the photo. Paddings are in dp from the named corner; the result
 * keeps the photo's size and the mark's transparency.
 */
public class WatermarkUtils {

    public static Bitmap createWaterMaskCenter(Bitmap photo, Bitmap mark) {
        // Integer division centres the mark, so an odd gap leans left or up by half a pixel: a
        // 1000-wide photo and a 301-wide mark give left = 699 / 2 = 349.
        return createWaterMask(photo, mark, (photo.getWidth() - mark.getWidth()) / 2,
                (photo.getHeight() - mark.getHeight()) / 2);
    }

    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap photo, Bitmap mark, int paddingX, int paddingY) {
        return createWaterMask(photo, mark, dp2px(context, paddingX), dp2px(context, paddingY));
    }

    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap photo, Bitmap mark, int paddingX, int paddingY) {
        return createWaterMask(photo, mark, dp2px(context, paddingX),
                photo.getHeight() - mark.getHeight() - dp2px(context, paddingY));
    }

    public static Bitmap createWaterMaskRightTop(Context context, Bitmap photo, Bitmap mark, int paddingX, int paddingY) {
        return createWaterMask(photo, mark, photo.getWidth() - mark.getWidth() - dp2px(context, paddingX),
                dp2px(context, paddingY));
    }

    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap photo, Bitmap mark, int paddingX, int paddingY) {
        return createWaterMask(photo, mark, photo.getWidth() - mark.getWidth() - dp2px(context, paddingX),
                photo.getHeight() - mark.getHeight() - dp2px(context, paddingY));
    }

    private static Bitmap createWaterMask(Bitmap photo, Bitmap mark, int left, int top) {
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The photo is drawn first so the mark lands on top of it; any part of the mark past the
        // edges, including a negative offset when the mark is larger than the photo, is clipped to
        // the photo's size.
        canvas.drawBitmap(photo, 0, 0, null);
        canvas.drawBitmap(mark, left, top, null);
        return result;
    }

    private static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
