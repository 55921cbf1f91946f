/*
 * Helpers for the main screens. They map stored settings to QR parameters, request legacy storage
 * permission, and pin launcher shortcuts. They also list and clear the history tables in the
 * HistoricalRecord database and start the generate, result and free-copy activities with their
 * extras. Both history dialogs open the database themselves and close it when the dialog is
 * dismissed. If there are no rows, they close it at once.
 */
package com.belnevia.qrtools.other;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.ui.FreeCopyActivity;
import com.belnevia.qrtools.ui.GenerateActivity;
import com.belnevia.qrtools.ui.ResultActivity;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.Collections;

public class MainUtils {

    //获取纠错等级
    public static String getErrorCorrectionLevel(Context context) {
        // The stored setting is a recovery percentage; it defaults to "30". "7", "15" and "25" map
        // to L, M and Q, and any other value, including the default, maps to H.
        String errorCorrectionLevelStr = BelneviaUtils.getSettingSharedPreferences(context).getString("errorCorrectionLevel", "30");
        String res;
        switch (errorCorrectionLevelStr) {
            case "7":
                res = "L";
                break;
            case "15":
                res = "M";
                break;
            case "25":
                res = "Q";
                break;
            default:
                res = "H";
        }
        return res;
    }

    //获取二维码版本
    public static int getQrVersion(Context context) {
        // Returns 0 when the setting has never been saved.
        return BelneviaUtils.getSettingSharedPreferences(context).getInt("version", 0);
    }

    //申请权限:安卓10及以上不申请储存权限
    public static void permissionToApplyFor(FragmentActivity activity) {
        // Storage permission is requested only below Android 10. On newer versions nothing is
        // requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionX.init(activity)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request((allGranted, grantedList, deniedList) -> {
                        if (!allGranted) {
                            BelneviaUtils.showToast(activity, "部分功能需要储存权限");
                        }
                    });
        }

    }

    //添加快捷方式
    public static void addShortCut(Context context, String shortLabel, int resId, Intent intent) {
        // Below API 26 a toast is shown. On newer versions where pinning is not supported, nothing
        // happens and no message is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                intent.setAction(Intent.ACTION_VIEW);
                //快捷方式固定成功后的回调
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Appends a random number from 0 to 9999 to the id, so repeated calls usually
                // create separate shortcuts, although two calls can draw the same number.
                String id = "The only id" + (int) (Math.random() * 10000);
                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, id).
                        setIcon(Icon.createWithResource(context, resId)).
                        setShortLabel(shortLabel).
                        setIntent(intent).
                        build();
                shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());
            }
        } else {
            BelneviaUtils.showToast(context, "当前系统不支持快捷方式!");
        }
    }


    //扫描记录和生成记录

    //获取生成记录
    public static void showGenerateHistory(Context context) {

        SQLiteDatabase database = context.openOrCreateDatabase("HistoricalRecord", Context.MODE_PRIVATE, null);
        // Creates the table on first use. The unique constraint on content means the same text is
        // stored only once.
        database.execSQL("create table if not exists GenerateHistoricalRecord(id integer primary key autoincrement,content text not null unique);");

        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        Cursor c = database.rawQuery("select * from GenerateHistoricalRecord", null);
        while (c.moveToNext()) {
            String content = c.getString(c.getColumnIndex("content"));

            items.add(content);

            // Labels longer than 20 characters are cut to 20 and get "...", so a 25-character text
            // shows as its first 20 characters followed by "...". The items list keeps the full
            // text.
            if (content.length() > 20) {
                content = content.substring(0, 20) + "...";
            }
            labels.add(content);
        }

        c.close();
        // With no rows, no dialog is shown and the database is closed here, because no dismiss
        // listener will close it.
        if (items.isEmpty()) {
            database.close();
            return;
        }
        // Both lists are reversed together, so the label at each position still matches its full
        // content in the arrays below.
        Collections.reverse(items);
        Collections.reverse(labels);
        String[] contentArr = items.toArray(new String[]{});
        String[] labelArr = labels.toArray(new String[]{});

        new MaterialAlertDialogBuilder(context)
                .setTitle("生成记录")
                .setItems(labelArr, (dialog, which) -> {
                    // The tapped position indexes the full content, not the shortened label.
                    toGenerateQr(context, contentArr[which]);
                })
                .setPositiveButton("确认", null)
                .setNeutralButton("清空", (dialog, which) -> {
                    // The database is still open here because the dismiss listener closes it only
                    // after this click handler runs.
                    delTable(database, "GenerateHistoricalRecord");
                    BelneviaUtils.showToast(context, "已清空");
                })
                .setOnDismissListener(dialog -> database.close())
                .show().getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
    }

    //获取扫描记录
    public static void showScanHistory(Context context) {

        SQLiteDatabase database = context.openOrCreateDatabase("HistoricalRecord", Context.MODE_PRIVATE, null);
        // Same layout as the generate table and the same database file, but stored in a separate
        // table.
        database.execSQL("create table if not exists ScanHistory(id integer primary key autoincrement,content text not null unique);");

        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        Cursor c = database.rawQuery("select * from ScanHistory", null);
        while (c.moveToNext()) {
            String content = c.getString(c.getColumnIndex("content"));

            items.add(content);

            if (content.length() > 20) {
                content = content.substring(0, 20) + "...";
            }
            labels.add(content);
        }

        c.close();
        if (items.isEmpty()) {
            database.close();
            return;
        }
        Collections.reverse(items);
        Collections.reverse(labels);
        String[] contentArr = items.toArray(new String[]{});
        String[] labelArr = labels.toArray(new String[]{});

        new MaterialAlertDialogBuilder(context)
                .setTitle("扫描记录")
                .setItems(labelArr, (dialog, which) -> {
                    // Opens the result screen with the full scanned text of the tapped row.
                    toScanQr(context, contentArr[which]);
                })
                .setPositiveButton("确认", null)
                .setNeutralButton("清空", (dialog, which) -> {
                    delTable(database, "ScanHistory");
                    BelneviaUtils.showToast(context, "已清空");
                })
                .setOnDismissListener(dialog -> database.close())
                .show().getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
    }

    //清空表，并重置id
    public static void delTable(SQLiteDatabase database, String tableName) {
        String deleteSql = "delete from " + tableName;
        // The table name is bound as a parameter in the sequence reset. In the delete statement it
        // is joined into the SQL text, since a table name cannot be bound there.
        String resetSql = "update sqlite_sequence SET seq =0 where name =?";
        // Setting seq to 0 makes the next AUTOINCREMENT id start at 1 again after the table is
        // cleared.
        database.execSQL(resetSql, new Object[]{tableName});//重置自增长id
        database.execSQL(deleteSql); //清空表
    }

    //去生成二维码页面
    public static void toGenerateQr(Context context, String content) {
        Intent intent = new Intent(context, GenerateActivity.class);
        // The extra keys differ between screens: incomingText here, result for the result screen,
        // and content for free copy.
        intent.putExtra("incomingText", content);
        context.startActivity(intent);
    }

    //去解析界面
    public static void toScanQr(Context context, String content) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("result", content);
        context.startActivity(intent);
    }

    //去自由复制界面
    public static void toFreeCopy(Context context, String content) {
        Intent intent = new Intent(context, FreeCopyActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
