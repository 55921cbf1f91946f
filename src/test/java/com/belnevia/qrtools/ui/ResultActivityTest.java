package com.belnevia.qrtools.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.utils.AESUtils;
import com.belnevia.qrtools.utils.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.belnevia.qrtools.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * A null result leaves the extra out entirely, which the screen treats as no result.
     */
    private static ResultActivity open(String result) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.belnevia.qrtools", ResultActivity.class.getName());
        if (result != null) intent.putExtra("result", result);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static String clip(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Clicks a chip and returns the intent it started, taking it off the queue so the next call
     * sees only later starts; it returns null if the click started nothing.
     */
    private static Intent started(ResultActivity activity, int chip) {
        activity.findViewById(chip).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void resultIsShownStoredAndItsActionsWork() {
        String text = "see https://example.com/a";
        ResultActivity activity = open(text);
        assertEquals(text, ((android.widget.TextView) activity.findViewById(R.id.resultText)).getText().toString());
        // Only displaying the result, with no chip clicked, already wrote the text to ScanHistory.
        Cursor c = activity.openOrCreateDatabase("HistoricalRecord", Context.MODE_PRIVATE, null).rawQuery("select content from ScanHistory", null);
        assertTrue(c.moveToFirst());
        assertEquals(text, c.getString(0));

        activity.findViewById(R.id.chipGroup1Chip1).performClick();
        assertEquals(text, clip(activity));
        // FreeCopyActivity is built from the captured intent to check that the text arrives,
        // selectable, in textView1.
        Intent freeCopy = started(activity, R.id.chipGroup1Chip2);
        assertEquals(FreeCopyActivity.class.getName(), freeCopy.getComponent().getClassName());
        android.widget.TextView copyView = Robolectric.buildActivity(FreeCopyActivity.class, freeCopy).setup().get().findViewById(R.id.textView1);
        assertEquals(text, copyView.getText().toString());
        assertTrue(copyView.isTextSelectable());
        // Share goes out as a chooser whose wrapped intent carries the full text in EXTRA_TEXT.
        Intent share = started(activity, R.id.chipGroup1Chip3);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(text, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // chipGroup2Chip1 starts an intent whose data is the whole text, not just the link inside
        // it.
        assertEquals(text, started(activity, R.id.chipGroup2Chip1).getDataString());

        // The link list holds only the URL taken out of the surrounding words; the two item clicks
        // that follow end in BrowserActivity, opened with that URL in the "url" extra.
        activity.findViewById(R.id.chipGroup2Chip3).performClick();
        assertArrayEquals(new String[]{"https://example.com/a"}, items(dialog()));
        clickItem(0);
        clickItem(1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/a", browser.getStringExtra("url"));
    }

    @Test
    public void builtInBrowserLoadsTheLinkAndGoesBackInItsHistory() {
        // chipGroup2Chip2 opens the built-in browser on the result text, which here is a bare
        // link.
        ResultActivity result = open("https://example.com/");
        Intent intent = started(result, R.id.chipGroup2Chip2);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = browser.findViewById(R.id.webView);
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getWebViewClient());
        // a followed link: the page history holds two entries
        shadowOf(webView).pushEntryToHistory("https://example.com/");
        shadowOf(webView).pushEntryToHistory("https://example.com/next");
        // With two history entries, back steps the WebView back once instead of closing; the next
        // back finishes the activity.
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void noResultExtraShowsToastAndFinishes() {
        // Without the extra the screen toasts and finishes during setup.
        ResultActivity activity = open(null);
        assertEquals("结果为空，无法显示", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void base64AndAesDialogsDecodeOrAnswerFailure() {
        // chipGroup1Chip4 decodes Base64 text, including its non-ASCII part, into a message
        // dialog; text that is not Base64 gets a failure message in the same kind of dialog.
        ResultActivity activity = open(Base64.encode("你好 qr"));
        activity.findViewById(R.id.chipGroup1Chip4).performClick();
        assertEquals("你好 qr", message(dialog()));

        activity = open("plain text!");
        activity.findViewById(R.id.chipGroup1Chip4).performClick();
        assertEquals("解码失败:不是Base64文本", message(dialog()));

        // With text encrypted under key1, an empty password keeps the input dialog open and a
        // wrong one ends in a failure message. The correct key needs a fresh chip click to open a
        // new input dialog.
        activity = open(AESUtils.encrypt("secret", "key1"));
        activity.findViewById(R.id.chipGroup1Chip5).performClick();
        AlertDialog input = dialog();
        click(input, AlertDialog.BUTTON_POSITIVE);
        assertTrue(input.isShowing());
        type(input, R.id.til1, "wrong");
        click(input, AlertDialog.BUTTON_POSITIVE);
        assertEquals("解密失败:密码错误或不是加密文本", message(dialog()));
        activity.findViewById(R.id.chipGroup1Chip5).performClick();
        input = dialog();
        type(input, R.id.til1, "key1");
        click(input, AlertDialog.BUTTON_POSITIVE);
        assertEquals("secret", message(dialog()));
    }

    @Test
    public void chipGroupsFollowTheKindOfContent() {
        // Plain words hide the WIFI group, the contact group and chipGroup2Chip4, and asking for
        // links only gives a no-links toast.
        ResultActivity plain = open("just words");
        assertEquals(View.GONE, plain.findViewById(R.id.chipGroup3).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.chipGroup4).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.chipGroup2Chip4).getVisibility());
        plain.findViewById(R.id.chipGroup2Chip3).performClick();
        assertEquals("无链接", toast());

        StringBuilder ssr = new StringBuilder("ssr://");
        for (int i = 0; i < 100; i++) ssr.append('x');
        ResultActivity ssrResult = open(ssr.toString());
        assertEquals(View.VISIBLE, ssrResult.findViewById(R.id.chipGroup2Chip4).getVisibility());
        ssrResult.findViewById(R.id.chipGroup2Chip4).performClick();
        assertEquals("未检测到SSR软件", toast());
        assertEquals(View.GONE, open("ssr://short").findViewById(R.id.chipGroup2Chip4).getVisibility());
    }

    @Test
    public void contactResultSavesCopiesAndDials() {
        // A vCard with an empty ORG line and a blank line: the name comes from FN, and the number
        // is the part of the TEL line after the colon.
        ResultActivity activity = open("BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nORG:\n\nTEL;TYPE=CELL:+123456\nEND:VCARD");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chipGroup4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chipGroup3).getVisibility());
        activity.findViewById(R.id.chipGroup4Chip2).performClick();
        assertEquals("Ann Lee", clip(activity));
        activity.findViewById(R.id.chipGroup4Chip3).performClick();
        assertEquals("+123456", clip(activity));
        Intent dial = started(activity, R.id.chipGroup4Chip4);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+123456", dial.getDataString());

        // chipGroup4Chip1 opens a list: item 1 starts ACTION_INSERT with the name, and item 0
        // starts ACTION_INSERT_OR_EDIT with the phone, each after its own chip click.
        activity.findViewById(R.id.chipGroup4Chip1).performClick();
        clickItem(1);
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Ann Lee", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        activity.findViewById(R.id.chipGroup4Chip1).performClick();
        clickItem(0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
        assertEquals("+123456", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void wifiResultCopiesSsidAndPasswordAndConnects() {
        // S and P give the SSID and the password; connecting shows a toast and opens no dialog.
        ResultActivity activity = open("WIFI:S:home net;T:WPA;P:pass123;;");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chipGroup3).getVisibility());
        activity.findViewById(R.id.chipGroup3Chip1).performClick();
        assertEquals("home net", clip(activity));
        activity.findViewById(R.id.chipGroup3Chip2).performClick();
        assertEquals("pass123", clip(activity));
        activity.findViewById(R.id.chipGroup3Chip3).performClick();
        assertEquals("正在连接home net", toast());
        assertNull(ShadowDialog.getLatestDialog());

        // an open network's code has no password field
        activity = open("WIFI:S:cafe;T:nopass;;");
        activity.findViewById(R.id.chipGroup3Chip2).performClick();
        // With no P field, copying the password puts an empty string on the clipboard.
        assertEquals("", clip(activity));
        activity.findViewById(R.id.chipGroup3Chip3).performClick();
        assertEquals("正在连接cafe", toast());
    }
}
