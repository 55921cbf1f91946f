/*
 * Gathers the QR helpers used around the app: feedback after a scan, launching the scanner and
 * reading its result, and building QR bitmaps. Every bitmap path ends in createQRCodeBitmap, which
 * turns the QRCodeWriter matrix into a Bitmap. It returns null for empty content, a negative size
 * or an encoding failure. The simple wrappers fix UTF-8, a margin of 1 and, unless told otherwise,
 * black on white, and they take error correction and version from MainUtils. The save and
 * ImageView helpers build on those wrappers and report a null bitmap with a toast.
 */
package com.belnevia.qrtools.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.other.MainUtils;
import com.belnevia.qrtools.ui.QrCodeScannerActivity;
import com.belnevia.qrtools.utils.ActivityUtils;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.FileUtils;
import com.belnevia.qrtools.utils.NotificationUtils;
import com.belnevia.qrtools.utils.SharedPreferencesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Random;

public class QRCodeUtils {


    //播放声音
    public static void playSound(Context context){
        // Sound stays off unless the scanSound preference has been turned on.
        if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("scanSound",false)) {//播放提示音
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.beep);
            // Releasing in the completion listener frees each player once its beep ends, since
            // nothing else keeps a reference to it.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }

    //启动震动
    public static void playVibration(Context context){
        // Unlike sound, vibration is on when scanVibration has never been set.
        if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("scanVibration",true)) {//播放震动提示
            NotificationUtils.vibrator(context);
        }
    }

    //保存二维码至相册
    public static void saveQrImageToDCIM(Context context,String qrcodeContent){
        if (qrcodeContent.isEmpty()) {
            BelneviaUtils.showToast(context, "保存失败:内容为空");
            return;
        }
        // The side length comes from the sideLength preference, which is stored as a string, and
        // falls back to 500 pixels.
        Bitmap bitmap = QRCodeUtils.createSimpleQrCodeBitmap(context,qrcodeContent,Integer.parseInt(BelneviaUtils.getSharedPreferencesString(context,"sideLength","500")));
        // The content is already known to be non-empty, so null here means a negative side length
        // or an encoding failure. The toast reports either one as content too large.
        if (bitmap ==null){
            BelneviaUtils.showToast(context, "保存失败:内容过大");
            return;
        }
        String fileName = "QRTools";
        // A random suffix from 0 to 99999 keeps repeated saves apart, though two saves can still
        // draw the same number.
        boolean isSaveSuccess = FileUtils.saveBitmapToDCIM(context, bitmap, fileName, fileName + "_" + new Random().nextInt(100000));
        BelneviaUtils.showToast(context, isSaveSuccess ? "保存成功" : "保存失败");
    }

    //设置二维码图片
    public static void setImageView(Context context,ImageView imageView,String qrcodeContent){
        Bitmap bitmap = QRCodeUtils.createSimpleQrCodeBitmap(context,qrcodeContent);
        if (bitmap ==null){
            BelneviaUtils.showToast(context, "生成失败:超出长度限制");
        }else {
            imageView.setImageBitmap(bitmap);
        }
    }

    //获取扫描结果
    public static String getQrCodeScannerResult(Intent data){
        // Call this with the Intent delivered to onActivityResult after startQrCodeScanner.
        // getStringExtra gives null when the extra is absent.
        return data.getStringExtra("qrContent");
    }

    //启动扫码
    public static void startQrCodeScanner(Activity activity,int requestCode){
        // The requestCode comes back in onActivityResult, so the caller can tell this result apart
        // from others.
        ActivityUtils.startActivityForResult(activity,QrCodeScannerActivity.class,requestCode);
    }

    /**
     * 生成普通二维码
     * @param content 二维码内容
     * @param widthPix 图片的宽
     * @param heightPix 图片的高
     * @param character_set 自定义编码
     * @param error_correction 自定义校验
     * @param version 二维码版本，0 表示不指定
     * @param margin 空白边距
     * @param foreColor 前景色
     * @param backColor 背景色
     * @return 二维码Bitmap
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, String character_set, String error_correction,
                                                int version, String margin, int foreColor, int backColor) {
        // 检查
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (widthPix >= 0 && heightPix >= 0) {
            try {
                // 设置 字符集/校验/版本/边框
                Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                // Each hint is added only when supplied, so blank strings and version 0 leave
                // ZXing's own defaults in place.
                if (!TextUtils.isEmpty(character_set)) {
                    hints.put(EncodeHintType.CHARACTER_SET, character_set);
                }
                if (!TextUtils.isEmpty(error_correction)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
                }
                if (version != 0) {
                    hints.put(EncodeHintType.QR_VERSION, String.valueOf(version));
                }
                if (!TextUtils.isEmpty(margin)) {
                    hints.put(EncodeHintType.MARGIN, margin);
                }
                BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
                // One int per requested pixel, row by row: at width 700, pixel (3, 1) is index
                // 703.
                int[] pixels = new int[widthPix * heightPix];
                for (int y = 0; y < heightPix; y++) {
                    for (int x = 0; x < widthPix; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * widthPix + x] = foreColor;
                        } else {
                            pixels[y * widthPix + x] = backColor;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
                return bitmap;
            } catch (WriterException e) {
                // 编码失败（如内容超过二维码最大容量）时返回 null
                return null;
            }
        }
        // A negative width or height skips encoding altogether.
        return null;
    }

    public static Bitmap createSimpleQrCodeBitmap(Context context,String content){
        // Fixed at 700 by 700 pixels. setImageView and the shorter QRCodeDialog overload use this
        // size.
        return createQRCodeBitmap(content,700,700,"UTF-8",MainUtils.getErrorCorrectionLevel(context),
                MainUtils.getQrVersion(context),"1", Color.BLACK,Color.WHITE);
    }

    public static Bitmap createSimpleQrCodeBitmap(Context context,String content,int size){
        return createQRCodeBitmap(content,size,size,"UTF-8",MainUtils.getErrorCorrectionLevel(context),
                MainUtils.getQrVersion(context),"1", Color.BLACK,Color.WHITE);
    }

    public static Bitmap createSimpleColorQrCodeBitmap(Context context,String content,int size,int foreColor,int backColor){
        // Same as the sized variant, but the caller picks the colours. They go straight into the
        // ARGB pixel array, so any alpha they carry reaches the bitmap.
        return createQRCodeBitmap(content,size,size,"UTF-8",MainUtils.getErrorCorrectionLevel(context),
                MainUtils.getQrVersion(context),"1", foreColor,backColor);
    }

}
