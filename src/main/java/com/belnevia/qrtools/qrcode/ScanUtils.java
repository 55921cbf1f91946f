/*
 * Decodes a QR code from an image given by Uri. The image is loaded as a Bitmap, converted to
 * luminance, binarised with HybridBinarizer and passed to ZXing's QRCodeReader. A null Uri, or a
 * not-found, checksum or format failure, gives null instead of a Result.
 */
package com.belnevia.qrtools.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.util.BitmapUtil;

import java.util.Hashtable;

public class ScanUtils {

    /**
     * 识别本地图片二维码
     */
    public static Result scanningImage(Context context, Uri imageUri) {
        if (imageUri == null) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        // Content bytes are decoded as UTF-8 rather than left to the reader's own character-set
        // choice.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码

        Bitmap scanBitmap = BitmapUtil.decodeUri(context, imageUri, 500, 500);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
        }
        return null;
    }
}
