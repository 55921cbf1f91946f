/*
 * Holds one QR code's text content alongside its rendered bitmap, fixed in the constructor and
 * read through two getters.
 */
package com.belnevia.qrtools.bean;

import android.graphics.Bitmap;

public class QrInfo {
    String content;
    Bitmap qr;

    public QrInfo(String content, Bitmap qr) {
        this.content = content;
        this.qr = qr;
    }

    public String getContent() {
        return content;
    }

    public Bitmap getQr() {
        return qr;
    }
}
