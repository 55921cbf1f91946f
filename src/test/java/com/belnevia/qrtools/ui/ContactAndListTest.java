/*
 * Covers the contact QR and batch list screens, each opened with the intent its home card starts.
 * Contact codes are made from a typed name and number or from a picked contact served by the
 * Contacts provider below, and are checked by decoding the image and parsing the vCard with
 * ContactUtils. Batch input is split into lines, and each adapter item must decode to its line.
 */
package com.belnevia.qrtools.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.qrtools.MainActivity;
import com.belnevia.qrtools.R;
import com.belnevia.qrtools.adapter.QrListAdapter;
import com.belnevia.qrtools.other.ContactUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.belnevia.qrtools.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactAndListTest {

    /** The address book of the device: contact 7 has one number, any other none. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ("contact_id=7".equals(selection)) phones.addRow(new Object[]{"+1 555"});
                return phones;
            }
            // Any other uri is treated as a contact lookup: one row whose id is the uri's last
            // segment and whose name is fixed.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[]{uri.getLastPathSegment(), "Ann Lee"});
            return contact;
        }

        /**
         * The remaining operations are not used by these tests and return neutral values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A fresh MainActivity per call; returns the intent the clicked card started.
     */
    private static Intent card(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void contactQrFromTypedOrPickedContactReadsBack() throws Exception {
        ContactQrActivity activity = Robolectric.buildActivity(ContactQrActivity.class, card(R.id.contact)).setup().get();
        ImageView img = activity.findViewById(R.id.img);
        activity.findViewById(R.id.chipGroup1Chip1).performClick();
        AlertDialog dialog = dialog();
        // Confirming an empty dialog shows a toast and leaves the dialog open.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("生成失败:内容为空", toast());
        assertTrue(dialog.isShowing());
        type(dialog, R.id.til1, "Bo Wu");
        type(dialog, R.id.til2, "13800000000");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        String vCard = decode(img);
        // The vCard is framed by BEGIN and END lines joined with \n.
        assertTrue(vCard.startsWith("BEGIN:VCARD\n") && vCard.endsWith("\nEND:VCARD"));
        assertEquals("Bo Wu", ContactUtils.getName(vCard));
        assertEquals("13800000000", ContactUtils.getPhoneNum(vCard));
        img.performClick();
        // Tapping the code opens a new dialog, distinct from the input one.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());

        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The contacts permission is granted before the chip, and the pick intent is then read
        // from the started queue.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.findViewById(R.id.chipGroup1Chip2).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        vCard = decode(img);
        assertEquals("Ann Lee", ContactUtils.getName(vCard));
        assertEquals("+1 555", ContactUtils.getPhoneNum(vCard));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        // Contact 8 has no phone row, so the vCard holds only the version and name lines.
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nEND:VCARD", decode(img));
    }

    @Test
    public void listQrMakesOneCodePerLine() throws Exception {
        BatchGenerateActivity activity = Robolectric.buildActivity(BatchGenerateActivity.class, card(R.id.listQr)).setup().get();
        AlertDialog dialog = dialog();
        // Whitespace and a newline alone count as empty content.
        type(dialog, R.id.til1, " \n");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("生成失败:内容为空", toast());
        // The blank middle line is skipped: two codes, not three.
        type(dialog, R.id.til1, "one\n\ntwo");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        QrListAdapter adapter = (QrListAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("one", decode(adapter.getData().get(0).getQr()));
        assertEquals("two", decode(adapter.getData().get(1).getQr()));
        // Tapping a row opens a dialog other than the input one.
        tapRow(list, 1);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());

        // The input menu item shows the input dialog again.
        shadowOf(activity).clickMenuItem(R.id.input);
        assertNotSame(dialog, dialog());
    }
}
