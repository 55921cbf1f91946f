/*
 * Runs the watermark screen through one flow: pick a photo, enter the QR content, choose the first
 * entry of the second chip's list, set size, background, colour and transparency, then save. Each
 * step is checked by decoding a 240x240 crop at the top left of the shown bitmap and sampling the
 * colour of its top-left finder, so the mark must lie in that corner. The activity field is set by
 * the test and read by the helpers.
 */
package com.belnevia.qrtools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.belnevia.qrtools.ui.WatermarkActivity;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.belnevia.qrtools.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatermarkActivityTest {

    /**
     * One flat colour fills the picked photo, so any pixel the mark does not cover still has
     * exactly this value.
     */
    private static final int PHOTO = 0xFFE0E0E0;
    private static final String CONTENT = "https://example.org/watermark";
    private WatermarkActivity activity;

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
    }

    /** Reads the mark in the top left corner; returns the colour in its top left finder. */
    private static int markColour(Bitmap image) throws Exception {
        // Crops from the origin; createBitmap throws if the image is smaller than 240 pixels in
        // either side.
        Result result = decodeResult(Bitmap.createBitmap(image, 0, 0, 240, 240));
        assertEquals(CONTENT, result.getText());
        // ZXing reports a QR code's finder centres as bottom left, top left, top right, so index 1
        // is the top-left one.
        return image.getPixel((int) result.getResultPoints()[1].getX(), (int) result.getResultPoints()[1].getY());
    }

    /**
     * Opens the chip's dialog, checks the SeekBar's maximum, sets the value and confirms; the
     * dialog must close on confirm.
     */
    private void seekbar(int chip, int max, int value) {
        activity.findViewById(chip).performClick();
        AlertDialog dialog = dialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        assertEquals(max, seekBar.getMax());
        seekBar.setProgress(value);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickedPhotoGetsConfiguredQrMarkAndIsSaved() throws Exception {
        activity = Robolectric.buildActivity(WatermarkActivity.class, moreItem(3)).setup().get();
        ShadowActivity screen = shadowOf(activity);
        Set<File> known = new HashSet<>(Arrays.asList(savedImages()));
        // harmless mistake: no photo yet, so chips and save do nothing (newSavedImage sees one file later)
        activity.findViewById(R.id.chipGroup1Chip1).performClick();
        screen.clickMenuItem(R.id.save);
        assertNull(ShadowDialog.getLatestDialog());

        screen.clickMenuItem(R.id.choosePicture);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        // The picker asks for any image with request code 401.
        assertEquals(401, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // Hands back the PNG's file uri as the picked data; the tool bar appears once the photo is
        // loaded.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(png(photo)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tool1).getVisibility());

        activity.findViewById(R.id.chipGroup1Chip1).performClick();
        AlertDialog input = dialog();
        type(input, R.id.til1, "");
        // Empty content keeps the dialog open; only non-empty text closes it.
        click(input, AlertDialog.BUTTON_POSITIVE);
        assertTrue(input.isShowing());
        type(input, R.id.til1, CONTENT);
        click(input, AlertDialog.BUTTON_POSITIVE);
        assertFalse(input.isShowing());
        activity.findViewById(R.id.chipGroup1Chip2).performClick();
        clickItem(0);
        // The size bar runs 0 to 400 and is set to 200; with no colour chosen yet the finder is
        // black.
        seekbar(R.id.chipGroup1Chip3, 400, 200);
        assertEquals(Color.BLACK, markColour(shown()));

        activity.findViewById(R.id.chipGroup1Chip6).performClick();
        // Choosing a colour before the transparent background is on is refused with a toast.
        assertEquals("必须处于透明底色", toast());
        activity.findViewById(R.id.chipGroup1Chip5).performClick();
        activity.findViewById(R.id.chipGroup1Chip6).performClick();
        AlertDialog colours = dialog();
        // Tapping row 5 of the colour list closes the dialog and recolours the mark.
        tapRow(colours.findViewById(R.id.recyclerView), 5);
        assertFalse(colours.isShowing());
        assertEquals(0xFF3F51B5, markColour(shown()));
        // The corner pixel still shows the photo, so the transparent background lets it through
        // around the code.
        assertEquals(PHOTO, shown().getPixel(1, 1));

        // faded on the transparent background: the code still reads, the photo shows around it
        seekbar(R.id.chipGroup1Chip4, 100, 50);
        int faded = markColour(shown());
        // The finder colour is now blended with the photo, so it differs from the chosen colour.
        assertNotEquals(0xFF3F51B5, faded);
        assertEquals(PHOTO, shown().getPixel(1, 1));

        screen.clickMenuItem(R.id.save);
        assertEquals("保存成功", toast());
        Bitmap saved = newSavedImage(known);
        // The saved image keeps the photo's 600 x 400 = 240000 pixels and the same blended mark
        // colour as on screen.
        assertEquals(600 * 400, saved.getWidth() * saved.getHeight());
        assertEquals(faded, markColour(saved));
    }
}
