/*
 * Hosts a WebView with JavaScript turned on and opens the address from the "url" intent extra. A
 * plain WebViewClient keeps followed links inside the view instead of handing them to another app.
 * The back key steps through the page history and leaves the screen only from the first page,
 * while the toolbar's up arrow closes the screen at once.
 */
package com.belnevia.qrtools.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.Objects;

/**
 * The built-in browser: loads the "url" extra and keeps followed links inside its WebView. Back
 * goes back in the page history before it closes the screen.
 */
public class BrowserActivity extends AppCompatActivity {

    private MaterialToolbar mToolbar;
    private WebView mWebview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initViews();
        ThemeUtils.setAutoUiModeStatusBar(this, this);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Scripts are turned on before the first load, so the first page already runs them.
        mWebview.getSettings().setJavaScriptEnabled(true);
        //链接在本界面内打开
        mWebview.setWebViewClient(new WebViewClient());
        // BelneviaUtils.openLinkWithBrowserActivity puts the address under this same key.
        mWebview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // canGoBack is false on the first loaded page, so one back press there falls through to
        // the normal close.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolBar);
        mWebview = findViewById(R.id.webView);
    }
}
