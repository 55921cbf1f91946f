/*
 * Shows a Material alert dialog whose body is the dialog_show_qr layout. Its ImageView holds a
 * black-on-white QR bitmap that QRCodeUtils builds from the given content, and the dialog is
 * already shown when it is returned.
 */
package com.belnevia.qrtools.qrcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.belnevia.qrtools.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class QRCodeDialog {

    public static AlertDialog showSimpleQrCodeDialog(Context context,String title,String content){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_qr, null);
        ImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageBitmap(QRCodeUtils.createSimpleQrCodeBitmap(context,content));

        return new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("确认",null)
                .show();
    }

    public static AlertDialog showSimpleQrCodeDialog(Context context,String title,String content,int size,int size2){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_qr, null);
        ImageView imageView = view.findViewById(R.id.imageView);
        // Renders a size-by-size square instead of the 700-pixel default used by the overload
        // above.
        imageView.setImageBitmap(QRCodeUtils.createSimpleQrCodeBitmap(context,content,size));

        return new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("确认",null)
                .show();
    }

}
