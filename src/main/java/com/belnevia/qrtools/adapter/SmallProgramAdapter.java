/*
 * List adapter that binds each SmallProgramInfo to one row, with an icon drawable resource, a
 * title and a description.
 */
package com.belnevia.qrtools.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnevia.qrtools.R;
import com.belnevia.qrtools.bean.SmallProgramInfo;

import java.util.ArrayList;

public class SmallProgramAdapter extends BaseQuickAdapter<SmallProgramInfo, BaseViewHolder> {

    public SmallProgramAdapter(ArrayList<SmallProgramInfo> data) {
        super(R.layout.item_small_program, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SmallProgramInfo info) {
        // getIcon is passed as a drawable resource ID, not a bitmap.
        holder.setImageResource(R.id.imageView, info.getIcon());
        holder.setText(R.id.textView1, info.getTitle());
        holder.setText(R.id.textView2, info.getDescription());
    }
}
