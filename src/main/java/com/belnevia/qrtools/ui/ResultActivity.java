/*
 * Displays a scanned result passed in the result extra, records it in the ScanHistory table, and
 * offers actions on it through chips. checkContent inspects the text once in onCreate and reveals
 * extra chips or chip groups for ssr links, contact cards and Wi-Fi strings. Every handler then
 * reads the same result field, which is set before any listener is attached. Contact and Wi-Fi
 * fields are not stored; ContactUtils and WifiUtils parse them from result on each tap.
 */
package com.belnevia.qrtools.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.ScrollingMovementMethod;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.dialog.MdcDialog;
import com.belnevia.qrtools.other.ContactUtils;
import com.belnevia.qrtools.other.LinkUtils;
import com.belnevia.qrtools.other.MainUtils;
import com.belnevia.qrtools.other.WifiUtils;
import com.belnevia.qrtools.utils.AESUtils;
import com.belnevia.qrtools.utils.Base64;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.ShareUtils;
import com.belnevia.qrtools.utils.StringUtils;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.belnevia.qrtools.utils.ViewUtils;
import com.belnevia.qrtools.utils.WifiAdmin;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;

public class ResultActivity extends AppCompatActivity {
    //声明变量/控件
    private String result;
    private TextView mResulttext;

    private Context context;
    private MaterialToolbar mToolbar;
    private Chip mCopyChip;
    private Chip mFreeCopyChip;
    private Chip mShareChip;
    private Chip mBase64DecodeChip;
    private Chip mAesDecryptChip;
    private Chip mOpenLinkChip;
    private Chip mBrowserChip;
    private Chip mExtractLinksChip;
    private Chip mCopySsidChip;
    private Chip mCopyPasswordChip;
    private Chip mSaveContactChip;
    private Chip mCopyNameChip;
    private Chip mCopyPhoneChip;
    private Chip mDialChip;
    private Chip mSsrChip;
    private CardView mContactGroup;
    private CardView mWifiGroup;
    private Chip mConnectWifiChip;


    /**
     * Opens the same HistoricalRecord database file as the generate screen, but this screen writes
     * only its own ScanHistory table.
     */
    private SQLiteDatabase db;//历史记录数据库
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        //调用方法：初始化控件引用
        initViews();
        this.context = this;

        //调用方法：自动UI颜色
        ThemeUtils.setAutoUiModeStatusBar(this,this);

        //使用自定义的toolbar代替actionbar
        setSupportActionBar(mToolbar);

        //启用返回按钮
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Opened before the null check, so onDestroy, which still runs after the early finish
        // below, has a handle to close.
        db = openOrCreateDatabase("HistoricalRecord",Context.MODE_PRIVATE,null);
        //创建一个增加了UNIQUE关键字的表格，可防止重复添加
        db.execSQL("create table if not exists ScanHistory("+"id integer primary key autoincrement,"+"content text not null unique);");

        //用于接收上一个Activity的intent
        Intent intent = getIntent();
        //获取扫码结果
        result = intent.getStringExtra("result");

        // A missing extra ends the activity before checkContent, the listeners or the history
        // insert run; finish() does not stop onCreate, so the return is needed.
        if (result == null) {
            BelneviaUtils.showToast(context,"结果为空，无法显示");
            finish();
            return;
        }
        //显示内容到TextView中
        mResulttext.setText(result);
        //判断内容，作出有针对性的chip选项显示
        checkContent();

