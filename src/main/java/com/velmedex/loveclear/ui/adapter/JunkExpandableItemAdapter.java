/*
 * Binds a three-level cleanup list (groups, the types inside a group, the files inside a type) to
 * RecyclerView rows, picking one of three layouts by view type. Each row's checkbox writes its
 * state down into the beans beneath it, then posts a notify so the affected rows rebind after the
 * current event. Each group bind records that group's size in a SparseArray, and the sum of the
 * recorded sizes is posted on the default EventBus under the tag "size". Tapping a group or type
 * row expands or collapses it at its current adapter position.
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
import com.velmedex.loveclear.utils.MyUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import org.simple.eventbus.EventBus;

public class JunkExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Set when a file checkbox changes. While it is true, every type row that binds also posts a
     * rebind of its parent group, and the next group bind clears it.
     */
    private boolean updateGroup;

    /**
     * Selected size last seen for each group row, keyed by the group's hashCode, so rebinding the
     * same group overwrites its entry instead of adding another.
     */
    private SparseArray<Long> sparseArray = new SparseArray<>();

    private OnCheckSizeChange onCheckSizeChange;

    /**
     * Starts with no data; each addItemType call ties one view type constant to the layout
     * inflated for rows of that type.
     */
    public JunkExpandableItemAdapter() {
        super(null);
        addItemType(Constants.TYPE_FIRST, R.layout.item_clean_junk);
        addItemType(Constants.TYPE_SECOND, R.layout.item_clean_junk1);
        addItemType(Constants.TYPE_THREE, R.layout.item_clean_junk_info);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {

        // The casts in each case rely on every item of a given view type being the matching bean
        // class.
        switch (holder.getItemViewType()) {
            case Constants.TYPE_FIRST:
                TrashGroup trashGroup = (TrashGroup) item;
                holder.setImageResource(R.id.iv_icon, trashGroup.getIcon());
                holder.setImageResource(R.id.iv_arrow, trashGroup.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                holder.setText(R.id.tv_title, trashGroup.getTitle());
                long size = trashGroup.getSize();
                // A size of 0 means nothing in the group is selected, so the label falls back to
                // the full size summed from its children. For example, files of 1024 and 3072
                // bytes show a total of 4096 bytes, uncoloured. A non-zero size shows with a
                // prefix.
                holder.setText(R.id.tv_size, size != 0 ? "已选" + MyUtils.byte2FitMemorySize(size) : MyUtils.byte2FitMemorySize(getTotalSize(trashGroup)));

                CheckBox checkBox = holder.getView(R.id.checkBox);
                // Removing the old listener before setChecked stops a recycled holder's previous
                // listener from firing and rewriting another group's beans.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(trashGroup.isCheck());
                holder.setTextColor(R.id.tv_size, checkBox.isChecked() ? getRecyclerView().getResources().getColor(R.color.size_blue) : getRecyclerView().getResources().getColor(R.color.gray));
                // Checking a group pushes the state to every file of types that have files. A type
                // without files gets the state on itself instead.
                checkBox.setOnCheckedChangeListener((view, isChecked) -> {
                    trashGroup.setCheck(isChecked);
                    if (trashGroup.getSubItems() != null) {
                        for (TrashType trashType : trashGroup.getSubItems()) {
                            if (trashType.getSubItems() != null) {
                                for (TrashFile trashFile : trashType.getSubItems()) {
                                    trashFile.setCheck(isChecked);
                                }
                            } else {
                                trashType.setCheck(isChecked);
                            }
                        }

                        // Posting defers the notify until the checkbox event has finished, rather
                        // than changing rows in the middle of the current pass.
                        getRecyclerView().post(() -> {
                            if (trashGroup.getSubItems() != null && trashGroup.isExpanded()) {
                                int itemCount = trashGroup.getSubItems().size();

                                // include the visible children of expanded types
                                for (TrashType trashType : trashGroup.getSubItems()) {
                                    if (trashType.getSubItems() != null && trashType.isExpanded()) {
                                        itemCount += trashType.getSubItems().size();
                                    }
                                }
                                // The +1 covers the group row itself. An expanded group with 3
                                // types, one of them expanded with 2 files, refreshes 3 + 2 + 1 =
                                // 6 rows starting at the group.
                                notifyItemRangeChanged(holder.getAdapterPosition(), itemCount + 1);
                            } else {
                                notifyItemChanged(holder.getAdapterPosition());
                            }
                        });
                    }
                });
                if (updateGroup) {
                    updateGroup = false;
                }

                holder.itemView.setOnClickListener(v -> {
                    // The position is read at click time because the row may have moved since it
                    // was bound.
                    int pos = holder.getAdapterPosition();
                    if (trashGroup.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                });

                // Records the group's own getSize, not the total from getTotalSize, so the
                // reported figure follows the selected size.
                sparseArray.put(trashGroup.hashCode(), size);
                updateSize();
                break;
            case Constants.TYPE_SECOND:
                TrashType trashType = (TrashType) item;
                holder.setText(R.id.tv_title, trashType.getTitle());
                holder.setText(R.id.tv_size, MyUtils.byte2FitMemorySize(trashType.getSize()));

                // Icon source order: the APK info's drawable, then the process info's drawable,
                // and only then the type's resource id.
                if (trashType.getApkInfo() != null) {
                    holder.setImageDrawable(R.id.iv_icon, trashType.getApkInfo().getIcon());
                } else if (trashType.getAppProcessInfo() != null) {
                    holder.setImageDrawable(R.id.iv_icon, trashType.getAppProcessInfo().getIcon());
                } else {
                    holder.setImageResource(R.id.iv_icon, trashType.getIcon());
                }


                CheckBox trashTypeCheckBox = holder.getView(R.id.checkBox);
                trashTypeCheckBox.setOnCheckedChangeListener(null);
                trashTypeCheckBox.setChecked(trashType.isCheck());
                // A type checkbox cascades to all of its files but not up to the group. The group
                // row is only rebound, so its label and colour pick up the change.
                trashTypeCheckBox.setOnCheckedChangeListener((view, isChecked) -> {
                    trashType.setCheck(isChecked);
                    if (trashType.getSubItems() != null) {
                        for (TrashFile trashFile : trashType.getSubItems()) {
                            trashFile.setCheck(isChecked);
                        }
                    }
                    getRecyclerView().post(() -> {
                        if (trashType.getSubItems() != null && trashType.isExpanded()) {
                            // Refreshes the type row plus its visible files. When the type is
                            // collapsed, only the parent group below is refreshed.
                            notifyItemRangeChanged(holder.getAdapterPosition(), trashType.getSubItems().size() + 1);
                        }
                        notifyItemChanged(getParentPosition(trashType));
                    });

                });

                if (updateGroup) {
                    // Lets a file change ripple up. The file rebinds its type, and the type then
                    // rebinds its group while updateGroup is still set.
                    getRecyclerView().post(() -> notifyItemChanged(getParentPosition(trashType)));
                }

                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (trashType.isExpanded()) {
                        collapse(pos, false);
                    } else {
                        expand(pos, false);
                    }

                });

                break;
            case Constants.TYPE_THREE:
                TrashFile trashFile = (TrashFile) item;
                holder.setText(R.id.tv_title, trashFile.getTitle());
                holder.setText(R.id.tv_size, MyUtils.byte2FitMemorySize(trashFile.getSize()));

                CheckBox trashFileCheckBox = holder.getView(R.id.checkBox);
                trashFileCheckBox.setOnCheckedChangeListener(null);
                trashFileCheckBox.setChecked(trashFile.isCheck());


                // The file updates only its own bean. The posted notify rebinds the parent type,
                // and that bind carries the change up to the group.
                trashFileCheckBox.setOnCheckedChangeListener((view, isChecked) -> {
                    trashFile.setCheck(isChecked);

                    getRecyclerView().post(() -> {
                        updateGroup = true;
                        notifyItemChanged(getParentPosition(trashFile));
                    });
                });


                break;
        }

    }

    /**
     * Sums file sizes for types that have files and uses the type's own size otherwise. A null or
     * empty type list gives 0. For example, types [files 10 and 20] and [no files, size 5] give
     * 35.
     */
    private long getTotalSize(TrashGroup trashGroup) {
        List<TrashType> trashTypeList = trashGroup.getSubItems();
        if (trashTypeList == null || trashTypeList.isEmpty()) {
            return 0;
        }
        long size = 0;
        for (TrashType trashType : trashTypeList) {
            if (trashType.getSubItems() != null && trashType.getSubItems().size() > 0) {
                for (TrashFile trashFile : trashType.getSubItems()) {
                    size += trashFile.getSize();
                }
            } else {
                size += trashType.getSize();
            }
        }
        return size;


    }

    /**
     * Posts the sum of all recorded group sizes. Groups recorded at 100 and 250 bytes post 350.
     */
    private void updateSize() {

        // only the group rows are tracked; stop reporting once more than six are recorded
        if (sparseArray.size() > 6) return;

        long size = 0;

        for (int i = 0; i < sparseArray.size(); i++) {
            size += sparseArray.valueAt(i);
        }
        EventBus.getDefault().post(size, "size");

    }

    public void setOnCheckSizeChange(OnCheckSizeChange onCheckSizeChange) {
        this.onCheckSizeChange = onCheckSizeChange;
    }
}
