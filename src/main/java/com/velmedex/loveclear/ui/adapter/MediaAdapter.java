/*
 * Shows local media grouped by folder: a header row for each folder, followed by its items as
 * either list rows or grid cells. Users can select, open and delete the items. Every folder is
 * held in a SparseArray keyed by hash code; setNewData fills it and each header bind refreshes it.
 * checkAll, delete and the selected-size sum all walk that array rather than the visible list, so
 * items in collapsed folders still count. Checkbox changes update the beans, report the new
 * selected size through OnCheckSizeChange and post a rebind of the parent header.
 */
package com.velmedex.loveclear.ui.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.LocalMedia;
import com.velmedex.loveclear.bean.LocalMediaFolder;
import com.velmedex.loveclear.constant.Constants;
import com.velmedex.loveclear.ui.adapter.callBack.OnCheckSizeChange;
import com.velmedex.loveclear.utils.ALog;
import com.velmedex.loveclear.utils.OpenFileUtils;
import com.velmedex.loveclear.utils.RxUtil;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Grid thumbnails are loaded center-cropped to fill their cell.
     */
    private RequestOptions options = new RequestOptions().centerCrop();
    /**
     * Every folder from the current data, keyed by hashCode. It is the source for selection,
     * deletion and size totals.
     */
    private SparseArray<LocalMediaFolder> sparseArray = new SparseArray<>();
    /**
     * Built on first use and reused for every later delete.
     */
    private MaterialDialog materialDialog;
    private OnCheckSizeChange onCheckSizeChange;

    public MediaAdapter() {
        super(null);
        addItemType(Constants.MEDIA_HEAD, R.layout.item_media_head);
        addItemType(Constants.MEDIA_CHILD, R.layout.item_media);
        addItemType(Constants.MEDIA_CHILD_GRID, R.layout.item_media_grid);
    }


    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity entity) {
        switch (holder.getItemViewType()) {
            case Constants.MEDIA_HEAD:
                LocalMediaFolder mediaFolder = (LocalMediaFolder) entity;

                holder.setText(R.id.tv_title, mediaFolder.getName());
                holder.setImageResource(R.id.iv_arrow, mediaFolder.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);

                // The header shows the size of every item in the folder, whether or not it is
                // checked.
                holder.setText(R.id.tv_size, Formatter.formatFileSize(holder.itemView.getContext(), getItemSize(mediaFolder)));
                CheckBox checkBox = holder.getView(R.id.checkBox);
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(mediaFolder.isChecked());


                // Size text turns blue when the folder is checked and grey otherwise.
                holder.setTextColor(R.id.tv_size, checkBox.isChecked() ? getRecyclerView().getResources().getColor(R.color.size_blue) : getRecyclerView().getResources().getColor(R.color.gray));
                // Checking a header sets every item in the folder and refreshes the header plus
                // its items (size + 1 rows). A folder with no items only updates its own flag.
                checkBox.setOnCheckedChangeListener((view, isChecked) -> {
                    mediaFolder.setChecked(isChecked);
                    if (mediaFolder.getSubItems() != null && mediaFolder.getSubItems().size() > 0) {
                        for (LocalMedia localMedia : mediaFolder.getSubItems()) {
                            localMedia.setChecked(isChecked);
                        }
                        getRecyclerView().post(() -> notifyItemRangeChanged(holder.getAdapterPosition(), mediaFolder.getSubItems().size() + 1));
                    }

                });


                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (mediaFolder.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                });

                // Re-records the folder and recomputes the selected size each time a header binds,
                // so a bulk change such as checkAll is reported once headers rebind.
                sparseArray.put(mediaFolder.hashCode(), mediaFolder);
                getCheckSize();
                break;
            case Constants.MEDIA_CHILD:
                LocalMedia media = (LocalMedia) entity;
                holder.setText(R.id.tv_name, media.getDisplayName());
                holder.setText(R.id.tv_time, TimeUtils.millis2String(media.getTime()));
                holder.setText(R.id.tv_size, media.getFormatSize());
                holder.setImageResource(R.id.iv_icon, media.getIcon());

                CheckBox mediaCheckBox = holder.getView(R.id.checkBox);
                mediaCheckBox.setOnCheckedChangeListener(null);
                mediaCheckBox.setChecked(media.isChecked());

                // Unlike the header, an item reports the new selected size right away, then posts
                // a rebind of its folder header.
                mediaCheckBox.setOnCheckedChangeListener((view, isChecked) -> {
                    media.setChecked(isChecked);
                    getCheckSize();
                    getRecyclerView().post(() -> notifyItemChanged(getParentPosition(media)));
                });
                holder.itemView.setOnClickListener(v -> {
                    // Tapping an item opens the file at its path rather than toggling its
                    // selection.
                    OpenFileUtils.openFile(v.getContext(), FileUtils.getFileByPath(media.getPath()));
                });


                break;
            case Constants.MEDIA_CHILD_GRID:
                LocalMedia gridMedia = (LocalMedia) entity;

                holder.setText(R.id.tv_size, gridMedia.getFormatSize());

                CheckBox gridCheckBox = holder.getView(R.id.checkBox);
                gridCheckBox.setOnCheckedChangeListener(null);
                gridCheckBox.setChecked(gridMedia.isChecked());
                gridCheckBox.setOnCheckedChangeListener((view, isChecked) -> {
                    gridMedia.setChecked(isChecked);
                    getCheckSize();
                    getRecyclerView().post(() -> notifyItemChanged(getParentPosition(gridMedia)));
                });

                // The play badge is shown only for videos.
                holder.setVisible(R.id.iv_play, gridMedia.isVideo());
                // Loads the thumbnail straight from the file path into the cell's image view.
                Glide.with(holder.itemView).load(gridMedia.getPath()).apply(options).into((ImageView) holder.getView(R.id.iv_content));
                holder.itemView.setOnClickListener(v -> {
                    OpenFileUtils.openFile(v.getContext(), FileUtils.getFileByPath(gridMedia.getPath()));
                });
                break;
        }
    }

    /**
     * super.setNewData runs first so getData returns the new list. The folder index is then
     * cleared and rebuilt from it, which drops folders from the old data, and expandAll shows
     * every item.
     */
    @Override
    public void setNewData(@Nullable List<MultiItemEntity> data) {
        super.setNewData(data);
        sparseArray.clear();
        for (MultiItemEntity entity : getData()) {
            if (entity instanceof LocalMediaFolder) {
                LocalMediaFolder folder = (LocalMediaFolder) entity;
                sparseArray.put(folder.hashCode(), folder);
            }
        }
        expandAll();
    }

    private void notifyData(List<MultiItemEntity> data) {
        if (data == null) return;
        List mData = getData();
        int position = mData.size();
        mData.clear();
        notifyItemRangeRemoved(0, position);
        mData.addAll(data);
        notifyItemRangeInserted(0, data.size());
    }

    /**
     * Marks every folder and every item as checked, including items in collapsed folders, then
     * rebinds everything with one notifyDataSetChanged.
     */
    public void checkAll() {
        for (int i = 0; i < sparseArray.size(); i++) {
            LocalMediaFolder folder = sparseArray.valueAt(i);
            folder.setChecked(true);
            if (folder.getSubItems() != null && folder.getSubItems().size() > 0) {
                for (LocalMedia localMedia : folder.getSubItems()) {
                    localMedia.setChecked(true);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Collects the paths of checked items, removes those items from their folders and clears the
     * folder checks. It then deletes the files in the background behind a progress dialog and
     * rescans the paths afterwards.
     */
    public void delete() {
        List<String> pathList = new ArrayList<>();


        List<MultiItemEntity> mData = getData();

        // Collapsing first takes item rows out of the visible list before their beans are removed.
        // The loop bound is reread on every pass because collapsing shrinks the list, and the next
        // folder then sits right after the current one.
        for (int i = 0; i < getData().size(); i++) {
            MultiItemEntity entity = mData.get(i);
            if (!(entity instanceof LocalMediaFolder)) continue;
            LocalMediaFolder folder = (LocalMediaFolder) entity;
            if (folder.isExpanded()) {
                collapse(i);
            }
        }

        for (int i = 0; i < sparseArray.size(); i++) {
            LocalMediaFolder folder = sparseArray.valueAt(i);
            if (folder.getSubItems() != null && folder.getSubItems().size() > 0) {
                // Removing through the iterator lets checked items be dropped while the folder's
                // list is being walked.
                Iterator<LocalMedia> iterator = folder.getSubItems().iterator();
                while (iterator.hasNext()) {
                    LocalMedia localMedia = iterator.next();
                    if (localMedia.isChecked()) {
                        pathList.add(localMedia.getPath());
                        iterator.remove();
                    }
                }
            }
        }


        for (int i = 0; i < sparseArray.size(); i++) {
            LocalMediaFolder folder = sparseArray.valueAt(i);
            folder.setChecked(false);
        }

        // Expands again so the remaining items reappear under their folders.
        expandAll();

        // Maps each path to the boolean result of FileUtils.delete. The RecyclerView's context
        // must be a LifecycleOwner, or the cast for lifecycle binding throws ClassCastException.
        Observable.fromIterable(pathList)
                .map(path -> {
                    ALog.i(path);
                    return FileUtils.delete(path);
                })
                .compose(RxUtil.io2main())
                .doOnSubscribe(disposable -> showProgressDialog())
                .doOnComplete(() -> dismissProgressDialog())
                .as(RxUtil.bindLifecycle((LifecycleOwner) getRecyclerView().getContext()))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        ALog.i(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.e(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        // let the media store drop the deleted files
                        Context context = getRecyclerView().getContext();
                        // Scans the same path list that was collected before deletion.
                        MediaScannerConnection.scanFile(context, pathList.toArray(new String[pathList.size()]), null, null);
                        ToastUtils.showLong("文件已删除");
                    }
                });


    }

    private void showProgressDialog() {
        if (materialDialog == null) {
            // The progress bar is indeterminate.
            materialDialog = new MaterialDialog.Builder(getRecyclerView().getContext()).content("正在删除文件，请稍后").progress(true, 0).build();
        }
        materialDialog.show();
    }

    private void dismissProgressDialog() {
        if (materialDialog != null) {
            materialDialog.dismiss();
        }

    }

    public void deleteUri(Context context, Uri uri) {
        if (uri.toString().startsWith("content://")) {
            context.getContentResolver().delete(uri, null, null);
            ALog.i("ContentResolver");
        } else {
            File file = new File(getRealFilePath(context, uri));
            if (file.exists() && file.isFile()) {
                ALog.i(file.delete());
            }
        }
    }

    /**
     * Returns null for a null URI. A URI with no scheme or the file scheme gives its path. A
     * content URI gives the DATA column of the first row of the query, and the cursor is always
     * closed. Any other scheme returns null.
     */
    public String getRealFilePath(Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }


    /**
     * Sums the sizes of checked items across all folders, collapsed or not. Checked items of 2000
     * and 3000 bytes in different folders report 5000. Nothing is reported when no listener is
     * set.
     */
    private void getCheckSize() {

        // report once any folder is recorded, however many the list holds
        if (sparseArray.size() == 0) return;
        long size = 0;

        for (int i = 0; i < sparseArray.size(); i++) {
            List<LocalMedia> media = sparseArray.valueAt(i).getSubItems();
            if (media != null && media.size() > 0) {
                for (LocalMedia localMedia : media) {
                    if (localMedia.isChecked()) {
                        size += localMedia.getSize();
                    }
                }
            }
        }
        if (onCheckSizeChange != null) {
            onCheckSizeChange.sizeChange(size);
        }
    }

    public void setOnCheckSizeChange(OnCheckSizeChange onCheckSizeChange) {
        this.onCheckSizeChange = onCheckSizeChange;
    }

    /**
     * Totals every item in the folder regardless of selection. A null or empty list gives 0.
     */
    private long getItemSize(LocalMediaFolder folder) {
        List<LocalMedia> localMedia = folder.getSubItems();
        if (localMedia == null || localMedia.size()==0) {
            return 0;
        }
        long size = 0;
        for ( LocalMedia media : localMedia) {
            size += media.getSize();
        }
        return size;
    }
}
