/*
 * Checks the More screen's eight rows through the intents they start, the dialogs they show and
 * the shortcut one of them pins. tap() taps a row and then takes the next started intent, so null
 * means the row started nothing; each test builds its own More screen through TestHelper.more().
 */
package com.belnevia.qrtools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.qrtools.ui.BarCodeActivity;
import com.belnevia.qrtools.ui.BrowserActivity;
import com.belnevia.qrtools.ui.MoreActivity;
import com.belnevia.qrtools.ui.WatermarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belnevia.qrtools.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Each call takes one intent off the shadow's started queue, so intents from earlier taps
     * don't leak into later checks.
     */
    private static Intent tap(MoreActivity more, int position) {
        tapRow(more.findViewById(R.id.recyclerView), position);
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void moreCardListsEightProgramsAndEachItemDoesItsJob() {
        MoreActivity more = more();
        assertEquals(8, ((RecyclerView) more.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(BarCodeActivity.class.getName(), tap(more, 0).getComponent().getClassName());
        assertEquals(WatermarkActivity.class.getName(), tap(more, 3).getComponent().getClassName());
        // Rows 4 and 5 both open the in-app browser on the same page, passed as the "url" extra.
        for (int position : new int[]{4, 5}) {
            Intent intent = tap(more, position);
            assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("https://support.qq.com/embed/phone/134211/blog/514830", intent.getStringExtra("url"));
        }
        // Rows 2 and 7 start nothing and only show a message dialog, which is dismissed before the
        // next row.
        for (int position : new int[]{2, 7}) {
            assertNull(tap(more, position));
            assertEquals("正在开发中...", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
            dialog().dismiss();
        }
        // harmless mistake: a cancelled or empty scanner result opens nothing
        shadowOf(more).callOnActivityResult(101, Activity.RESULT_CANCELED, new Intent().putExtra("qr_scan_result", "x"));
        shadowOf(more).callOnActivityResult(101, Activity.RESULT_OK, null);
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void scanShortcutItemRequestsPinnedShortcutUnlessLauncherCannotPin() {
        MoreActivity more = more();
        ShortcutManager shortcuts = more.getSystemService(ShortcutManager.class);
        // With pinning unsupported, the row neither starts a screen nor pins anything.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        assertNull(tap(more, 6));
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());

        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        assertNull(tap(more, 6));
        // With pinning supported, exactly one shortcut is pinned, carrying the row's label and a
        // launch intent for another app's activity.
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("微信扫一扫", pinned.getShortLabel().toString());
        assertEquals("com.tencent.mm.ui.LauncherUI", pinned.getIntent().getComponent().getClassName());
    }
}
