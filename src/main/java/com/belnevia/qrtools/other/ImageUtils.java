/*
 * Bitmap helpers. One scales the alpha channel of every pixel into a new bitmap. The other shows a
 * bitmap enlarged in a styled dialog that closes when the user touches outside it.
 */
package com.belnevia.qrtools.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belnevia.qrtools.R;

public class ImageUtils {
    /**
     * opacity is a percentage. Each pixel's alpha is scaled by it, e.g. 50 turns an opaque
     * pixel into 50*255/100 = 127 with integer division; transparent pixels stay transparent. A new
     * bitmap is returned.
     */
    public static Bitmap getTransparentBitmap(Bitmap sourceImg, int opacity) {
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];

        // The stride equals the width, so the pixels fill the array row by row and there are no
        // gaps between rows.
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0,
                sourceImg.getWidth(), sourceImg.getHeight());

        opacity = opacity * 255 / 100;

        for (int i = 0; i < argb.length; i++) {
            // The alpha byte is shifted down, scaled by the converted opacity, and put back in the
            // top byte. The low 24 RGB bits are kept unchanged.
            argb[i] = (((argb[i] >>> 24) * opacity / 255) << 24) | (argb[i] & 0x00FFFFFF);
        }

        // The result is a new ARGB_8888 bitmap built from the array. The parameter variable is
        // only reassigned to point at it.
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(),
                sourceImg.getHeight(), Bitmap.Config.ARGB_8888);

        return sourceImg;
    }

    public static void showBigImage(Context context, Bitmap image) {
        final Dialog dialog = new Dialog(context, R.style.bigImageStyle);
        dialog.setContentView(R.layout.dialog_image_big);
        ImageView imageView = dialog.findViewById(R.id.imageView);
        imageView.setImageBitmap(image);

        // The dialog is shown before its window attributes are read. The offset below is then
        // applied to the shown window.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); // 点击Dialog外部时关闭

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;   //设置x坐标
        params.y = 40;   //设置y坐标
        // Applies the changed params so the window is offset 40 pixels on y.
        dialog.onWindowAttributesChanged(params);
    }
}
