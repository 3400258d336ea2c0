/*
 * Shows one header row per chat media type with an icon, title and size. Only the first row offers
 * a checkbox, and toggling it stores the state on the item and posts the item on the event bus
 * under "im_head_check". The other rows show an arrow and a size summed from the media in the
 * item's folder entries.
 */
package com.velmedex.loveclear.ui.adapter;

import android.text.format.Formatter;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.LocalMedia;
import com.velmedex.loveclear.bean.LocalMediaFolder;
import com.velmedex.loveclear.bean.LocalMediaType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import org.simple.eventbus.EventBus;

public class ImClearAdapter extends BaseQuickAdapter<LocalMediaType, BaseViewHolder> {

    public ImClearAdapter() {
        super(R.layout.item_junk_head);
    }


    @Override
    protected void convert(BaseViewHolder helper, LocalMediaType item) {
        // The first row shows its own stored size; the others show the sum over their folders'
        // media. The old listener is removed first, so restoring the check does not run it.
        helper.setOnCheckedChangeListener(R.id.checkBox, null);
        if (helper.getAdapterPosition() == 0) {
            helper.setVisible(R.id.checkBox, true);
            helper.setChecked(R.id.checkBox, item.isChecked());
            helper.setVisible(R.id.iv_arrow, false);
            helper.setText(R.id.tv_size, Formatter.formatFileSize(helper.itemView.getContext(), item.getSize()));
        } else {
            helper.setVisible(R.id.checkBox, false);
            // Hidden rows are also forced unchecked, so a recycled holder cannot carry the first
            // row's tick.
            helper.setChecked(R.id.checkBox, false);
            helper.setVisible(R.id.iv_arrow, true);
            List<MultiItemEntity> subItemEntityList = item.getMultiItemEntityList();
            helper.setText(R.id.tv_size, Formatter.formatFileSize(helper.itemView.getContext(), getTotalSize(subItemEntityList)));
        }
        // The listener is set on every row, but only the first row's checkbox is visible and can
        // be toggled.
        helper.setOnCheckedChangeListener(R.id.checkBox, (buttonView, isChecked) -> {
            item.setChecked(isChecked);
            EventBus.getDefault().post(item, "im_head_check");
        });
        helper.setImageResource(R.id.iv_icon, item.getIcon());
        helper.setText(R.id.tv_title, item.getTitle());
    }


    /**
     * Adds up media sizes across the folder entries in the list, skipping entries that are not
     * folders and folders with no sub-items. Folders holding media of 1,000 and 2,500 bytes give
     * 3,500, and a list with no folders gives 0.
     */
    private long getTotalSize(List<MultiItemEntity> subItemEntityList) {
        long size = 0;
        for (MultiItemEntity multiItemEntity : subItemEntityList) {
            if (multiItemEntity instanceof LocalMediaFolder) {
                LocalMediaFolder localMediaFolder = (LocalMediaFolder) multiItemEntity;
                if (localMediaFolder.getSubItems() != null && localMediaFolder.getSubItems().size() > 0) {
                    for (LocalMedia localMedia : localMediaFolder.getSubItems()) {
                        size += localMedia.getSize();
                    }
                }
            }
        }
        return size;
    }
}
