/*
 * Checks the settings screen, opened through MainActivity's setting button, by finding preferences
 * by key in the fragment at R.id.settings and clicking them. The screen is built once per test and
 * kept in a field, so every helper and assertion shares it. Effects are checked where they land:
 * shadow media players and the vibrator for scan feedback, decoded QR metadata and module counts
 * for error correction and version, saved files for side length, and started intents and dialogs
 * for share and feedback.
 */
package com.belnevia.qrtools.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.belnevia.qrtools.MainActivity;
import com.belnevia.qrtools.R;
import com.belnevia.qrtools.qrcode.QRCodeUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.Detector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static com.belnevia.qrtools.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;

    /**
     * Builds SettingsActivity only on the first call and reuses it afterwards, so preference
     * changes within a test carry over between taps.
     */
    private Preference open(String key) {
        if (activity == null) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.setting).performClick();
            activity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        }
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        return fragment.findPreference(key);
    }

    private void tap(String key) {
        open(key).performClick();
        idle();
    }

    /**
     * Runs ZXing's detector on the bitmap and returns the module count per side of the symbol it
     * samples, which for a QR code of version v is 17 + 4v.
     */
    private static int qrDimension(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        return new Detector(bits.getBlackMatrix()).detect().getBits().getWidth();
    }

    @Test
    public void soundAndVibrationPlayWhenTurnedOn() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 200 ms duration so the shadow player can run to its end,
        // and the create listener collects each shadow player made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap("scanSound");
        assertEquals(1, players.size());
        // played to its end, then released
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // The second tap creates no new player, so no sound plays.
        tap("scanSound");
        assertEquals(1, players.size());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The first tap leaves the vibrator idle and the second vibrates for 100 ms.
        tap("scanVibration");
        assertFalse(shadowOf(vibrator).isVibrating());
        tap("scanVibration");
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void errorCorrectionAndVersionReachEveryQrCode() throws Exception {
        // activity() opens the screen first because creating a bitmap needs a context; the default
        // level decodes as H, and after the list is set to "7" it decodes as L.
        assertEquals("H", decodeResult(QRCodeUtils.createSimpleQrCodeBitmap(activity(), "level")).getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        ((ListPreference) open("errorCorrectionLevel")).setValue("7");
        assertEquals("L", decodeResult(QRCodeUtils.createSimpleQrCodeBitmap(activity, "level")).getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));

        tap("versionSet");
        AlertDialog dialog = dialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        // The seek bar runs up to 40, and progress 10 gives version 10: 17 + 4 × 10 = 57 modules
        // per side in a 700 px code.
        assertEquals(40, seekBar.getMax());
        seekBar.setProgress(10);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(17 + 4 * 10, qrDimension(QRCodeUtils.createSimpleColorQrCodeBitmap(activity, "v", 700, 0xFF000000, 0xFFFFFFFF)));
    }

    /**
     * Opens the screen through any key and returns the shared activity, ignoring the looked-up
     * preference.
     */
    private SettingsActivity activity() {
        open("version");
        return activity;
    }

    @Test
    public void sideLengthRefusesBadValuesAndSizesSavedCodes() throws Exception {
        tap("sideLength");
        AlertDialog dialog = dialog();
        // A non-numeric value and one over the limit each keep the dialog open; only the last
        // toast, about the 4000 px limit, is checked.
        for (String bad : new String[]{"12a", "4001"}) {
            type(dialog, R.id.til1, bad);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertTrue(dialog.isShowing());
        }
        assertEquals("保存失败:边长不能超过4000px", toast());
        type(dialog, R.id.til1, "321");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // Saving takes its side length from the setting, so the file is 321 px wide and still
        // decodes to its text.
        QRCodeUtils.saveQrImageToDCIM(activity, "sized");
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(savedImages()[0].getPath());
        assertEquals(321, saved.getWidth());
        assertEquals("sized", decode(saved));
    }

    @Test
    public void shareUpdateFeedbackAndVersion() throws Exception {
        // The version summary shows the app version; the tap on it is only checked not to throw
        // before feedback opens BrowserActivity.
        assertEquals("3.0.5(313)", open("version").getSummary().toString());
        tap("version");
        tap("feedback");
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), feedback.getComponent().getClassName());
        // In the share list, item 0 shows a dialog whose image decodes to the store page link, and
        // item 1 starts a chooser whose wrapped intent sends a title followed by that link.
        tap("share");
        clickItem(0);
        assertEquals("https://www.coolapk.com/apk/com.belnevia.qrtools", decode((android.widget.ImageView) dialog().findViewById(R.id.imageView)));
        tap("share");
        clickItem(1);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("二维码工具 https://www.coolapk.com/apk/com.belnevia.qrtools", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
