/*
 * List adapter that binds each QrInfo to one row, showing its bitmap in the image view and its
 * content text beside it.
 */
package com.belnevia.qrtools.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnevia.qrtools.R;
import com.belnevia.qrtools.bean.QrInfo;

import java.util.ArrayList;

public class QrListAdapter extends BaseQuickAdapter<QrInfo, BaseViewHolder> {

    public QrListAdapter(ArrayList<QrInfo> data) {
        super(R.layout.item_qr, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, QrInfo info) {
        holder.setImageBitmap(R.id.img,info.getQr());
        holder.setText(R.id.textView1,info.getContent());
    }
}
