/*
 * Supplies the app's tool catalogue and its share-app prompt. initSmallProgram appends eight
 * SmallProgramInfo entries, each holding a title, a description, an icon resource and an activity
 * class. Six of the entries pass null for the class. shareApp shows a two-item chooser whose
 * choice either opens a QR code dialog for a download URL built from the package name or hands off
 * to ShareUtils.
 */
package com.belnevia.qrtools.data;

import android.content.Context;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.bean.SmallProgramInfo;
import com.belnevia.qrtools.qrcode.QRCodeDialog;
import com.belnevia.qrtools.ui.BarCodeActivity;
import com.belnevia.qrtools.ui.WatermarkActivity;
import com.belnevia.qrtools.utils.ShareUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public class InitSmallProgram {
    /**
     * Appends to the caller's list without clearing it, so a second call on the same list adds all
     * eight entries again.
     */
    public static void initSmallProgram(ArrayList<SmallProgramInfo> list) {
        list.add(new SmallProgramInfo("条形码生成", "生成数字条形码", R.drawable.ic_round_qr_code_24, BarCodeActivity.class));
        list.add(new SmallProgramInfo("旧版扫描器", "可以扫描条形码的扫描器", R.drawable.ic_round_qr_code_scanner_24, null));
        list.add(new SmallProgramInfo("多彩二维码", "生成更多样式的二维码和GIF二维码", R.drawable.ic_round_qr_code_24, null));
        list.add(new SmallProgramInfo("二维码水印", "将二维码水印添加到图片", R.drawable.ic_round_qr_code_24, WatermarkActivity.class));
        list.add(new SmallProgramInfo("分享文本生成", "下载\"分享文本到生成二维码\"工具", R.drawable.ic_round_link_24, null));
        list.add(new SmallProgramInfo("王者荣耀房间二维码", "下载\"王者荣耀房间链接生成二维码\"工具", R.drawable.ic_round_link_24, null));
        list.add(new SmallProgramInfo("微信扫一扫", "添加\"微信扫一扫\"到桌面", R.drawable.ic_round_touch_app_24, null));
        list.add(new SmallProgramInfo("查删二维码", "列出图库中的二维码图片", R.drawable.ic_outline_scanner_24, null));
    }

    public static void shareApp(Context context) {
        new MaterialAlertDialogBuilder(context)
                .setTitle("分享软件")
                .setItems(new String[]{"二维码分享", "链接分享"}, (di, i) -> {
                    // Index 0 is the first item, the QR option. The dialog it opens gets the same
                    // window animation style as the chooser itself.
                    if (i == 0) {
                        QRCodeDialog.showSimpleQrCodeDialog(context, "扫码下载", "https://www.coolapk.com/apk/" + context.getPackageName()).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
                    }
                    if (i == 1)
                        ShareUtils.shareFromCoolApk(context, R.string.app_name);
                })
                .show()
                .getWindow()
                .setWindowAnimations(R.style.DBAnim_Transitions_IOS);
    }
}
