/*
 * Asks for multi-line text as soon as the screen opens, turns each non-blank line into a QR bitmap
 * and shows them in a vertical list. onCreate sets up the toolbar, list and adapter before it
 * calls showInputDialog, because the dialog's confirm callback writes into that adapter. The
 * toolbar's input action reopens the same dialog, and a confirmed batch replaces the previous list
 * rather than adding to it.
 */
package com.belnevia.qrtools.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.adapter.QrListAdapter;
import com.belnevia.qrtools.bean.QrInfo;
import com.belnevia.qrtools.dialog.MdcDialog;
import com.belnevia.qrtools.other.ImageUtils;
import com.belnevia.qrtools.qrcode.QRCodeUtils;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Makes one QR code for each non-empty line of the entered text and lists them.
 */
public class BatchGenerateActivity extends AppCompatActivity {

    private MaterialToolbar mToolbar;
    private RecyclerView mRecyclerview;
    private Context context;
    private QrListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_generate);
        initViews();
        // context must be set before showInputDialog, which passes it straight to the dialog; the
        // click listener reads it only later, when a row is tapped.
        context = this;
        ThemeUtils.setAutoUiModeStatusBar(this, this);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and fills only when the dialog is confirmed.
        adapter = new QrListAdapter(new ArrayList<>());
        mRecyclerview.setAdapter(adapter);
        initListenerEvent();

        showInputDialog();
    }

    /**
     * The enlarged bitmap is taken from the adapter's current data at the tapped position, so it
     * always belongs to the batch on screen.
     */
    private void initListenerEvent() {
        //点击放大二维码
        adapter.setOnItemClickListener((adapter1, view, position) ->
                ImageUtils.showBigImage(context, adapter.getData().get(position).getQr()));
    }

    //输入内容，每行生成一个二维码
    private void showInputDialog() {
        // The dialog gets no starting text, and each confirm press builds the whole list again
        // from the full input.
        MdcDialog.showInputDialogAndPaste(context, "创建二维码列表", "", "每行一个二维码内容",
                new MdcDialog.OnInputDialogButtonListener() {
                    @Override
                    public void confirm(DialogInterface dialog, String inputText) {
                        ArrayList<QrInfo> list = new ArrayList<>();
                        // Lines are kept as typed, not trimmed: a line of only spaces is skipped,
                        // but padded text is encoded with its spaces. Input "a\n\n b" yields two
                        // codes, "a" and " b".
                        for (String line : inputText.split("\n")) {
                            if (!line.trim().isEmpty()) {
                                list.add(new QrInfo(line, QRCodeUtils.createSimpleQrCodeBitmap(context, line)));
                            }
                        }
                        // A blank entry leaves the dialog open and the list as it was.
                        if (list.isEmpty()) {
                            BelneviaUtils.showToast(context, "生成失败:内容为空");
                            return;
                        }
                        adapter.setList(list);
                        dialog.dismiss();
                    }

                    @Override
                    public void start(DialogInterface dialog, TextInputLayout til) {

                    }

                    @Override
                    public void cancel() {

                    }
                }).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.batch_generate, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.input) {
            showInputDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolBar);
        mRecyclerview = findViewById(R.id.recyclerView);
    }
}
