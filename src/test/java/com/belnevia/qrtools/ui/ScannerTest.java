/*
 * Covers both scanners: the new QrCodeScannerActivity, and the old CaptureActivity, chosen by the
 * oldVersionScan preference and also reachable from MoreActivity. Every decode goes through the
 * photo picker, since the test answers the screen's ACTION_GET_CONTENT request with a PNG of
 * either a generated QR code or a blank white bitmap. A successful decode must finish the scanner
 * with RESULT_OK, and the caller must then open ResultActivity with the text in "result". A failed
 * decode only toasts and leaves the scanner open.
 */
package com.belnevia.qrtools.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.belnevia.qrtools.MainActivity;
import com.belnevia.qrtools.R;
import com.belnevia.qrtools.qrcode.QRCodeUtils;
import com.google.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.belnevia.qrtools.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * A 200x200 all-white bitmap holds no code, so it drives the decode-failure path.
     */
    private static Bitmap blank() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** Answers the screen's own picker request with the image. */
    private static void pick(Activity activity, Bitmap image, int requestCode) throws Exception {
        // Takes the oldest pending start-for-result, so call it right after the click that opened
        // the picker; the request code check ties the answer to that picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(requestCode, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(png(image)));
    }

    /** Hands the scanner's result back to the screen that asked, which must open ResultActivity. */
    private static void returnTo(Activity caller, ShadowActivity.IntentForResult request, Activity scanner, String text) {
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Redelivers the scanner's own result intent under the caller's request intent, so the
        // shadow hands it to the caller with the caller's original request code.
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Intent result = shadowOf(caller).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(text, result.getStringExtra("result"));
    }

    /**
     * The scanner binds the camera when its window is first laid out; Robolectric has no camera
     * (CameraX refuses the binding), so the screen is resumed without being shown.
     */
    private static QrCodeScannerActivity scanner(Intent intent) {
        return Robolectric.buildActivity(QrCodeScannerActivity.class, intent).create().start().resume().get();
    }

    /**
     * The centre pixel of the icon bitmap serves as a fingerprint, so torch states are compared by
     * picture, not by resource id.
     */
    private static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void newScannerDecodesPickedPhotoAndSwitchesTorchIcon() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scanner).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The new scanner is requested with 101 here; the old scanner uses 201 from the main
        // screen but 101 from MoreActivity.
        assertEquals(101, request.requestCode);
        QrCodeScannerActivity scanner = scanner(request.intent);

        ImageView flash = scanner.findViewById(R.id.iv_flash);
        // Two clicks bring the icon back to its first picture, so the torch toggles between two
        // states.
        int off = centre(flash);
        flash.performClick();
        assertNotEquals(off, centre(flash));
        flash.performClick();
        assertEquals(off, centre(flash));

        scanner.findViewById(R.id.iv_photo).performClick();
        // 100 is the new scanner's picker request; the blank image fails and the screen stays open
        // for another pick.
        pick(scanner, blank(), 100);
        assertEquals("识别失败", toast());
        assertFalse(scanner.isFinishing());

        scanner.findViewById(R.id.iv_photo).performClick();
        pick(scanner, QRCodeUtils.createSimpleQrCodeBitmap(scanner, "picked code"), 100);
        returnTo(main, request, scanner, "picked code");
    }

    @Test
    public void scannerClosesOnExitAndOnDeniedCamera() {
        // A null intent is enough here, because exit and a denied camera permission each finish
        // the screen, the latter after a toast.
        QrCodeScannerActivity scanner = scanner(null);
        scanner.findViewById(R.id.iv_exit).performClick();
        assertTrue(scanner.isFinishing());

        scanner = scanner(null);
        // The permission result is delivered by hand, using the activity's public request code.
        scanner.onRequestPermissionsResult(QrCodeScannerActivity.REQUEST_PERMISSION,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("启动失败,未授予相机权限!", toast());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void oldScannerAsksCameraAndReturnsDecodedText() throws Exception {
        // commit writes the preference synchronously, before MainActivity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("oldVersionScan", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // denied: a toast, no scanner
        main.findViewById(R.id.scanner).performClick();
        idle();
        // the permission request itself goes out as a started activity
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Denial is answered with the request's own code and permissions; the empty
        // start-for-result queue afterwards shows that the old scanner was not started.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要拍照权限", toast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Once the permission is granted, the same click starts CaptureActivity with request code
        // 201.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scanner).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(201, request.requestCode);
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The pick button clicked above is the only view, child 0 of the content frame; its picker
        // uses request code 1.
        pick(capture, blank(), 1);
        assertEquals("未识别到条码", toast());
        ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0).performClick();
        pick(capture, QRCodeUtils.createSimpleQrCodeBitmap(capture, "old scan"), 1);
        returnTo(main, request, capture, "old scan");
    }

    @Test
    public void moreScreenOldScannerItemReturnsToResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MoreActivity more = more();
        // Row 1 of MoreActivity's list opens the old scanner with request code 101 when the camera
        // permission is already granted, and the result returns to MoreActivity.
        tapRow(more.findViewById(R.id.recyclerView), 1);
        ShadowActivity.IntentForResult request = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0).performClick();
        pick(capture, QRCodeUtils.createSimpleQrCodeBitmap(capture, "from more"), 1);
        returnTo(more, request, capture, "from more");
    }
}
