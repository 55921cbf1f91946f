/*
 * Shows the string from the "content" intent extra in the layout's TextView so the user can select
 * and copy parts of it; whether that text is selectable is set by the layout, not here. The
 * toolbar's up arrow closes the screen.
 */
package com.belnevia.qrtools.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.Objects;

/**
 * Shows the text of the "content" extra as selectable text, so any part of it can be copied.
 */
public class FreeCopyActivity extends AppCompatActivity {

    private MaterialToolbar mToolbar;
    private TextView mTextview1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_copy);
        initViews();
        // The status bar colours are set before the toolbar is installed and follow the current
        // day or night mode.
        ThemeUtils.setAutoUiModeStatusBar(this, this);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // A missing extra gives null, which a TextView shows as empty text.
        mTextview1.setText(getIntent().getStringExtra("content"));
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
        mTextview1 = findViewById(R.id.textView1);
    }
}
