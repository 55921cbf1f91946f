/*
 * Home screen of the app: a grid of cards, each of which opens one feature, plus a scanner card
 * that launches one of two scan flows and turns the result into a follow-up screen. onCreate fills
 * the view fields first, then wires the listeners that use them. Scan launches use request codes
 * 101 (new scanner) and 201 (old scanner), and onActivityResult maps each code back to the
 * matching way of reading the result. Leaving the screen needs two back presses within two
 * seconds.
 */
package com.belnevia.qrtools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.belnevia.qrtools.other.MainUtils;
import com.belnevia.qrtools.qrcode.QRCodeUtils;
import com.belnevia.qrtools.ui.BatchGenerateActivity;
import com.belnevia.qrtools.ui.ContactQrActivity;
import com.belnevia.qrtools.ui.GenerateActivity;
import com.belnevia.qrtools.ui.MoreActivity;
import com.belnevia.qrtools.ui.SettingsActivity;
import com.belnevia.qrtools.utils.ActivityUtils;
import com.belnevia.qrtools.utils.AppUtils;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.SharedPreferencesUtils;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.zxing.activity.CaptureActivity;
import com.permissionx.guolindev.PermissionX;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate. The click listeners and onKeyDown use it, so it is null
     * only before onCreate runs.
     */
    Context context;
    private MaterialToolbar mToolbar;
    /**
     * Filled by initViews. Every one must be non-null before initListenerEvent, or setting a
     * listener throws.
     */
    private CardView mGenerate, mScanner, mGetclip, mContact, mListqr, mWifiqr, mSetting, mMore;

    /**
     * 双击退出所需要的时间
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before setSupportActionBar and initListenerEvent, because both read the fields
        // it fills.
        initViews();
        context = this;
        //初始化 夜间模式支持
        ThemeUtils.setAutoUiModeStatusBar(this,this);

        //初始化MDUI的ToolBar
        setSupportActionBar(mToolbar);

        //各视图的事件点击监听
        initListenerEvent();

        //申请权限（如果需要）
        MainUtils.permissionToApplyFor(this);

    }

    private void initListenerEvent() {
        //生成二维码
        mGenerate.setOnClickListener(view -> {
            ActivityUtils.startActivity(context, GenerateActivity.class);
        });

        //查看生成历史
        mGenerate.setOnLongClickListener(view -> {
            MainUtils.showGenerateHistory(context);
            return true;
        });

        //名片二维码生成
        mContact.setOnClickListener(view -> ActivityUtils.startActivity(context, ContactQrActivity.class));

        // The preference is read on every click, so switching scanners in settings takes effect
        // without restarting this screen.
        mScanner.setOnClickListener(view -> {

            //如果是旧版本二维码扫描
            boolean oldVersionScan = SharedPreferencesUtils.getDefaultSharedPreferences(context)
                    .getBoolean("oldVersionScan", false);

            if (oldVersionScan){
                //旧版本扫描需要拍照权限
                PermissionX.init(this).permissions(Manifest.permission.CAMERA).request((allGranted, grantedList, deniedList) -> {
                    if (!allGranted) {
                        BelneviaUtils.showToast(context, "需要拍照权限");
                    } else {
                        //开始二维码扫描界面
                        ActivityUtils.startActivityForResult(this, CaptureActivity.class, 201);
                    }
                });
            }else {
                //新版本的二维码扫描
                QRCodeUtils.startQrCodeScanner(this,101);
            }
        });

        //查看扫码历史
        mScanner.setOnLongClickListener(v -> {
            MainUtils.showScanHistory(context);
            return true;
        });

        //获取剪切板
        mGetclip.setOnClickListener(view -> MainUtils.toGenerateQr(context, BelneviaUtils.getClipboardContent(context)));

        //无线助手
        mWifiqr.setOnClickListener(v -> {
            //判断软件是否安装 跳转应用 没有就打开下载页面
            if (AppUtils.isAppInstalled(context, "com.belnevia.wifiseepass")) {
                // The same package name is used for the install check and the launch, so the app
                // is only opened when the check found it.
                AppUtils.openApp(context, "com.belnevia.wifiseepass");
            } else {
                BelneviaUtils.openLink(context, "https://www.coolapk.com/apk/com.belnevia.wifiseepass");
            }
        });

        //创建二维码列表
        mListqr.setOnClickListener(view -> {
            ActivityUtils.startActivity(context, BatchGenerateActivity.class);
        });

        //更多功能
        mMore.setOnClickListener(v -> ActivityUtils.startActivity(context, MoreActivity.class));

        //设置
        mSetting.setOnClickListener(view -> ActivityUtils.startActivity(context, SettingsActivity.class));

        //关于
        mSetting.setOnLongClickListener(view -> {
            BelneviaUtils.toMyAppInfo(context);
            return true;
        });

    }

    //获取扫描界面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as a cancelled scan, and results with null data are
        // dropped without any message.
        super.onActivityResult(requestCode, resultCode, data);
        // 结果回调
        if (resultCode == RESULT_OK){

            //新版本的扫描
            if (requestCode == 101)
                if (data != null) {
                    // Each scanner returns its text differently: 101 is decoded through
                    // QRCodeUtils, while 201 reads the "qr_scan_result" extra.
                    String result = QRCodeUtils.getQrCodeScannerResult(data);
                    MainUtils.toScanQr(context,result);
                }

            //旧版本的扫描
            if (requestCode == 201)
                if (data != null) {
                    String result = data.getStringExtra("qr_scan_result");
                    MainUtils.toScanQr(context,result);
                }
        }
    }

    //双击退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // exitTime starts at 0, so the first press always shows the toast. With a first press
            // at t, a press at t+1500 ms finishes the activity, while one at t+2500 ms shows the
            // toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                BelneviaUtils.showToast(context, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consumes the back key-down, so the default back handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //初始化控件
    private void initViews() {
        mToolbar = findViewById(R.id.toolBar);
        mGenerate = findViewById(R.id.generate);
        mScanner = findViewById(R.id.scanner);
        mGetclip = findViewById(R.id.getClip);
        mContact = findViewById(R.id.contact);
        mListqr = findViewById(R.id.listQr);
        mWifiqr = findViewById(R.id.wifiQr);
        mSetting = findViewById(R.id.setting);
        mMore = findViewById(R.id.more);
    }


}
