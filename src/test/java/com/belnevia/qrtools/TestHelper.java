/*
 * Static helpers shared by the Robolectric tests: decoding rendered bitmaps with ZXing, draining
 * the main looper before reading toasts and dialogs, driving AlertDialog buttons and list rows,
 * and finding images the app saved. Clicks post their work to the main looper, so most readers
 * call idle() first; otherwise a toast or dialog from the click would not be there yet. more() and
 * moreItem() rebuild MainActivity and the More screen on every call.
 */
package com.belnevia.qrtools;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.qrtools.ui.MoreActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: reading codes back, dialogs, toasts, picked images. */
public class TestHelper {

    /**
     * Copies the bitmap's ARGB pixels into the int array RGBLuminanceSource expects; TRY_HARDER
     * asks the reader for a more thorough search.
     */
    public static Result decodeResult(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        try {
            // The local-threshold HybridBinarizer is tried first; a NotFoundException from the
            // second attempt is not caught, so the calling test fails.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // faded codes on a flat photo read only with one global threshold
            return new MultiFormatReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        }
    }

    public static String decode(Bitmap bitmap) throws Exception {
        return decodeResult(bitmap).getText();
    }

    /**
     * Works only when the view holds a BitmapDrawable; any other drawable throws
     * ClassCastException.
     */
    public static String decode(ImageView imageView) throws Exception {
        return decode(((BitmapDrawable) imageView.getDrawable()).getBitmap());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the latest toast of the whole test, which is an earlier one if the last action
     * showed none.
     */
    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Null when no dialog has been shown; a dialog that is not an AlertDialog makes the cast
     * throw.
     */
    public static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's first (or second) text field. */
    public static void type(Dialog dialog, int tilId, String text) {
        ((TextInputLayout) dialog.findViewById(tilId)).getEditText().setText(text);
    }

    /**
     * which is one of the AlertDialog BUTTON_ constants; idle() runs what the button's listener
     * posted.
     */
    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Taps item position of the latest list dialog. */
    public static void clickItem(int position) {
        ListView list = dialog().getListView();
        // Passes a row view built by the adapter, with the position also used as the id, so the
        // dialog's item listener fires as it would for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Labels are the toString() of each adapter item, in adapter order.
     */
    public static String[] items(AlertDialog dialog) {
        ListView list = dialog.getListView();
        String[] items = new String[list.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) items[i] = list.getAdapter().getItem(i).toString();
        return items;
    }

    /** A picked image: the bitmap written as a PNG file, as its uri. */
    public static Uri png(Bitmap bitmap) throws Exception {
        // A new temp file per call, so earlier picks are never overwritten.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static File[] savedImages() {
        // DCIM/QRTools in public external storage; listFiles() gives null while the folder doesn't
        // exist, turned into an empty array here.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "QRTools").listFiles();
        return files == null ? new File[0] : files;
    }

    /** The one PNG saved in DCIM/QRTools since known was taken (it is added to known), read back. */
    public static Bitmap newSavedImage(Set<File> known) throws Exception {
        Set<File> now = new HashSet<>(Arrays.asList(savedImages()));
        now.removeAll(known);
        // Fails unless exactly one file appeared; adding it to known means the next call finds
        // only files saved after this one.
        assertEquals(1, now.size());
        File file = now.iterator().next();
        known.add(file);
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The More screen, opened through MainActivity's More card. */
    public static MoreActivity more() {
        // Going through the More card makes the intent carry whatever MainActivity puts in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.more).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
    }

    /** Taps a RecyclerView row, through its adapter's item click listener. */
    public static void tapRow(RecyclerView list, int position) {
        // Scrolling and idling lays the row out first, since findViewHolderForAdapterPosition
        // returns null for a row with no bound view holder.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps More item position (0-based) and returns the screen it starts. */
    public static Intent moreItem(int position) {
        // A fresh home and More screen are built each call, so the returned intent comes from an
        // untouched More screen.
        MoreActivity more = more();
        tapRow(more.findViewById(R.id.recyclerView), position);
        return shadowOf(more).getNextStartedActivity();
    }
}
