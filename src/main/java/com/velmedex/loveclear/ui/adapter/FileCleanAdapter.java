/*
 * Shows each trash category as a row with its icon, title and size formatted for display.
 */
package com.velmedex.loveclear.ui.adapter;

import android.text.format.Formatter;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.TrashType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FileCleanAdapter extends BaseQuickAdapter<TrashType, BaseViewHolder> {
    public FileCleanAdapter() {
        super(R.layout.item_file_clean_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrashType item) {
        helper.setImageResource(R.id.iv_icon, item.getIcon());
        helper.setText(R.id.tv_title, item.getTitle());
        // The byte size is formatted into a readable unit for the row's context locale.
        helper.setText(R.id.tv_size, Formatter.formatFileSize(helper.itemView.getContext(), item.getSize()));
    }
}
