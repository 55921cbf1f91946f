/*
 * Builds a photo watermarked with a generated QR code and saves it to the gallery. A photo picked
 * through the menu arrives in onActivityResult, which sets the photo and a default code size and
 * then reveals the tool chips. Each chip changes one shared setting (content, corner, size,
 * opacity, transparent background or foreground color) and calls refQrContent, which regenerates
 * the code and the composite from scratch and shows it. All chip handlers do nothing until a photo
 * has loaded, because refQrContent draws onto that photo. The save item writes whatever composite
 * refQrContent last produced.
 */
package com.belnevia.qrtools.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.dialog.MdcDialog;
import com.belnevia.qrtools.other.ImageUtils;
import com.belnevia.qrtools.other.WatermarkUtils;
import com.belnevia.qrtools.qrcode.QRCodeUtils;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.FileUtils;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.belnevia.qrtools.utils.UriUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.Objects;
import java.util.Random;

public class WatermarkActivity extends AppCompatActivity {

    private Context context;
    /**
     * The picked image stays null until a pick succeeds, and that is what the chip handlers test
     * before acting.
     */
    private Bitmap photo;
    /**
     * Holds the last composite from refQrContent, which is the bitmap the save menu item writes.
     */
    private Bitmap result;

    /**
     * When true the code is drawn in fColor on a transparent background; when false it is always
     * black on white and fColor is ignored.
     */
    private boolean transparent;
    //方向
    enum Direction {
        center, left1, left2, right1, right2
    }
    /**
     * Starts at bottom-right; left1 and right1 are the top corners and left2 and right2 the bottom
     * ones, as the position dialog maps them.
     */
    private Direction direction = Direction.right2;

    /**
     * Edge length of the code in pixels; maxSide is the shorter photo edge and caps the size
     * seekbar.
     */
    private int side;
    private int maxSide;
    /**
     * Opacity on a 0 to 100 scale; at 100 the code is used unchanged, and below 100 it goes
     * through ImageUtils.getTransparentBitmap.
     */
    private int alpha = 100;
    private String qrContent = "二维码内容";
    int fColor = Color.BLACK;


