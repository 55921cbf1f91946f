/*
 * Writes a bitmap as a lossless PNG into a folder under the shared DCIM directory and asks the
 * media scanner to index it, so the image appears in galleries. A failure returns false instead of
 * throwing.
 */
package com.belnevia.qrtools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    //保存图片到 DCIM/folderName/fileName.png，并通知媒体库
    public static boolean saveBitmapToDCIM(Context context, Bitmap bitmap, String folderName, String fileName) {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folderName);
            // An existing folder is reused, and mkdirs also creates any missing parent folders.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            // An existing file with the same name is overwritten.
            File file = new File(dir, fileName + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return false;
                }
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
