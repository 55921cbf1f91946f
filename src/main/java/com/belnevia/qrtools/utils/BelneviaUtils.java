/*
 * Small UI helpers: short toasts, copying to and reading from the clipboard, opening links in
 * another app or in BrowserActivity, the system app-details page, preference access and a
 * one-button message dialog. Settings strings go through SharedPreferencesUtils to the default
 * preference file, while first-open flags live in a separate private file named FunctionFirstOpen.
 */
package com.belnevia.qrtools.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belnevia.qrtools.ui.BrowserActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class BelneviaUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    //复制文本到剪切板
    public static void copyText(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
        showToast(context, "已复制");
    }

    //获取剪切板文本，没有时返回空字符串
    public static String getClipboardContent(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText turns a non-text item, such as a URI, into
        // text.
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    //其他应用打开链接
    public static void openLink(Context context, String url) {
        try {
            // Only a missing handler is caught, and it is reported as a toast; otherwise the
            // system picks the app that opens the link.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast(context, "没有可以打开链接的应用");
        }
    }

    //内置浏览器打开链接
    public static void openLinkWithBrowserActivity(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // The "url" key must match what BrowserActivity reads in onCreate.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    //打开本应用的系统详情页
    public static void toMyAppInfo(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static SharedPreferences getSettingSharedPreferences(Context context) {
        return SharedPreferencesUtils.getDefaultSharedPreferences(context);
    }

    public static String getSharedPreferencesString(Context context, String key, String defValue) {
        return getSettingSharedPreferences(context).getString(key, defValue);
    }

    public static void setSharedPreferencesString(Context context, String key, String value) {
        getSettingSharedPreferences(context).edit().putString(key, value).apply();
    }

    //功能是否第一次打开：每个key只有第一次返回true
    public static boolean isFunctionFirstOpen(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("FunctionFirstOpen", Context.MODE_PRIVATE);
        // On the first call for a key the stored value is false, so true is written and true is
        // returned; every later call finds true and returns false. apply writes to disk later, but
        // the value in memory changes at once.
        if (sp.getBoolean(key, false)) {
            return false;
        }
        sp.edit().putBoolean(key, true).apply();
        return true;
    }

    //提示弹窗
    public static AlertDialog showDialog(Context context, String message) {
        // show() builds and displays the dialog in one step; the confirm button has no listener,
        // so it only closes the dialog.
        return new MaterialAlertDialogBuilder(context)
                .setMessage(message)
                .setPositiveButton("确认", null)
                .show();
    }
}
