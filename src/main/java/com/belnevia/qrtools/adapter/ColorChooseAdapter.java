/*
 * List adapter that shows each colour string as its own swatch and label.
 */
package com.belnevia.qrtools.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnevia.qrtools.R;

import java.util.List;

public class ColorChooseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ColorChooseAdapter(List<String> colorList) {
        super(R.layout.item_color, colorList);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // 0 marks a parse failure, so any string that parses to 0 (fully transparent black) also
        // shows the grey fallback and the error text.
        int c = 0;
        try {
            c = Color.parseColor(item);
        } catch (Exception e) {
        }
        helper.setText(R.id.colorText, (c == 0) ? "颜色解析错误" : item);
        helper.setBackgroundColor(R.id.colorText, (c == 0) ? Color.parseColor("#CFD8DC") : Color.parseColor(item));
        helper.setBackgroundColor(R.id.colorBack, (c == 0) ? Color.parseColor("#CFD8DC") : Color.parseColor(item));
    }


}
