/*
 * Screen for making a CODE_128 barcode from typed text. Each edit re-renders a 1000 by 300 image
 * through BarCodeUtils and repeats the text in a caption. The input is kept in qrContent, which
 * the preview and save actions re-encode. A tap on the save chip stores the bare barcode, a long
 * press stores a snapshot of the whole image card, and the copy chip copies the typed text.
 */
package com.belnevia.qrtools.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.other.ImageUtils;
import com.belnevia.qrtools.qrcode.BarCodeUtils;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.FileUtils;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.belnevia.qrtools.utils.ViewUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;
import java.util.Random;

public class BarCodeActivity extends AppCompatActivity {
    private MaterialToolbar mToolbar;
    private TextInputLayout mTil1;
    private ImageView mImg;
    private Chip mSaveChip;
    private Chip mCopyChip;
    private TextView mTextview1;

    private CardView mImgcard;

    private Context context;
    /**
     * Holds the text box's current input. The save chip encodes this field, so it must stay in
     * step with the text box.
     */
    private String qrContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code);

        initViews();

        // Set before initListenerEvent runs, so every listener registered there finds it non-null.
        context = this;

        ThemeUtils.setAutoUiModeStatusBar(this,this);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        //初始化监听器事件
        initListenerEvent();
    }

    private void initListenerEvent() {
        // 定义输入框内容监听
        mTil1.getEditText().addTextChangedListener(new TextWatcher() {
            //在输入框内容改变后事件监听
            @Override
            public void afterTextChanged(Editable editable) {
                // 获取输入框内容
                qrContent = ViewUtils.getTextInputLayoutText(mTil1);
                if (qrContent.isEmpty()){
                    return;
                }
                Bitmap bitmap = null;
                try {
                    // Any exception from encoding gets the same digits-only toast and leaves the
                    // previous image and caption unchanged.
                    bitmap = BarCodeUtils.createBarcode(qrContent, 1000, 300);
                } catch (Exception e) {
                    BelneviaUtils.showToast(context,"条形码只能为数字");
                    return;
                }
                // The caption and image change only after a successful encode, so they always show
                // the same text.
                mTextview1.setText(qrContent);
                mImg.setImageBitmap(bitmap);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
        //图片放大预览功能
        mImg.setOnClickListener(v -> {
            //获取输入框的内容
            final String text = ViewUtils.getTextInputLayoutText(mTil1);
            if (text.isEmpty()) {
                return;
            }
            try {
                // The empty check reads the text box, but encoding uses qrContent. The watcher
                // refreshes qrContent on every edit, so both hold the same text.
                ImageUtils.showBigImage(context, BarCodeUtils.createBarcode(qrContent, 1000,300));
            } catch (Exception e) {
                BelneviaUtils.showToast(context,"条形码只能为数字");
            }

        });
        //保存按钮点击监听事件
        mSaveChip.setOnClickListener(v -> {
            // Empty content saves nothing and shows no message, unlike the copy chip.
            if (qrContent.isEmpty()){
                return;
            }
            Bitmap bitmap = null;
            try {
                bitmap = BarCodeUtils.createBarcode(qrContent, 1000, 300);
            } catch (Exception e) {
                BelneviaUtils.showToast(context,"条形码只能为数字");
                return;
            }
            String fileName = "QRTools";
            boolean isSaveSuccess = FileUtils.saveBitmapToDCIM(context, bitmap, fileName, fileName+"_barcode_"+new Random().nextInt(100000));
            BelneviaUtils.showToast(context, isSaveSuccess?"保存成功":"保存失败");
            // Shown only while isFunctionFirstOpen reports a first use of barCodeSave, to explain
            // tap versus long press.
            if (BelneviaUtils.isFunctionFirstOpen(context,"barCodeSave")) {
                BelneviaUtils.showDialog(context,"单击保存条形码图，长按保存(条形码+数字)图");
            }
        });
        //保存所有
        mSaveChip.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String fileName = "QRTools";
                // Captures the image card as currently drawn via getBitmapByView. There is no
                // empty check here, so whatever the card shows is saved.
                boolean isSaveSuccess = FileUtils.saveBitmapToDCIM(context, ViewUtils.getBitmapByView(mImgcard), fileName, fileName+"_barcode_"+new Random().nextInt(100000));
                BelneviaUtils.showToast(context, isSaveSuccess?"保存成功":"保存失败");
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire and save a second file.
                return true;
            }
        });
        //复制文本
        mCopyChip.setOnClickListener(v -> {
            final String text = ViewUtils.getTextInputLayoutText(mTil1);
            if (text.isEmpty()) {
                BelneviaUtils.showToast(context, "复制失败:内容为空");
                return;
            }
            BelneviaUtils.copyText(context, text);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the up arrow enabled in onCreate: pressing it closes this screen.
        if (item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolBar);
        mTil1 = findViewById(R.id.til1);
        mImg = findViewById(R.id.img);
        mSaveChip = findViewById(R.id.chipGroup1Chip1);
        mCopyChip = findViewById(R.id.chipGroup1Chip2);
        mTextview1 = findViewById(R.id.textView1);
        mImgcard = findViewById(R.id.imgCard);
    }
}
