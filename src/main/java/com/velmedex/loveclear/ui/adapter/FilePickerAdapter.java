/*
 * Lists files and folders with a checkbox on each row and tracks which rows are selected.
 * Selection lives in a sparse array keyed by adapter position, together with a running byte total.
 * Every change to the total is posted on the event bus under "update_check_size". checkAll selects
 * every row and clear empties the selection. delete asks for confirmation, then deletes the
 * selected files, drops them from the list, resets the selection and asks the media scanner to
 * rescan their paths.
 */
package com.velmedex.loveclear.ui.adapter;

import android.media.MediaScannerConnection;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.utils.ALog;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class FilePickerAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    /**
     * A non-null entry at a position means that row is checked; the array maps positions to files,
     * not files to rows.
     */
    private SparseArray<File> currentArray = new SparseArray<>();
    /**
     * Sum of the selected files' lengths. Checking files of 100 and 250 bytes gives 350, and
     * unchecking the first leaves 250.
     */
    private long checkSize;

    public FilePickerAdapter() {
        super(R.layout.item_file_picker);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        if (FileUtils.isDir(item)) {
            helper.setVisible(R.id.iv_arrow_right, true);
            helper.setImageResource(R.id.iv_icon, R.drawable.ic_dir);
            // A folder row shows how many entries its directory listing returned instead of a byte
            // size.
            helper.setText(R.id.tv_desc, FileUtils.listFilesInDir(item).size() + "");
        } else {
            helper.setVisible(R.id.iv_arrow_right, false);
            helper.setImageResource(R.id.iv_icon, R.drawable.ic_system_junk);
            helper.setText(R.id.tv_desc, Formatter.formatFileSize(helper.itemView.getContext(), FileUtils.getLength(item)));
        }
        helper.setText(R.id.tv_title, FileUtils.getFileName(item));
        CheckBox checkBox = helper.getView(R.id.checkBox);
        // The checkbox state is restored from the selection, so recycled rows do not carry another
        // position's tick. The old listener is removed first, so restoring it does not run.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(currentArray.get(helper.getAdapterPosition()) != null);
        // The position is read when the box is toggled, not when the row was bound.
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                ALog.i(helper.getAdapterPosition());
                currentArray.put(helper.getAdapterPosition(), item);
                checkSize += FileUtils.getLength(item);
            } else if (currentArray.get(helper.getAdapterPosition()) != null) {
                currentArray.remove(helper.getAdapterPosition());
                // The length is subtracted only when the row was recorded, so unchecking an
                // unrecorded row leaves the total unchanged.
                checkSize -= FileUtils.getLength(item);
            }
            EventBus.getDefault().post(checkSize, "update_check_size");
        });
    }

    public void clear() {
        currentArray.clear();
        checkSize = 0;
        EventBus.getDefault().post(checkSize, "update_check_size");
    }

    public void checkAll() {
        // The total restarts from zero so repeated checkAll calls do not add the same files twice;
        // entries are overwritten by index.
        checkSize = 0;
        for (int i = 0; i < getData().size(); i++) {
            ALog.i(i);
            currentArray.put(i, getData().get(i));
            checkSize += FileUtils.getLength(getData().get(i));
        }
        EventBus.getDefault().post(checkSize, "update_check_size");
        // Redrawing makes convert restore a tick on every row from the now-full selection.
        notifyDataSetChanged();
    }

    public void delete() {
        new MaterialDialog.Builder(getRecyclerView().getContext())
                .content("删除后将无法恢复，确定删除？")
                .contentColorRes(R.color.black)
                .negativeText("取消")
                .positiveText("确定")
                .positiveColorRes(R.color.gray)
                .onPositive((dialog, which) -> {
                    List<String> filePaths = new ArrayList<>();
                    // Only the selected files are visited, in ascending position order.
                    for (int i = 0; i < currentArray.size(); i++) {
                        File file = currentArray.valueAt(i);
                        ALog.i(file.getPath());
                        filePaths.add(file.getPath());
                        ALog.i(FileUtils.delete(file));
                        // Each file is removed from the list by equality, so its row disappears
                        // regardless of where it now sits.
                        getData().remove(file);
                    }
                    notifyDataSetChanged();
                    // The selection is reset after the list changes, and the zero total is posted.
                    clear();
                    // The media scanner is given the deleted paths so media listings drop them.
                    MediaScannerConnection.scanFile(getRecyclerView().getContext(), filePaths.toArray(new String[filePaths.
                            size()]), null, null);
                })
                .cancelable(true)
                .show();
    }
}
