/*
 * Shows a two-column grid of tool entries and dispatches each tap by the entry's 1-based position.
 * The second entry asks for camera permission and opens the scanner. Other fixed positions open a
 * help page, show a placeholder dialog, or add a home-screen shortcut, and every remaining entry
 * starts the activity class stored in it. A scan started here comes back through onActivityResult
 * under request code 101, and its text is handed to MainUtils.toScanQr.
 */
package com.belnevia.qrtools.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.adapter.SmallProgramAdapter;
import com.belnevia.qrtools.bean.SmallProgramInfo;
import com.belnevia.qrtools.data.InitSmallProgram;
import com.belnevia.qrtools.other.MainUtils;
import com.belnevia.qrtools.utils.ActivityUtils;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.zxing.activity.CaptureActivity;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MoreActivity extends AppCompatActivity {

    private MaterialToolbar mToolbar;
    private RecyclerView mRecyclerview;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initViews();
        // Kept so the permission callback and item listener can pass this activity as a Context.
        context = this;

        ThemeUtils.setAutoUiModeStatusBar(this,this);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        initSmallProgram();
        initListenerEvent();
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    private void initViews() {
        mToolbar = findViewById(R.id.toolBar);
        mRecyclerview = findViewById(R.id.recyclerView);
    }

    private void initListenerEvent() {

    }

    private void initSmallProgram() {
        //初始化小程序
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        ArrayList<SmallProgramInfo> smallProgramInfoList = new ArrayList<>();
        // InitSmallProgram fills the list in place; the order it adds entries in decides which
        // entry each position branch below refers to.
        InitSmallProgram.initSmallProgram(smallProgramInfoList);
        SmallProgramAdapter smallProgramAdapter = new SmallProgramAdapter(smallProgramInfoList);

        mRecyclerview.setAdapter(smallProgramAdapter);
        smallProgramAdapter.setOnItemClickListener((adapter, view, position) -> {

            // position is 0-based, so (position + 1) == 2 is the second entry, at index 1.
            if ((position + 1) == 2) {
                // PermissionX requests CAMERA and reports through onResult; the scanner opens only
                // when allGranted is true, using request code 101, which onActivityResult matches.
                PermissionX.init(this).permissions(Manifest.permission.CAMERA).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            //跳转到CaptureActivity类
                            ActivityUtils.startActivityForResult(MoreActivity.this, CaptureActivity.class, 101);
                        } else {
                            BelneviaUtils.showToast(context, "需要拍照权限");
                        }
                    }
                });
            } else if ((position + 1) == 5 || (position + 1) == 6) {


                // Entries 5 and 6 both open the same fixed page in the in-app browser activity.
                BelneviaUtils.openLinkWithBrowserActivity(context, "https://support.qq.com/embed/phone/134211/blog/514830");
            } else if ((position + 1) == 3 || (position + 1) == 8) {
                // Entries 3 and 8 only show a placeholder dialog.
                BelneviaUtils.showDialog(context, "正在开发中...").getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
            } else if ((position + 1) == 7) {
                //微信扫一扫快捷方式
                Intent intent = new Intent();
                // The intent names another app's launcher component and is not started here; it is
                // handed to MainUtils.addShortCut with a label and icon to become a home-screen
                // shortcut.
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                // NEW_TASK is needed for a launch from outside an activity task, as a shortcut is;
                // CLEAR_TOP drops activities above an existing instance of the target.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_VIEW);
                MainUtils.addShortCut(context, "微信扫一扫", R.mipmap.ic_scan_qr, intent);

            } else {
                try {
                    // Any other position starts the class from the tapped entry's getTagClass; any
                    // exception is printed and the tap has no further effect.
                    ActivityUtils.startActivity(context, ((SmallProgramInfo) adapter.getData().get(position)).getTagClass());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    //返回扫码结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner launched with code 101 is handled, and only when it ended with
        // RESULT_OK and returned an Intent; the text is read from its qr_scan_result extra.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (null != data) {
                String resultText = data.getStringExtra("qr_scan_result");

                MainUtils.toScanQr(context, resultText);
            }
        }
    }
}
