/*
 * Builds vCard 3.0 text from a name and phone number, shows its QR code and can enlarge or save
 * it. The input comes from a two-field dialog or from the contacts picker, which first needs the
 * read-contacts permission and returns through onActivityResult under request code 301. Both paths
 * end in generateQr, which stores the text in qrContent. The save and enlarge actions read that
 * field, so they act on the code generated last.
 */
package com.belnevia.qrtools.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.dialog.MdcDialog;
import com.belnevia.qrtools.other.ContactUtils;
import com.belnevia.qrtools.other.ImageUtils;
import com.belnevia.qrtools.qrcode.QRCodeUtils;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.permissionx.guolindev.PermissionX;

import java.util.Objects;

/**
 * Makes a contact-card (vCard) QR code from a typed or picked name and number. The text is read
 * back by ContactUtils.getName and getPhoneNum on the result screen.
 */
public class ContactQrActivity extends AppCompatActivity {

    private MaterialToolbar mToolbar;
    private ImageView mImg;
    private Chip mInputChip;
    private Chip mPickContactChip;
    private Chip mSaveChip;
    private Context context;
    //存储二维码内容用
    private String qrContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_qr);
        initViews();
        context = this;
        ThemeUtils.setAutoUiModeStatusBar(this, this);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initListenerEvent();
    }

    private void initListenerEvent() {
        //输入姓名和号码
        mInputChip.setOnClickListener(v -> MdcDialog.showInputDialog2(context, "名片二维码", "", "", "姓名", "电话号码",
                new MdcDialog.OnInputDialog2ButtonListener() {
                    @Override
                    public void confirm(AlertDialog dialog, String name, String num) {
                        // Only both fields empty is refused; a name with no number, or a number
                        // with no name, still makes a card.
                        if (name.isEmpty() && num.isEmpty()) {
                            BelneviaUtils.showToast(context, "生成失败:内容为空");
                            return;
                        }
                        generateQr(name, num);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancel() {

                    }
                }).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS));

        //从通讯录选择
        mPickContactChip.setOnClickListener(v -> PermissionX.init(this)
                .permissions(Manifest.permission.READ_CONTACTS)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        // 301 pairs this pick with the check in onActivityResult; changing one
                        // without the other means the picked contact is never read.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 301);
                    } else {
                        BelneviaUtils.showToast(context, "需要读取联系人权限");
                    }
                }));

        //保存
        mSaveChip.setOnClickListener(v -> QRCodeUtils.saveQrImageToDCIM(context, qrContent));

        //放大
        mImg.setOnClickListener(v -> {
            // There is nothing to enlarge before the first generateQr call; the enlarged image is
            // rendered from the text again rather than reusing the shown bitmap.
            if (qrContent.isEmpty())
                return;
            ImageUtils.showBigImage(context, QRCodeUtils.createSimpleQrCodeBitmap(context, qrContent, 1000));
        });
    }

    //生成vCard文本和二维码，空的字段不写入；挑选的联系人没有号码时 num 为 null
    private void generateQr(String name, String num) {
        // For name "Ann" and number "123" the text is BEGIN:VCARD, VERSION:3.0, FN:Ann, TEL:123
        // and END:VCARD on separate lines; with a null number only the FN line goes between header
        // and end.
        StringBuilder vCard = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
        if (!name.isEmpty())
            vCard.append("FN:").append(name).append("\n");
        if (num != null && !num.isEmpty())
            vCard.append("TEL:").append(num).append("\n");
        // qrContent is replaced only here, so saving and enlarging always use the latest card.
        qrContent = vCard.append("END:VCARD").toString();
        QRCodeUtils.setImageView(context, mImg, qrContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK or without data and changes nothing.
        if (requestCode == 301 && resultCode == RESULT_OK && data != null) {
            String[] contact = ContactUtils.getPhoneContacts(context, data.getData());
            // contact[0] is used as the name and contact[1] as the number; a null array from
            // ContactUtils.getPhoneContacts generates nothing.
            if (contact != null) {
                generateQr(contact[0], contact[1]);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolBar);
        mImg = findViewById(R.id.img);
        // The three chips are found by layout id in order: the first types the contact in, the
        // second picks one, the third saves.
        mInputChip = findViewById(R.id.chipGroup1Chip1);
        mPickContactChip = findViewById(R.id.chipGroup1Chip2);
        mSaveChip = findViewById(R.id.chipGroup1Chip3);
    }
}
