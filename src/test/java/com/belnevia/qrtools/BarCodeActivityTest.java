/*
 * Drives the barcode screen, opened through the More list's first row, in Robolectric: text typed
 * into the field is read back from the rendered image with ZXing, then the enlarge dialog, both
 * save actions and copy are checked against what they produce. Saved files are found by comparing
 * the DCIM listing taken before saving with the one after, so each save must add exactly one new
 * file.
 */
package com.belnevia.qrtools;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.qrtools.ui.BarCodeActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.belnevia.qrtools.TestHelper.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BarCodeActivityTest {

    @Test
    public void barcodeFollowsDigitsEnlargesSavesAndCopies() throws Exception {
        // moreItem(0) returns the intent the More screen started for row 0, so the activity gets
        // the same extras it would get in the app.
        BarCodeActivity activity = Robolectric.buildActivity(BarCodeActivity.class, moreItem(0)).setup().get();
        EditText field = ((TextInputLayout) activity.findViewById(R.id.til1)).getEditText();
        ImageView img = activity.findViewById(R.id.img);
        field.setText("20240517");
        // The image is decoded rather than compared pixel by pixel, so the check holds for any
        // rendering that stays readable.
        Result result = decodeResult(((BitmapDrawable) img.getDrawable()).getBitmap());
        assertEquals("20240517", result.getText());
        assertEquals(BarcodeFormat.CODE_128, result.getBarcodeFormat());
        assertEquals("20240517", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        // harmless mistake: characters CODE_128 cannot hold keep the last barcode
        field.setText("条形码");
        assertEquals("条形码只能为数字", toast());
        assertEquals("20240517", decode(img));
        // Valid digits again, so the dialog and save steps below work on a readable barcode.
        field.setText("20240517");

        img.performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        assertEquals("20240517", decode((ImageView) big.findViewById(R.id.imageView)));

        // Snapshot of files already in the folder; newSavedImage adds each new file to it, so the
        // second save is told apart from the first.
        Set<File> known = new HashSet<>(Arrays.asList(savedImages()));
        View save = activity.findViewById(R.id.chipGroup1Chip1);
        save.performClick();
        assertEquals("保存成功", toast());
        assertEquals("20240517", decode(newSavedImage(known)));
        // A long click returns true only when a listener consumed it; the file it writes has the
        // card view's size rather than the bare barcode's.
        assertTrue(save.performLongClick());
        Bitmap card = newSavedImage(known);
        assertEquals(activity.findViewById(R.id.imgCard).getWidth(), card.getWidth());
        assertEquals(activity.findViewById(R.id.imgCard).getHeight(), card.getHeight());
        assertEquals("20240517", decode(card));

        activity.findViewById(R.id.chipGroup1Chip2).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("20240517", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With an empty field the copy chip shows a toast instead of putting an empty clip.
        field.setText("");
        activity.findViewById(R.id.chipGroup1Chip2).performClick();
        assertEquals("复制失败:内容为空", toast());
    }
}
