/*
 * Turns a string into a CODE_128 barcode image. ZXing's MultiFormatWriter encodes the string into
 * a bit matrix, and the matrix is copied pixel by pixel into an opaque black-and-white ARGB_8888
 * Bitmap.
 */
package com.belnevia.qrtools.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarCodeUtils {
    private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128; //条形码格式
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * 条形码生成
     */
    public static Bitmap createBarcode(String barcodeContent, int barcodeWidth, int barcodeHeight) throws Exception {
        //创建条形码对象
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = null;
        try {
            // The requested width and height go to the writer. The bitmap size is taken from the
            // matrix it returns, which is read back below.
            bitMatrix = multiFormatWriter.encode(barcodeContent, barcodeFormat, barcodeWidth, barcodeHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        //生成条形码
        //条形码的宽、高
        int codeWidth = bitMatrix.getWidth();
        int codeHeight = bitMatrix.getHeight();
        //条形码数组
        int[] pixel = new int[codeWidth * codeHeight];
        for (int y = 0; y < codeHeight; y++){
            // Pixels are laid out row by row. With a 1000-wide matrix, pixel (5, 2) lands at index
            // 2*1000+5 = 2005, which matches the stride passed to setPixels.
            int offset = y * codeWidth;
            for (int x = 0; x < codeWidth; x++){
                pixel[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
            }
        }
        //将数组生成条形码图案
        // Both colours are fully opaque, so the ARGB_8888 bitmap has no transparent pixels.
        Bitmap bitmap = Bitmap.createBitmap(codeWidth, codeHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixel, 0, codeWidth, 0, 0, codeWidth, codeHeight);
        return bitmap;
    }
}
