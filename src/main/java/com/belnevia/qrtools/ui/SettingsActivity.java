/*
 * Shows the app's settings screen. The activity sets up a toolbar with an up arrow and places
 * SettingsFragment, which loads the preference tree from a resource, into the settings container.
 * Clicks on preferences are routed by key in onPreferenceTreeClick. The sound and vibration
 * switches give a preview, and share, version and feedback hand off to helper calls. The
 * side-length and QR-version entries open dialogs that write their values to shared preferences.
 */
package com.belnevia.qrtools.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.belnevia.qrtools.BuildConfig;
import com.belnevia.qrtools.R;
import com.belnevia.qrtools.data.InitSmallProgram;
import com.belnevia.qrtools.dialog.MdcDialog;
import com.belnevia.qrtools.other.MainUtils;
import com.belnevia.qrtools.qrcode.QRCodeUtils;
import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.StringUtils;
import com.belnevia.qrtools.utils.ThemeUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.tencent.bugly.beta.Beta;

public class SettingsActivity extends AppCompatActivity {

    private MaterialToolbar mToolbar;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // initViews must run before setSupportActionBar below, since it is what fills mToolbar.
        initViews();
        // On recreation the fragment manager restores the fragment it already had, so the
        // transaction only runs when there is no saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        context = this;
        ThemeUtils.setAutoUiModeStatusBar(context,this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow, whose click arrives as android.R.id.home in
            // onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow finishes the activity rather than navigating to a parent; every other item
        // goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so the framework can recreate it without an enclosing activity instance; it reads no
     * activity state and keeps its own context.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        Context context;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            // Stored for the click handlers below, which pass it to the sound, vibration, share,
            // link and dialog helpers.
            context = getContext();
            Preference versionPreference = getPreferenceManager().findPreference("version");
            if (versionPreference != null) {
                // The summary shows the version name followed by the version code in parentheses,
                // both taken from the build configuration.
                versionPreference.setSummary(BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")");
            }
        }

        @Override
        public boolean onPreferenceTreeClick(@NonNull Preference preference) {
            // Keys not listed here match no case and reach only the default handling at the end.
            switch (preference.getKey()) {
                case "scanSound": {
                    //如果打开声音
                    boolean check = preference.getSharedPreferences().getBoolean("scanSound", false);
                    if (check) {
                        //就调用二维码扫码成功后发出声音的方法
                        QRCodeUtils.playSound(context);
                    }
                    break;
                }

                case "scanVibration": {
                    // Unlike the sound switch, a missing value counts as on here.
                    boolean check = preference.getSharedPreferences().getBoolean("scanVibration", true);
                    if (check) {
                        //二维码成功后震动
                        QRCodeUtils.playVibration(context);
                    }
                    break;
                }

                case "share": {
                    //跳转分享
                    InitSmallProgram.shareApp(context);
                    break;
                }

                case "version": {
                    //跳转检测更新
                    Beta.checkUpgrade();
                    break;
                }
                case "feedback": {
                    //跳转反馈界面
                    BelneviaUtils.openLinkWithBrowserActivity(context, "https://support.qq.com/product/YOUR_PRODUCT_ID");
                    break;
                }
                case "sideLength": {

                    //二维码尺寸
                    MdcDialog.showInputDialog(
                            context,
                            "二维码尺寸",
                            BelneviaUtils.getSharedPreferencesString(context, "sideLength", "500"),
                            "请输入二维码图片边长(px)",
                            new MdcDialog.OnInputDialogButtonListener() {
                                @Override
                                public void confirm(DialogInterface dialog, String input) {
                                    // The dialog is dismissed only once the value passes every
                                    // check; each failure shows a toast and leaves the dialog open
                                    // for another try.
                                    if (StringUtils.allIsDigital(input)) {
                                        //是数字
                                        int side;
                                        try {
                                            side = Integer.parseInt(input);
                                        } catch (NumberFormatException e) {
                                            BelneviaUtils.showToast(context, "保存失败:数值异常");
                                            return;
                                        }
                                        // A side of 0 would make an empty image that cannot be
                                        // created, so it is refused like any other bad value.
                                        if (side == 0) {
                                            BelneviaUtils.showToast(context, "保存失败:数值异常");
                                            return;
                                        }
                                        // The field allows up to 4 digits (9999), so this check is
                                        // what enforces the 4000 limit.
                                        if (side > 4000) {
                                            BelneviaUtils.showToast(context, "保存失败:边长不能超过4000px");
                                            return;
                                        }
                                        // The digit string is stored, not the parsed int, so
                                        // sideLength stays a string and matches how it is read
                                        // back above; for example 4000 is saved, while 4001 or 0
                                        // is refused.
                                        BelneviaUtils.setSharedPreferencesString(context, "sideLength", input);

                                        dialog.dismiss();
                                    } else BelneviaUtils.showToast(context, "保存失败:数值异常");
                                }

                                @Override
                                public void start(DialogInterface dialog, TextInputLayout layout) {
                                    // Limits input to four characters and asks for a numeric
                                    // keyboard; the counter then shows typed length against 4,
                                    // such as 3/4 for 500.
                                    layout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                                    layout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                                    layout.setCounterEnabled(true);
                                    layout.setCounterMaxLength(4);
                                }

                                @Override
                                public void cancel() {

                                }
                            }
                    ).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
                    break;
                }
                case "versionSet": {
                    // The seekbar runs up to 40 and starts at the version MainUtils currently
                    // reports.
                    MdcDialog.showSeekbarDialog(
                            context,
                            "设置二维码版本",
                            40,
                            MainUtils.getQrVersion(context),
                            new MdcDialog.OnSeekbarDialogButtonListener() {
                                @Override
                                public void confirm(DialogInterface dialog, int value) {
                                    // Saved as an int under the key version in the settings
                                    // preferences; apply() writes to disk asynchronously.
                                    BelneviaUtils.getSettingSharedPreferences(context).edit().putInt("version", value).apply();
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel() {

                                }
                            }
                    ).getWindow().setWindowAnimations(R.style.DBAnim_Transitions_IOS);
                    break;
                }
            }

            // Every case breaks out to here, so the click also goes through the normal preference
            // handling.
            return super.onPreferenceTreeClick(preference);
        }

    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolBar);
    }
}
