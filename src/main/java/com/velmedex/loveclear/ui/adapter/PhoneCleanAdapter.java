/*
 * Shows a three-level junk list: group rows (TYPE_FIRST), type rows under a group (TYPE_SECOND)
 * and file rows (TYPE_THREE), expanded and collapsed through the base adapter's expand and
 * collapse. A checkbox change writes its flag down to every child item, then posts a range refresh
 * so that the visible child rows are bound again with the new flags. Each group bind records a
 * size in sparseArray, and updateSize adds up the recorded sizes and reports the total to the
 * OnCheckSizeChange listener once three entries exist.
 */
package com.velmedex.loveclear.ui.adapter;

import android.util.SparseArray;
import android.widget.CheckBox;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.TrashFile;
import com.velmedex.loveclear.bean.TrashGroup;
import com.velmedex.loveclear.bean.TrashType;
import com.velmedex.loveclear.constant.Constants;
import com.velmedex.loveclear.ui.adapter.callBack.OnCheckSizeChange;
import com.velmedex.loveclear.utils.ALog;
import com.velmedex.loveclear.utils.MyUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 垃圾类型
 */
public class PhoneCleanAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Group sizes keyed by group hashCode, so binding the same group again replaces its entry
     * instead of adding a new one; updateSize reads it.
     */
    private SparseArray<Long> sparseArray = new SparseArray<>();
    private OnCheckSizeChange onCheckSizeChange;

    public PhoneCleanAdapter() {
        // A null list is passed, so the adapter starts with no items.
        super(null);
        // Links each view type constant to its layout; convert switches on the same constants.
        addItemType(Constants.TYPE_FIRST, R.layout.item_clean_junk);
        addItemType(Constants.TYPE_SECOND, R.layout.item_clean_junk1);
        addItemType(Constants.TYPE_THREE, R.layout.item_clean_junk_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case Constants.TYPE_FIRST:
                TrashGroup trashGroup = (TrashGroup) item;
                helper.setImageResource(R.id.iv_icon, trashGroup.getIcon());
                // The arrow shows the group's expanded state: up when expanded, down when
                // collapsed.
                helper.setImageResource(R.id.iv_arrow, trashGroup.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                helper.setText(R.id.tv_title, trashGroup.getTitle());
                // The shown size is summed from the group's types and files by getTotalSize, not
                // read from the group's own size field.
                long totalSize = getTotalSize(trashGroup);
                helper.setText(R.id.tv_size, MyUtils.byte2FitMemorySize(totalSize));
                CheckBox checkBox = helper.getView(R.id.checkBox);
                // The recycled holder may still carry the listener of another group; removing it
                // first keeps setChecked from changing that other group's data.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(trashGroup.isCheck());
                // Size text is blue while the group is checked and gray otherwise, so this row has
                // to be bound again after a check change.
                if (checkBox.isChecked()) {
                    helper.setTextColor(R.id.tv_size, getRecyclerView().getResources().getColor(R.color.size_blue));
                } else {
                    helper.setTextColor(R.id.tv_size, getRecyclerView().getResources().getColor(R.color.gray));
                }
                // Checking a group sets each type's own flag and every file of each type.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    trashGroup.setCheck(isChecked);
                    // With no types under the group, only the group's own flag changes and no
                    // refresh is posted.
                    if (trashGroup.getSubItems() != null) {
                        for (TrashType sub : trashGroup.getSubItems()) {
                            if (sub.getSubItems() != null) {
                                //子布局==TrashFile
                                sub.setCheck(isChecked);
                                for (TrashFile trashFile : sub.getSubItems()) {
                                    trashFile.setCheck(isChecked);
                                }
                            } else {
                                //子布局==TrashType
                                sub.setCheck(isChecked);
                            }
                        }
                        // The refresh is posted, so it runs after the checked-change callback has
                        // returned.
                        getRecyclerView().post(() -> {
                            if (trashGroup.getSubItems() != null && trashGroup.isExpanded()) {
                                // Counts the rows shown below the group: each type, plus the files
                                // of expanded types. With 3 types and one expanded type holding 4
                                // files, totalLength is 7 and 8 rows are refreshed, starting at
                                // the group row.
                                int totalLength = trashGroup.getSubItems().size();
                                for (TrashType trashType : trashGroup.getSubItems()) {
                                    if (trashType.getSubItems() != null && trashType.isExpanded()) {
                                        totalLength = totalLength + trashType.getSubItems().size();
                                    }
                                }
                                notifyItemRangeChanged(helper.getAdapterPosition(), totalLength + 1);
                            } else {
                                // A collapsed group shows no children, so only its own row is
                                // bound again to update the size color.
                                notifyItemChanged(helper.getAdapterPosition());
                            }
                        });
                    }
                });
                // A tap on the row toggles the group between expanded and collapsed.
                helper.itemView.setOnClickListener(v -> {
                    int position = helper.getAdapterPosition();
                    if (trashGroup.isExpanded()) {
                        collapse(position);
                    } else {
                        expand(position);
                    }
                });
                // Stores getSize(), not the summed total shown in tv_size.
                sparseArray.put(trashGroup.hashCode(), trashGroup.getSize());
                // Runs on every group bind, so the listener can be called again each time a group
                // row is drawn.
                updateSize();
                break;
            case Constants.TYPE_SECOND:
                TrashType trashType = (TrashType) item;
                helper.setText(R.id.tv_title, trashType.getTitle());
                // A type row shows its own size field, with no summing of its files.
                helper.setText(R.id.tv_size, MyUtils.byte2FitMemorySize(trashType.getSize()));
                // Icon order: the apk info icon first, then the process info icon, and otherwise
                // the type's drawable resource.
                if (trashType.getApkInfo() != null) {
                    helper.setImageDrawable(R.id.iv_icon, trashType.getApkInfo().getIcon());
                } else if (trashType.getAppProcessInfo() != null) {
                    helper.setImageDrawable(R.id.iv_icon, trashType.getAppProcessInfo().getIcon());
                } else {
                    helper.setImageResource(R.id.iv_icon, trashType.getIcon());

                }
                CheckBox trashTypeCheckBox = helper.getView(R.id.checkBox);
                // Same reason as for the group checkbox: a recycled holder must not pass the
                // rebind on to another type.
                trashTypeCheckBox.setOnCheckedChangeListener(null);
                trashTypeCheckBox.setChecked(trashType.isCheck());
                trashTypeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    trashType.setCheck(isChecked);
                    if (trashType.getSubItems() != null) {
                        for (TrashFile trashFile : trashType.getSubItems()) {
                            trashFile.setCheck(isChecked);
                        }
                    }
                    getRecyclerView().post(() -> {
                        if (trashType.getSubItems() != null && trashType.isExpanded()) {
                            // An expanded type with 5 files refreshes 6 rows: the type row and the
                            // files under it.
                            notifyItemRangeChanged(helper.getAdapterPosition(), trashType.getSubItems().size() + 1);
                        }
                        // The parent group row is bound again in every case, whether the type is
                        // expanded or not.
                        notifyItemChanged(getParentPosition(trashType));
                    });
                });
                helper.itemView.setOnClickListener(v -> {
                    int position = helper.getAdapterPosition();
                    if (trashType.isExpanded()) {
                        // The false argument turns off the animation for child expand and
                        // collapse.
                        collapse(position, false);
                    } else {
                        expand(position, false);
                    }
                });
                break;
            // File rows (TYPE_THREE) land here, so only their layout is inflated and nothing is
            // bound.
            default:
                break;
        }
    }

    /**
     * 三个分组的大小都已记录时，回调总大小
     */
    private void updateSize() {
        // The callback fires only when exactly three keys are stored. With sizes 100, 200 and 300
        // the listener gets 600; with two keys it gets nothing.
        if (sparseArray.size() == 3) {
            long totalSize = 0;
            for (int i = 0; i < sparseArray.size(); i++) {
                totalSize += sparseArray.valueAt(i);
            }
            // Without a listener, the computed total is dropped.
            if (onCheckSizeChange != null) {
                onCheckSizeChange.sizeChange(totalSize);
            }
        }
    }

    public void setOnCheckSizeChange(OnCheckSizeChange onCheckSizeChange) {
        this.onCheckSizeChange = onCheckSizeChange;
    }

    /**
     * 获取TrashGroup总大小
     */
    private long getTotalSize(TrashGroup trashGroup) {
        // For each type, the sizes of its files are added when it has any; otherwise the type's
        // own size is used. Type A with files of 10 and 20, plus type B with no files and size 5,
        // gives 35. Checked and unchecked items count the same, and a null or empty list gives 0.
        List<TrashType> subItems = trashGroup.getSubItems();
        long totalSize = 0;
        if (subItems != null && subItems.size() > 0) {
            for (TrashType trashType : subItems) {
                if (trashType.getSubItems() != null && trashType.getSubItems().size() > 0) {
                    for (TrashFile trashFile : trashType.getSubItems()) {
                        totalSize = totalSize + trashFile.getSize();
                    }
                } else {
                    totalSize = totalSize + trashType.getSize();
                }
                // Logs the running total after each type.
                ALog.i(totalSize);
            }
        }
        return totalSize;
    }
}
