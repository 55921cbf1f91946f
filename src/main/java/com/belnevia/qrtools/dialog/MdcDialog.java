/*
 * Builds Material alert dialogs on demand and routes button presses to small listener interfaces.
 * Each show method inflates a layout where needed, fills it, shows the dialog and returns it. In
 * the input, seekbar and search dialogs, the positive button's click handler is attached after
 * show(), replacing the default handler, so those dialogs stay open until the listener dismisses
 * them. Buttons wired through the builder close their dialog after calling the listener. The color
 * chooser lists the given strings in a two-column grid and parses whichever one is picked.
 */
package com.belnevia.qrtools.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.qrtools.R;
import com.belnevia.qrtools.adapter.ColorChooseAdapter;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.List;

public class MdcDialog {


    /**
     * Callbacks for showColorChooseDialog. confirm gets the parsed color int together with the
     * original string, and parseError gets the string that could not be parsed. Both receive the
     * dialog so the listener can close it.
     */
    public interface OnColorChooseListener {
        void confirm(AlertDialog dialog, int colorInt, String colorStr);

        void parseError(AlertDialog dialog, String colorStr);
    }

    /**
     * The confirm button only closes the dialog. The neutral button passes the same content to
     * BelneviaUtils.copyText and then closes the dialog as well.
     */
    public static AlertDialog copyDialog(Context context, String title, String content) {
        return new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确认", null)
                .setNeutralButton("复制", (di, i) -> BelneviaUtils.copyText(context, content))
                .show();
    }

    /**
     * Callbacks for showInputDialog2. confirm receives both fields' current text plus the dialog,
     * because the positive button does not close the dialog by itself.
     */
    public interface OnInputDialog2ButtonListener {
        void confirm(AlertDialog dialog, String text1, String text2);

        void cancel();
    }

    public static AlertDialog showInputDialog2(Context context, String title, String text1, String text2, String hint1, String hint2, OnInputDialog2ButtonListener listener) {
        View view = View.inflate(context, R.layout.dialog_input_2, null);
        TextView titleView = view.findViewById(R.id.titleView);
        TextInputLayout til1 = view.findViewById(R.id.til1);
        til1.setHint(hint1);
        til1.getEditText().setText(text1);
        TextInputLayout til2 = view.findViewById(R.id.til2);
        til2.setHint(hint2);
        til2.getEditText().setText(text2);
        titleView.setText(title);

        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setView(view)
                .setNeutralButton("取消", (di, i) -> listener.cancel()).setPositiveButton("确认", null).show();
        // getButton returns a button only after show(). Setting its listener directly replaces the
        // builder's auto-dismiss, so a confirm that rejects the input can leave the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.confirm(dialog, til1.getEditText().getText().toString(), til2.getEditText().getText().toString()));
        return dialog;
    }


    public interface OnConfirmDialogButtonListener {
        void confirm();

        void cancel();
    }

    /**
     * Both buttons are wired through the builder, so either one closes the dialog after its
     * listener call. Dismissing by back or by an outside touch calls neither listener.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String content, OnConfirmDialogButtonListener listener) {
        return new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确认", (di, i) -> listener.confirm())
                .setNeutralButton("取消", (di, i) -> listener.cancel())
                .show();
    }


    public interface OnSeekbarDialogButtonListener {
        void confirm(DialogInterface dialogInterface, int value);

        void cancel();
    }


    /**
     * setMax runs before setProgress, so the starting value is checked against the new maximum
     * rather than the default maximum of 100.
     */
    public static AlertDialog showSeekbarDialog(Context context, String title, int maxValue, int value, OnSeekbarDialogButtonListener listener) {
        View view = View.inflate(context, R.layout.dialog_seekbar, null);
        TextView textView1 = view.findViewById(R.id.textView1);
        TextView textView2 = view.findViewById(R.id.textView2);
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        seekBar.setMax(maxValue);
        seekBar.setProgress(value);
        textView2.setText("最大值:" + maxValue);
        textView1.setText(value + "");
        // Keeps textView1 showing the live progress while the bar is dragged. The start and stop
        // touch hooks need no action.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                textView1.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(view)
                .setNeutralButton("取消", (di, i) -> listener.cancel()).setPositiveButton("确认", null).show();
        // confirm reads the bar's progress at click time, not the initial value, and leaves
        // closing the dialog to the listener.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.confirm(dialog, seekBar.getProgress()));
        return dialog;
    }