        //初始化监听事件
        initListenerEvent();
        //将此次记录添加到数据库
        ContentValues values = new ContentValues();
        values.put("content",result);
        // A repeated scan hits the unique constraint, so insert returns -1 and no second row is
        // written; the insert runs on every onCreate, including when the activity is recreated.
        db.insert("ScanHistory",null,values);



    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }

    //判断二维码内容类型，展示相应的Chip
    private void checkContent() {
        //关于ssr节点
        if (result.startsWith("ssr://") && result.length() > 100) {
            //显示此chip
            mSsrChip.setVisibility(View.VISIBLE);
        }
        //判断得到的扫码结果"包不包含"包含关键词 "BEGIN" ，如果包含，显示专属chip组
        if (StringUtils.containsIgnoreCase(result, "BEGIN")) {

            mContactGroup.setVisibility(View.VISIBLE);
        }
        // Both S: and T: must appear, ignoring case, as in WIFI:S:home;T:WPA;P:pass;; before the
        // Wi-Fi card shows; the checks are independent, so one text can reveal several groups.
        if (StringUtils.containsIgnoreCase(result, "S:")&&StringUtils.containsIgnoreCase(result, "T:")){
            mWifiGroup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Attaches a handler to every chip, visible or not; the visibility set in checkContent alone
     * decides which ones the user can reach.
     */
    private void initListenerEvent() {

        //chip功能作出反应

        //复制
        mCopyChip.setOnClickListener(v -> {

            BelneviaUtils.copyText(context, result);

        });

        //自由复制
        mFreeCopyChip.setOnClickListener(v -> {

            MainUtils.toFreeCopy(ResultActivity.this, result);

        });

        //分享
        mShareChip.setOnClickListener(v -> {
            ShareUtils.shareText(context, result);


        });

        //base64解码
        mBase64DecodeChip.setOnClickListener(v -> {
            // Decodes the original result on each tap and shows the output in a dialog that offers
            // copying.
            MdcDialog.copyDialog(context, "base64解码结果", Base64.decode(result)).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
        });

        //AES解密
        mAesDecryptChip.setOnClickListener(v -> {


            MdcDialog.showInputDialog(context,
                    "AES解密", "", "请输入密码",
                    new MdcDialog.OnInputDialogButtonListener() {
                        @Override
                        public void confirm(DialogInterface dialog, String inputText) {
                            // An empty password keeps the input dialog open; otherwise that dialog
                            // closes first, then result decrypted with the password is shown in a
                            // copy dialog.
                            if (!inputText.isEmpty()) {
                                dialog.dismiss();
                                MdcDialog.copyDialog(context, "AES解密结果", AESUtils.decrypt(result, inputText))
                                        .getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
                            }

                        }

                        @Override
                        public void start(DialogInterface dialogInterface, TextInputLayout textInputLayout) {
                            // Same filter as on the generate screen: only ASCII letters and digits
                            // reach the password field, so a password with other characters cannot
                            // be entered here.
                            textInputLayout.getEditText().setFilters(new InputFilter[]{DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM")});
                        }

                        @Override
                        public void cancel() {

                        }
                    }
            ).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);


        });

        // Both link chips treat the whole result text as the link; this one goes through
        // BelneviaUtils.openLink, the next one through the in-app browser activity.
        mOpenLinkChip.setOnClickListener(v -> {
            //打开链接
            BelneviaUtils.openLink(ResultActivity.this,result);
        });
        mBrowserChip.setOnClickListener(v -> {
            //使用内置浏览器打开
            BelneviaUtils.openLinkWithBrowserActivity(context, result);
        });
        //提取链接
        mExtractLinksChip.setOnClickListener(v -> {

            // Patterns.WEB_URL marks web-address-like spans, and find() walks them left to right,
            // so for "see a.com and b.org" the list is a.com, then b.org.
            Matcher matcher = Patterns.WEB_URL.matcher(result);

            ArrayList<String> links = new ArrayList<>();
            while (matcher.find()) {
                links.add(matcher.group());
            }
            if (links.isEmpty()) {

                BelneviaUtils.showToast(ResultActivity.this, "无链接");
            } else {
                // linkArr is effectively final, which lets the item lambda look up the tapped link
                // by its index which.
                String[] linkArr = links.toArray(new String[0]);
                AlertDialog alertDialog = new MaterialAlertDialogBuilder(context)
                        .setTitle("提取链接")
                        .setItems(linkArr, (dialog, which) ->

                                LinkUtils.useLinkDialog(ResultActivity.this, linkArr[which])).show();
                alertDialog.getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
            }


        });
        //使用ssr或ss节点
        mSsrChip.setOnClickListener(v -> {
            LinkUtils.useSsrLink(context, result);
        });


        //添加至联系人
        mSaveContactChip.setOnClickListener(v -> {
            AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                    .setItems(new String[]{"保存至现有联系人", "新建联系人"}, (dialog1, which) -> {
                        // Index 0 is the first label, saving to an existing contact, and 1 the
                        // second, creating a new one; both parse name and number from result at
                        // tap time.
                        if (which == 0) {

                            ContactUtils.saveExistContact(context, ContactUtils.getName(result), ContactUtils.getPhoneNum(result));
                        }

                        if (which == 1) {
                            ContactUtils.createNewContact(context, ContactUtils.getName(result), ContactUtils.getPhoneNum(result));

                        }

                    })
                    .show();
            dialog.getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
        });
        //复制名字
        mCopyNameChip.setOnClickListener(v -> {
            BelneviaUtils.copyText(context, ContactUtils.getName(result));
        });
        //复制电话
        mCopyPhoneChip.setOnClickListener(v -> {
            BelneviaUtils.copyText(context, ContactUtils.getPhoneNum(result));
        });
        mDialChip.setOnClickListener(v -> {
            //拨号
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only fills the dialer with the number and leaves placing the call to the
            // user, so no call permission is needed.
            intent.setData(Uri.parse("tel:" + ContactUtils.getPhoneNum(result)));
            startActivity(intent);
        });
        mCopySsidChip.setOnClickListener(v -> {
            BelneviaUtils.copyText(context, WifiUtils.getSsid(result));
        });
        mCopyPasswordChip.setOnClickListener(v -> {
            BelneviaUtils.copyText(context, WifiUtils.getPassword(result));
        });
        mConnectWifiChip.setOnClickListener(v -> {
            // An empty password selects an empty security type and any other password selects
            // "wpa"; the password is parsed from result twice, once as the value and once for this
            // test.
            WifiAdmin.linkWifi(context, WifiUtils.getSsid(result), WifiUtils.getPassword(result), WifiUtils.getPassword(result).equals("") ? "" : "wpa");
        });



        // Paired with the ScrollingMovementMethod below so a long result scrolls inside the
        // TextView while it sits in a scrolling layout.
        ViewUtils.FixScrollViewConflict(mResulttext);
        //设置TextView可以滑动
        mResulttext.setMovementMethod(ScrollingMovementMethod.getInstance());


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and finishes this
        // activity.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    private void initViews() {

        mToolbar = findViewById(R.id.toolBar);
        mResulttext = findViewById(R.id.resultText);
        mCopyChip = findViewById(R.id.chipGroup1Chip1);
        mFreeCopyChip = findViewById(R.id.chipGroup1Chip2);
        mShareChip = findViewById(R.id.chipGroup1Chip3);
        mBase64DecodeChip = findViewById(R.id.chipGroup1Chip4);
        mAesDecryptChip = findViewById(R.id.chipGroup1Chip5);
        mOpenLinkChip = findViewById(R.id.chipGroup2Chip1);
        mBrowserChip = findViewById(R.id.chipGroup2Chip2);
        mExtractLinksChip = findViewById(R.id.chipGroup2Chip3);
        mSsrChip = findViewById(R.id.chipGroup2Chip4);
        mCopySsidChip = findViewById(R.id.chipGroup3Chip1);
        mCopyPasswordChip = findViewById(R.id.chipGroup3Chip2);
        mSaveContactChip = findViewById(R.id.chipGroup4Chip1);
        mCopyNameChip = findViewById(R.id.chipGroup4Chip2);
        mCopyPhoneChip = findViewById(R.id.chipGroup4Chip3);
        mDialChip = findViewById(R.id.chipGroup4Chip4);
        // chipGroup3 is the Wi-Fi card and chipGroup4 the contact card that checkContent reveals;
        // their chips use matching ids such as chipGroup4Chip4 for dial.
        mWifiGroup = findViewById(R.id.chipGroup3);
        mContactGroup = findViewById(R.id.chipGroup4);
        mConnectWifiChip = findViewById(R.id.chipGroup3Chip3);

    }

}
