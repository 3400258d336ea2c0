/*
 * Shows one row per running process with its name, icon and memory, reusing the junk type row
 * layout. Toggling a row's checkbox stores the flag on the item, binds the row again so that the
 * size color follows, and then adds up the memory of every checked item in the adapter's data. The
 * sum goes to the OnCheckSizeChange listener, so the listener always gets a full recount rather
 * than a difference.
 */
package com.velmedex.loveclear.ui.adapter;

import android.widget.CheckBox;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.AppProcessInfo;
import com.velmedex.loveclear.ui.adapter.callBack.OnCheckSizeChange;
import com.velmedex.loveclear.utils.MyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 进程控制
 */
public class ProcessAdapter extends BaseQuickAdapter<AppProcessInfo, BaseViewHolder> {
    private OnCheckSizeChange onCheckSizeChange;

    public ProcessAdapter() {
        super(R.layout.item_clean_junk1);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppProcessInfo item) {
        helper.itemView.setBackgroundResource(R.drawable.shape_main_bg);
        helper.setText(R.id.tv_title, item.getAppName());
        helper.setImageDrawable(R.id.iv_icon, item.getIcon());
        helper.setText(R.id.tv_size, MyUtils.byte2FitMemorySize(item.getMemory()));
        CheckBox checkBox = helper.getView(R.id.checkBox);
        // Cleared before setChecked so that a recycled holder's old listener doesn't change
        // another item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isCheck());
        if (checkBox.isChecked()) {
            helper.setTextColor(R.id.tv_size, getRecyclerView().getResources().getColor(R.color.size_blue));
        } else {
            helper.setTextColor(R.id.tv_size, getRecyclerView().getResources().getColor(R.color.gray));
        }
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setCheck(isChecked);
            // Binds the row again so that the size text switches between blue and gray.
            notifyItemChanged(helper.getAdapterPosition());
            getTotalSize(getData());
        });
    }

    /**
     * Example: checked items of 50 and 30 and an unchecked one of 20 give 80. With nothing
     * checked, 0 is still reported.
     */
    private void getTotalSize(List<AppProcessInfo> data) {
        long totalSize = 0;
        for (AppProcessInfo appProcessInfo : data) {
            if (appProcessInfo.isCheck()) {
                totalSize = totalSize + appProcessInfo.getMemory();
            }
        }
        if (onCheckSizeChange != null) {
            onCheckSizeChange.sizeChange(totalSize);
        }
    }

    public void setOnCheckSizeChange(OnCheckSizeChange onCheckSizeChange) {
        this.onCheckSizeChange = onCheckSizeChange;
    }
}
