/*
 * Exercises the home screen: its eight cards, the double-back exit, and what each card's click or
 * long press starts. Started activities are taken from the Robolectric shadow instead of being
 * launched, so each test checks only the intent's component, action, data and extras. The history
 * tests either write rows straight into the SQLite table the screen reads, or let ResultActivity
 * record a scan, and then read the list dialog back through TestHelper.
 */
package com.belnevia.qrtools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.belnevia.qrtools.ui.GenerateActivity;
import com.belnevia.qrtools.ui.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.belnevia.qrtools.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs MainActivity through create, start and resume, as a fresh instance for each test.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsEightLabelledCardsAndExitsOnSecondBack() {
        // Robolectric builds the application class declared in the manifest, so this proves MyApp
        // is the one in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        int[] cards = {R.id.generate, R.id.scanner, R.id.getClip, R.id.contact, R.id.listQr, R.id.wifiQr, R.id.setting, R.id.more};
        for (int id : cards) {
            CardView card = activity.findViewById(id);
            assertEquals(View.VISIBLE, card.getVisibility());
            // Each card's first child must be a label with some text.
            assertFalse(((TextView) card.getChildAt(0)).getText().toString().isEmpty());
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // one press only warns
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(activity.isFinishing());
        // A second press, with no looper time passing between the two, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clipboardCardOpensGenerateWithClipboardText() {
        MainActivity activity = start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "from clipboard"));
        activity.findViewById(R.id.getClip).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GenerateActivity.class.getName(), intent.getComponent().getClassName());
        // The clipboard text is handed on as the "incomingText" extra.
        assertEquals("from clipboard", intent.getStringExtra("incomingText"));
    }

    @Test
    public void emptyClipboardHandsOnEmptyText() {
        MainActivity activity = start();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        activity.findViewById(R.id.getClip).performClick();
        // With no clip, the extra is an empty string, not null.
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("incomingText"));
    }

    @Test
    public void generationHistoryListsNewestFirstCutsLongTextsAndClears() throws Exception {
        MainActivity activity = start();
        // nothing stored yet: no dialog
        activity.findViewById(R.id.generate).performLongClick();
        // ShadowDialog holds the latest dialog of this test; null means the long press created
        // none.
        assertNull(ShadowDialog.getLatestDialog());

        // The test opens the same database and table name the home screen reads; "if not exists"
        // keeps the statement valid whether or not the app has already created the table.
        SQLiteDatabase db = activity.openOrCreateDatabase("HistoricalRecord", Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists GenerateHistoricalRecord(id integer primary key autoincrement,content text not null unique);");
        db.execSQL("insert into GenerateHistoricalRecord(content) values ('first')");
        db.execSQL("insert into GenerateHistoricalRecord(content) values ('a text that is longer than twenty chars')");
        activity.findViewById(R.id.generate).performLongClick();
        // Newest row first, and text over twenty characters becomes its first twenty plus "...":
        // the 39-character second row shows as "a text that is longe...".
        assertArrayEquals(new String[]{"a text that is longe...", "first"}, items(dialog()));
        // Tapping a row hands on the full stored text, not the shortened label.
        clickItem(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("a text that is longer than twenty chars", intent.getStringExtra("incomingText"));

        activity.findViewById(R.id.generate).performLongClick();
        // The neutral button empties the table, as the row count below confirms.
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("已清空", toast());
        assertEquals(0, db.rawQuery("select * from GenerateHistoricalRecord", null).getCount());
    }

    @Test
    public void scanHistoryListsScannedTextsOpensResultAndClears() {
        MainActivity activity = start();
        // Running ResultActivity with a "result" extra is what records the scan; the test relies
        // on that side effect instead of writing the table itself.
        Robolectric.buildActivity(ResultActivity.class,
                new Intent(activity, ResultActivity.class).putExtra("result", "scanned text")).setup();
        activity.findViewById(R.id.scanner).performLongClick();
        AlertDialog dialog = dialog();
        assertArrayEquals(new String[]{"scanned text"}, items(dialog));
        clickItem(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("scanned text", intent.getStringExtra("result"));

        activity.findViewById(R.id.scanner).performLongClick();
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        // Clears the remembered dialog so the null check below sees only one created after
        // clearing.
        ShadowDialog.reset();
        activity.findViewById(R.id.scanner).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wifiCardOpensHelperAppOrItsDownloadLink() {
        MainActivity activity = start();
        // With the helper app absent, the card opens a view intent for its download page.
        activity.findViewById(R.id.wifiQr).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.coolapk.com/apk/com.belnevia.wifiseepass", intent.getDataString());

        ComponentName main = new ComponentName("com.belnevia.wifiseepass", "com.belnevia.wifiseepass.Main");
        // An activity with a MAIN/LAUNCHER filter gives the package a launch intent, so the same
        // click now starts that activity instead.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        activity.findViewById(R.id.wifiQr).performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void settingsCardLongPressOpensAppDetails() {
        MainActivity activity = start();
        // A long press opens the system details page for this app's own package.
        activity.findViewById(R.id.setting).performLongClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.belnevia.qrtools", intent.getDataString());
    }
}
