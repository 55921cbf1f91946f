/*
 * Dialog and launch helpers for scanned links. useLinkDialog offers to open the link in another
 * app, open it in the built-in browser, or copy it. useSsrLink puts the link on the clipboard and
 * opens the first installed client from a fixed list of package names. If none is installed, it
 * shows a toast.
 */
package com.belnevia.qrtools.other;

import android.content.Context;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.utils.AppUtils;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class LinkUtils {

    //链接弹窗
    public static void useLinkDialog(Context context, String link) {
        new MaterialAlertDialogBuilder(context)
                .setItems(new String[]{"其他应用打开", "内置浏览器打开", "复制"}, (dialog, which) -> {
                    if (which==0){
                        BelneviaUtils.openLink(context,link);
                    }
                    if (which==1) {
                        BelneviaUtils.openLinkWithBrowserActivity(context, link);
                    }
                    if (which==2) {
                        BelneviaUtils.copyText(context,link);
                    }
                })
                .show().getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
    }

    //扫ssr二维码，获取到ssr的链接后在ssr软件打开的方法
    public static void useSsrLink(Context context, String ssrLink) {

        // The packages are checked in this order, and only the first installed one is opened.
        if (AppUtils.isAppInstalled(context, "in.zhaoj.shadowsocksr")) {
            // The link is copied before the client opens, so the user can paste it there.
            BelneviaUtils.copyText(context, ssrLink);
            AppUtils.openApp(context, "in.zhaoj.shadowsocksr");
        } else if (AppUtils.isAppInstalled(context, "in.zhaoj.shadowsocksrr")) {
            BelneviaUtils.copyText(context, ssrLink);
            AppUtils.openApp(context, "in.zhaoj.shadowsocksrr");
        } else if (AppUtils.isAppInstalled(context, "org.github.shadowsocks")) {
            BelneviaUtils.copyText(context, ssrLink);
            AppUtils.openApp(context, "org.github.shadowsocks");
        } else {
            BelneviaUtils.showToast(context, "未检测到SSR软件");
        }
    }
}
