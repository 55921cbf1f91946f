/*
 * Drives the QR generation screen under Robolectric, reaching it the way a user does: through
 * MainActivity's generate button. The test then types into the til1 field and clicks chips, and
 * checks the shown QR image, toasts, dialogs, clipboard, saved image files and the
 * HistoricalRecord database. chipGroup1 chips change what the image holds, while chipGroup2 chips
 * save or copy, so the order of clicks in the main test decides what each later check sees.
 */
package com.belnevia.qrtools.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.belnevia.qrtools.MainActivity;
import com.belnevia.qrtools.R;
import com.belnevia.qrtools.utils.AESUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.belnevia.qrtools.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GenerateActivityTest {

    /**
     * Replays MainActivity's real launch intent rather than building one, so any extras the
     * generate button adds reach the screen; getNextStartedActivity takes that intent off the
     * shadow's queue.
     */
    private GenerateActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.generate).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(GenerateActivity.class, intent).setup().get();
    }

    private static void setText(GenerateActivity activity, String text) {
        ((TextInputLayout) activity.findViewById(R.id.til1)).getEditText().setText(text);
    }

    @Test
    public void generateEncodeSaveCopyAndStoreHistory() throws Exception {
        GenerateActivity activity = open();
        ImageView img = activity.findViewById(R.id.img);

        // copy with an empty field is refused
        activity.findViewById(R.id.chipGroup2Chip2).performClick();
        assertEquals("复制失败:内容为空", toast());

        // Typing alone regenerates the image, since no button is clicked before decoding.
        setText(activity, "hello qr");
        assertEquals("hello qr", decode(img));
        // Tapping the image opens a dialog, checked here only for existence.
        img.performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        // chipGroup1Chip1 replaces the shown code with a fixed encoding of the text, so the
        // decoded value no longer equals the input.
        activity.findViewById(R.id.chipGroup1Chip1).performClick();
        assertEquals("aGVsbG8gcXI=", decode(img));
        // save writes the encoded QR that is shown
        activity.findViewById(R.id.chipGroup2Chip1).performClick();
        assertEquals("保存成功", toast());
        File[] saved = savedImages();
        assertEquals(1, saved.length);
        assertEquals("aGVsbG8gcXI=", decode(BitmapFactory.decodeFile(saved[0].getPath())));

        // chipGroup1Chip2 asks for a password, and the image then holds ciphertext that
        // AESUtils.decrypt turns back with pw1.
        activity.findViewById(R.id.chipGroup1Chip2).performClick();
        AlertDialog dialog = dialog();
        // an empty password keeps the dialog open
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        type(dialog, R.id.til1, "pw1");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("hello qr", AESUtils.decrypt(decode(img), "pw1"));

        // chipGroup1Chip3 brings the image back to the plain text after the two encodings above.
        activity.findViewById(R.id.chipGroup1Chip3).performClick();
        assertEquals("hello qr", decode(img));

        activity.findViewById(R.id.chipGroup2Chip2).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello qr", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Adding to history shows a dialog pointing to a long press on the home screen's generate
        // button, and writes a row to GenerateHistoricalRecord, read here by opening the database
        // directly by name.
        activity.findViewById(R.id.addHistory).performClick();
        assertEquals("在主页，长按\"二维码生成\"按钮查看历史记录",
                message(dialog()));
        Cursor c = activity.openOrCreateDatabase("HistoricalRecord", Context.MODE_PRIVATE, null)
                .rawQuery("select content from GenerateHistoricalRecord", null);
        assertTrue(c.moveToFirst());
        assertEquals("hello qr", c.getString(0));
    }

    @Test
    public void aesWithEmptyFieldIsRefused() {
        GenerateActivity activity = open();
        activity.findViewById(R.id.chipGroup1Chip2).performClick();
        assertEquals("生成失败:内容为空", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void savingEmptyOrOversizedContentIsRefused() {
        GenerateActivity activity = open();
        activity.findViewById(R.id.chipGroup2Chip1).performClick();
        assertEquals("保存失败:内容为空", toast());
        // 3000 copies of one CJK character exceed the length limit, so generation fails as soon as
        // the text is set, and saving then refuses the oversized content and writes no file.
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 3000; i++) big.append("汉");
        setText(activity, big.toString());
        assertEquals("生成失败:超出长度限制", toast());
        activity.findViewById(R.id.chipGroup2Chip1).performClick();
        assertEquals("保存失败:内容过大", toast());
        assertEquals(0, savedImages().length);
    }
}
