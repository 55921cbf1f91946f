/*
 * Holds a context and a content URI and decodes the image behind that URI into a Bitmap. The
 * stream is closed after decoding, and a null stream or an undecodable file is reported as an
 * IOException.
 */
package com.belnevia.qrtools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class UriUtils {
    private final Context context;
    private final Uri uri;

    public UriUtils(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    //读取选择的图片
    public Bitmap getBitmap() throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("无法读取图片");
            }
            return bitmap;
        }
    }
}
