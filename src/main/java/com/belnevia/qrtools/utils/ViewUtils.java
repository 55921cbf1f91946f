/*
 * Reads and writes the text inside a TextInputLayout's EditText, stops an enclosing scroll
 * container from taking a view's touches, and renders a view into a bitmap.
 */
package com.belnevia.qrtools.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public class ViewUtils {

    public static String getTextInputLayoutText(TextInputLayout textInputLayout) {
        return textInputLayout.getEditText().getText().toString();
    }

    public static void setTextInputLayoutText(TextInputLayout textInputLayout, String text) {
        textInputLayout.getEditText().setText(text);
    }

    //触摸期间不让外层滚动布局拦截，使控件自身可以滚动
    public static void FixScrollViewConflict(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            // Interception is blocked on every event except UP and CANCEL, which release it;
            // returning false leaves the view's own touch handling running.
            v.getParent().requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
            return false;
        });
    }

    //把控件绘制成图片
    public static Bitmap getBitmapByView(View view) {
        // The view's laid-out size is used; before layout both are 0, and createBitmap then
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