    /**
     * In this class, only showInputDialog calls start, right after show(), and passes the
     * TextInputLayout so the listener can adjust it. confirm receives the field's text.
     */
    public interface OnInputDialogButtonListener {
        void confirm(DialogInterface dialog, String text);

        void start(DialogInterface dialog, TextInputLayout til);

        void cancel();
    }

    public static AlertDialog showInputDialog(Context context, String title, String text, String hint, OnInputDialogButtonListener listener) {
        View view = View.inflate(context, R.layout.dialog_input, null);
        TextView titleView = view.findViewById(R.id.titleView);
        TextInputLayout til = view.findViewById(R.id.til1);
        til.setHint(hint);
        if (!text.isEmpty())
            til.getEditText().setText(text);

        titleView.setText(title);

        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setView(view)
                .setNeutralButton("取消", (di, i) -> listener.cancel()).setPositiveButton("确认", null).show();
        // Runs after show(), so the field is already attached when the listener works on it.
        listener.start(dialog, til);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.confirm(dialog, til.getEditText().getText().toString()));
        return dialog;
    }

    /**
     * Uses the same layout as showInputDialog. Its neutral button sends
     * BelneviaUtils.getClipboardContent(context) to confirm instead of the typed text, and because
     * it is a builder button it closes the dialog. start and cancel are never called here.
     */
    public static AlertDialog showInputDialogAndPaste(Context context, String title, String text, String hint, OnInputDialogButtonListener listener) {
        View view = View.inflate(context, R.layout.dialog_input, null);
        TextView titleView = view.findViewById(R.id.titleView);
        TextInputLayout til = view.findViewById(R.id.til1);
        til.setHint(hint);
        if (!text.isEmpty())
            til.getEditText().setText(text);

        titleView.setText(title);

        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setView(view)
                .setNeutralButton("剪切板导入", (di, i) -> listener.confirm(di, BelneviaUtils.getClipboardContent(context))).setPositiveButton("确认", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.confirm(dialog, til.getEditText().getText().toString()));
        return dialog;
    }


    /**
     * Uses the search layout and a search-labelled positive button. It is otherwise wired like
     * showInputDialog, but without the start callback.
     */
    public static AlertDialog showSearchDialog(Context context, String title, String text, String hint, OnInputDialogButtonListener listener) {
        View view = View.inflate(context, R.layout.dialog_search, null);
        TextView titleView = view.findViewById(R.id.titleView);
        TextInputLayout til = view.findViewById(R.id.til1);
        til.setHint(hint);
        if (!text.isEmpty())
            til.getEditText().setText(text);

        titleView.setText(title);

        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setView(view)
                .setNeutralButton("取消", (di, i) -> listener.cancel())
                .setPositiveButton("搜索", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.confirm(dialog, til.getEditText().getText().toString()));
        return dialog;
    }


    /**
     * The only builder button is a close button with no listener. A pick arrives through the
     * adapter's item click and leaves the dialog open for the listener to close.
     */
    public static AlertDialog showColorChooseDialog(Context context, String title, String[] colors, OnColorChooseListener listener) {
        // Arrays.asList wraps colors, so the adapter and the click lookup use the same positions
        // as the array.
        List<String> values = Arrays.asList(colors);
        View view2 = View.inflate(context, R.layout.dialog_custom_colors, null);

        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(view2)
                .setNeutralButton("关闭", null)
                .show();

        RecyclerView recyclerView = view2.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        ColorChooseAdapter adapter = new ColorChooseAdapter(values);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            String c = values.get(position);
            // color stays 0 when parseColor throws on an unreadable string such as "#12" or
            // "red1", and that 0 selects parseError.
            int color = 0;
            try {
                color = Color.parseColor(c);
            } catch (Exception ignored) {
            }
            if (color != 0)
                listener.confirm(dialog, color, c);
            else
                listener.parseError(dialog, c);
        });
        return dialog;
    }


}
