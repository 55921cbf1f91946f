/*
 * Lets the user type text and see it drawn live as a QR code, optionally replaced by a Base64 or
 * AES-encrypted form before drawing. The field watcher, the encoding chips and the restore chip
 * each write the shared qrContent field and then call generateQr, so qrContent holds the content
 * last passed for drawing. The image tap and the save chip use qrContent, while the copy and
 * add-to-history buttons read the raw field text instead. History rows go into the
 * GenerateHistoricalRecord table of the private HistoricalRecord database, which is opened in
 * onCreate and closed in onDestroy.
 */
package com.belnevia.qrtools.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.dialog.MdcDialog;
import com.belnevia.qrtools.other.ImageUtils;
import com.belnevia.qrtools.qrcode.QRCodeUtils;
import com.belnevia.qrtools.utils.AESUtils;
import com.belnevia.qrtools.utils.Base64;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.belnevia.qrtools.utils.ViewUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

public class GenerateActivity extends AppCompatActivity {

    //声明变量/控件

    private TextInputLayout mTil1;
    private MaterialToolbar mToolbar;
    private Chip mBase64EncodeChip;
    private Chip mAesEncryptChip;
    private Chip mRestoreChip;
    private Chip mSaveChip;
    private Chip mCopyChip;
    private Button mAddhistory;
    private ImageView mImg;
    /**
     * Set to this activity in onCreate; listeners and anonymous callbacks pass it as the Context
     * for toasts, dialogs and image helpers.
     */
    private Context context;
    //历史记录数据库
    private SQLiteDatabase db;
    //存储二维码内容用
    private String qrContent = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generate);
        //调用方法：初始化控件引用
        initViews();
        this.context = this;
        //调用方法：自动UI颜色
        ThemeUtils.setAutoUiModeStatusBar(this, this);
        //使用自定义的toolbar代替actionbar
        setSupportActionBar(mToolbar);
        //启用返回按钮
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        //创建一个数据库用于记录生成历史
        db = openOrCreateDatabase("HistoricalRecord", Context.MODE_PRIVATE, null);
        // The unique constraint on content means adding the same text twice leaves a single row;
        // SQLiteDatabase.insert returns -1 for the rejected duplicate rather than throwing.
        db.execSQL("create table if not exists " + "GenerateHistoricalRecord" + "(id integer primary key autoincrement," + "content text not null unique);");


        //初始化监听事件
        initListenerEvent();

        // Listeners are registered just before this, so the field's watcher is already attached
        // when any incoming text is placed in it.
        Intent intent = getIntent();

        if (intent != null) {

            String incomingText = intent.getStringExtra("incomingText");
            if (incomingText != null) {
                //如果activity接收到内容，则设置到TextInputLayout中
                ViewUtils.setTextInputLayoutText(mTil1, incomingText);
            }
        }


    }

    //初始化监听事件
    private void initListenerEvent() {
        //文本输入实时监听，文本发生改变时会调用这里面的方法，可以根据需要另行处理

        mTil1.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit discards any Base64 or AES form and redraws from the raw field text, so an
            // encoding applied with a chip lasts only until the next change to the field.
            @Override
            public void afterTextChanged(Editable s) {

                //此时的qrContent为未经处理的原始文本了
                qrContent = ViewUtils.getTextInputLayoutText(mTil1);
                generateQr(qrContent);

            }
        });


        // Redraws the current qrContent with 1000 as the size argument for the full-screen view;
        // nothing happens while qrContent is empty.
        mImg.setOnClickListener(v -> {
            //判断是否有内容
            if (qrContent.isEmpty())
                return;
            //全屏显示
            ImageUtils.showBigImage(context,
                    QRCodeUtils.createSimpleQrCodeBitmap(context, qrContent,
                            1000));

        });


        // Encodes the raw field text rather than qrContent, so pressing the chip twice gives the
        // same single-encoded result instead of encoding the output again.
        mBase64EncodeChip.setOnClickListener(v -> {
            //Base64加密
            qrContent = Base64.encode(ViewUtils.getTextInputLayoutText(mTil1));
            generateQr(qrContent);

        });
        // Encryption also starts from the raw field text; an empty field ends here with a toast
        // before the password dialog opens.
        mAesEncryptChip.setOnClickListener(v -> {

            //判断是否有内容
            if (ViewUtils.getTextInputLayoutText(mTil1).isEmpty()) {
                BelneviaUtils.showToast(context, "生成失败:内容为空");
                return;
            }

            //AES加密

            MdcDialog.showInputDialog(context,
                    "AES加密", "", "请输入密码",
                    new MdcDialog.OnInputDialogButtonListener() {
                        @Override
                        public void confirm(DialogInterface dialog, String inputText) {
                            // An empty password leaves the dialog open and qrContent unchanged;
                            // otherwise the encrypted text replaces qrContent and is drawn before
                            // the dialog closes.
                            if (!inputText.isEmpty()) {
                                qrContent = AESUtils.encrypt(ViewUtils.getTextInputLayoutText(mTil1), inputText);
                                generateQr(qrContent);
                                dialog.dismiss();
                            }
                        }

                        // Receives the dialog's input layout before use; a DigitsKeyListener set
                        // as an InputFilter drops any typed or pasted character that is not an
                        // ASCII letter or digit.
                        @Override
                        public void start(DialogInterface dialog, TextInputLayout textInputLayout) {
                            //限制输入内容

                            textInputLayout.getEditText().setFilters(new InputFilter[]{DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM")});
                        }

                        // Nothing needs undoing on cancel, because qrContent is only changed in
                        // confirm.
                        @Override
                        public void cancel() {

                        }
                    }
            ).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);


        });

        // Drops any encoding by reloading qrContent from the field and drawing it again.
        mRestoreChip.setOnClickListener(v -> {
            //清除加密，还原文本

            qrContent = ViewUtils.getTextInputLayoutText(mTil1);
            generateQr(qrContent);

        });

        // Saves whatever qrContent holds, so after an encoding chip the encoded form is what gets
        // saved.
        mSaveChip.setOnClickListener(v -> {
            //保存二维码到相册
            QRCodeUtils.saveQrImageToDCIM(context, qrContent);
        });

        // Copies the field text, not qrContent, so an encoded form shown in the image is not what
        // lands on the clipboard.
        mCopyChip.setOnClickListener(v -> {
            //复制文本
            String text = ViewUtils.getTextInputLayoutText(mTil1);
            if (text.isEmpty()) {
                BelneviaUtils.showToast(context, "复制失败:内容为空");
                return;
            }
            BelneviaUtils.copyText(context, text);
        });

        mAddhistory.setOnClickListener(v -> {
            //判断是否有内容
            if (ViewUtils.getTextInputLayoutText(mTil1).isEmpty()) {
                return;
            }
            //添加记录
            ContentValues values = new ContentValues();
            // History stores the raw field text even when the image shows an encoded form.
            values.put("content", ViewUtils.getTextInputLayoutText(mTil1));
            db.insert("GenerateHistoricalRecord", null, values);
            BelneviaUtils.showToast(context, "已添加");

            // The hint about where to find history appears only when isFunctionFirstOpen reports
            // true for the addHistory key.
            if (BelneviaUtils.isFunctionFirstOpen(context, "addHistory")) {

                BelneviaUtils.showDialog(context, "在主页，长按\"二维码生成\"按钮查看历史记录");

            }

        });

        //修复scrollview滚动冲突
        ViewUtils.FixScrollViewConflict(mTil1.getEditText());

    }


    /**
     * 根据文本生成相应二维码，然后设置显示到ImageView中
     */
    private void generateQr(String content) {

        //判断字符串是否为空
        if (content.isEmpty()) {

            return;
        }


        // Empty content returns before this, so the ImageView keeps its previous image instead of
        // being cleared.
        QRCodeUtils.setImageView(context, mImg, content);


    }


    @Override
    protected void onDestroy() {
        // Releases the database handle opened in onCreate, which the history button's handler
        // uses.
        db.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and just finishes this
        // activity.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 初始化控件引用
     */
    private void initViews() {
        // Ids map to actions by position: chipGroup1Chip1 Base64, Chip2 AES, Chip3 restore;
        // chipGroup2Chip1 save, Chip2 copy.
        mToolbar = findViewById(R.id.toolBar);
        mTil1 = findViewById(R.id.til1);
        mAddhistory = findViewById(R.id.addHistory);
        mImg = findViewById(R.id.img);
        mBase64EncodeChip = findViewById(R.id.chipGroup1Chip1);
        mAesEncryptChip = findViewById(R.id.chipGroup1Chip2);
        mSaveChip = findViewById(R.id.chipGroup2Chip1);
        mCopyChip = findViewById(R.id.chipGroup2Chip2);
        mRestoreChip = findViewById(R.id.chipGroup1Chip3);
    }

}