    private MaterialToolbar mToolbar;
    private ImageView mImageview1;
    private Chip mContentChip;
    private Chip mPositionChip;
    private Chip mSizeChip;
    private Chip mOpacityChip;
    private Chip mTransparentChip;
    private Chip mColorChip;
    private TextView mTip1;
    private CardView mTool1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark);
        initViews();
        context = this;
        ThemeUtils.setAutoUiModeStatusBar(context, this);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Must follow initViews, because the listeners are attached to the chips found there.
        initListenerEvent();
    }

    private void initListenerEvent() {
        mContentChip.setOnClickListener(v -> {
            if (photo == null) return;
            MdcDialog.showInputDialog(context, "设置二维码内容", qrContent, "内容", new MdcDialog.OnInputDialogButtonListener() {
                @Override
                public void confirm(DialogInterface dialog, String input) {
                    // An empty entry is ignored and the dialog stays open, so qrContent keeps its
                    // last non-empty value.
                    if (input.isEmpty()) return;
                    qrContent = input;
                    refQrContent();
                    dialog.dismiss();
                }

                @Override
                public void cancel() {

                }

                @Override
                public void start(DialogInterface dialog, TextInputLayout layout) {

                }
            }).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
        });
        mPositionChip.setOnClickListener(v -> {
            if (photo == null) return;
            new MaterialAlertDialogBuilder(this)
                    .setTitle("选择位置")
                    .setItems(new CharSequence[]{"左上角", "左下角", "中间", "右上角", "右下角"}, (dialog, which) -> {
                        if (which == 0) direction=Direction.left1;
                        if (which == 1) direction=Direction.left2;
                        if (which == 2) direction=Direction.center;
                        if (which == 3) direction=Direction.right1;
                        if (which == 4) direction=Direction.right2;
                        refQrContent();
                    }).show().getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
        });
        mSizeChip.setOnClickListener(v -> {
            if (photo == null) return;
            MdcDialog.showSeekbarDialog(context, "设置二维码尺寸", maxSide, side, new MdcDialog.OnSeekbarDialogButtonListener() {
                @Override
                public void confirm(DialogInterface dialog, int value) {
                    // A value of zero or below is not accepted; the dialog stays open and side
                    // keeps its old value.
                    if (value <= 0) return;
                    side = value;
                    refQrContent();
                    dialog.dismiss();
                }

                @Override
                public void cancel() {

                }
            }).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
        });
        mOpacityChip.setOnClickListener(v -> {
            if (photo == null) return;
            MdcDialog.showSeekbarDialog(context, "设置二维码透明度", 100, alpha, new MdcDialog.OnSeekbarDialogButtonListener() {
                @Override
                public void confirm(DialogInterface dialog, int value) {
                    // Any seekbar value is accepted; choosing 100 turns the fade off in
                    // refQrContent.
                    alpha = value;
                    refQrContent();
                    dialog.dismiss();
                }

                @Override
                public void cancel() {

                }
            }).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
        });
        mTransparentChip.setOnClickListener(v -> {
            if (photo == null) return;
            transparent = !transparent;
            refQrContent();
        });
        mColorChip.setOnClickListener(v -> {
            if (photo == null) return;
            // The color only takes effect on a transparent background, so it is refused in
            // black-on-white mode.
            if (!transparent){
                BelneviaUtils.showToast(context,"必须处于透明底色");
                return;
            }
            String[] colors = {
                    "#000000",
                    "#ffffff",
                    "#00BCD4",
                    "#03A9F4",
                    "#2196F3",
                    "#3F51B5",
                    "#673AB7",
                    "#9C27B0",
                    "#E91E63",
                    "#F44336",
                    "#FF9800",
                    "#FFEB3B",
                    "#4CAF50",
                    "#FF5722",
                    "#607D8B"
            };
            MdcDialog.showColorChooseDialog(context, "选择前景色", colors, new MdcDialog.OnColorChooseListener() {

                @Override
                public void confirm(AlertDialog dialog, int color, String hexColor) {
                    fColor = color;
                    refQrContent();
                    dialog.dismiss();
                }

                @Override
                public void parseError(AlertDialog dialog, String hexColor) {

                }
            }).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
            // Redraws right away with the current color; a color picked later is applied through
            // confirm.
            refQrContent();
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        //返回
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        //选择照片
        if (item.getItemId() == R.id.choosePicture) {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            // Request code 401 is matched in onActivityResult to recognise the returning pick.
            startActivityForResult(pickIntent, 401);
            return true;
        }
        //保存
        if (item.getItemId() == R.id.save) {
            // Before any photo has been processed there is nothing to save, so the click is
            // consumed with no toast.
            if (result == null) return true;
            // The file name ends in a random number from 0 to 99999 and goes into a QRTools
            // folder; the toast reports the boolean FileUtils returns.
            boolean isSaveSuccess = FileUtils.saveBitmapToDCIM(context, result, "QRTools", "QRTools_" + new Random().nextInt(100000));
            BelneviaUtils.showToast(context, isSaveSuccess ? "保存成功" : "保存失败");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.watermark, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a successful result and request code 401 are required, so a cancelled pick leaves
        // the previous photo in place.
        if (resultCode == RESULT_OK && requestCode == 401) {
            // 选择图片结果回调
            if (data != null) {
                UriUtils utils = new UriUtils(context, data.getData());
                try {
                    photo = utils.getBitmap();
                    // The shorter edge sets the maximum code size and the default is a fifth of
                    // it: a 1200x900 photo gives maxSide 900 and side 180.
                    maxSide = Math.min(photo.getHeight(), photo.getWidth());
                    side = maxSide / 5;
                    refQrContent();
                    // Hides the hint and shows the tool card only after a successful load.
                    mTip1.setVisibility(View.GONE);
                    mTool1.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    // If getBitmap throws, photo, the sizes and the shown image stay as they were.
                    BelneviaUtils.showToast(context, "异常:" + e.getMessage());
                }

            }
        }
    }

    private void refQrContent() {
        Bitmap qrcode;
        // Regenerated on every call, so a change of content, size or colors is picked up with
        // nothing cached.
        if (transparent) {
            qrcode = QRCodeUtils.createSimpleColorQrCodeBitmap(context, qrContent, side, fColor, Color.TRANSPARENT);

        } else {
            qrcode = QRCodeUtils.createSimpleColorQrCodeBitmap(context, qrContent, side, Color.BLACK, Color.WHITE);
        }
        // Opacity is applied to the code alone, before it is placed on the photo.
        if (alpha < 100) qrcode = ImageUtils.getTransparentBitmap(qrcode, alpha);

        // Corner placements pass 0 for both offset arguments, while the center variant takes
        // neither offsets nor a context. Each case replaces result, so save writes the latest
        // preview.
        switch (direction){
            case center:
                result = WatermarkUtils.createWaterMaskCenter(photo, qrcode);
                mImageview1.setImageBitmap(result);
                break;
            case left2:
                result = WatermarkUtils.createWaterMaskLeftBottom(context, photo, qrcode, 0, 0);
                mImageview1.setImageBitmap(result);
                break;
            case left1:
                result = WatermarkUtils.createWaterMaskLeftTop(context, photo, qrcode, 0, 0);
                mImageview1.setImageBitmap(result);
                break;
            case right2:
                result = WatermarkUtils.createWaterMaskRightBottom(context, photo, qrcode, 0, 0);
                mImageview1.setImageBitmap(result);
                break;
            case right1:
                result = WatermarkUtils.createWaterMaskRightTop(context, photo, qrcode, 0, 0);
                mImageview1.setImageBitmap(result);
                break;
        }
    }

    /**
     * Chip1 to Chip6 are, in order, content, position, size, opacity, transparent background and
     * color.
     */
    private void initViews() {
        mToolbar = findViewById(R.id.toolBar);
        mImageview1 = findViewById(R.id.imageView1);
        mContentChip = findViewById(R.id.chipGroup1Chip1);
        mPositionChip = findViewById(R.id.chipGroup1Chip2);
        mSizeChip = findViewById(R.id.chipGroup1Chip3);
        mOpacityChip = findViewById(R.id.chipGroup1Chip4);
        mTransparentChip = findViewById(R.id.chipGroup1Chip5);
        mColorChip = findViewById(R.id.chipGroup1Chip6);
        mTip1 = findViewById(R.id.tip1);
        mTool1 = findViewById(R.id.tool1);
    }
}
