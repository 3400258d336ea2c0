/*
 * Shows phone storage use and four category rows (pictures, audio, video and documents), each with
 * the total size its scan finds. Each resume requests storage permission, resets the row sizes to
 * zero and runs getData. getData cancels earlier scans, clears the four folder lists and starts
 * one scan task per category; each task appends its result to its list and sums it into its row.
 * Tapping a row opens MediaListActivity with that row's position, and when that screen sends the
 * same index on the event bus, the matching folder list is posted back to it.
 */
package com.velmedex.loveclear.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.LocalMedia;
import com.velmedex.loveclear.bean.LocalMediaFolder;
import com.velmedex.loveclear.bean.TrashType;
import com.velmedex.loveclear.task.AudioAsyncTask;
import com.velmedex.loveclear.task.BaseAsyncTask;
import com.velmedex.loveclear.task.FileAsyncTask;
import com.velmedex.loveclear.task.PhotoAsyncTask;
import com.velmedex.loveclear.task.VideoAsyncTask;
import com.velmedex.loveclear.ui.adapter.FileCleanAdapter;
import com.velmedex.loveclear.ui.base.BaseActivity;
import com.velmedex.loveclear.ui.view.CircleTextProgressbar;
import com.velmedex.loveclear.utils.FormatUtil;
import com.velmedex.loveclear.utils.PermissionHelper;
import com.velmedex.loveclear.utils.StorageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FileCleanActivity extends BaseActivity {

    /**
     * Row indices. They match the order in which initFileTypes adds the rows, the position passed
     * to MediaListActivity, and the index it sends back.
     */
    private static final int PIC = 0;
    private static final int AUDIO = 1;
    private static final int VIDEO = 2;
    private static final int DOCUMENT = 3;
    @BindView(R.id.circle_tv_progress_bar)
    CircleTextProgressbar circleProgressBar;
    @BindView(R.id.tv_storage_percent)
    TextView mTvStoragePercent;
    @BindView(R.id.tv_phone_storage)
    TextView mTvPhoneStorage;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.collapsing_tool_bar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    /**
     * The four rows in PIC to DOCUMENT order; this list is handed to the adapter as its data.
     */
    private List<TrashType> fileTypes;
    private FileCleanAdapter fileCleanAdapter;

    /**
     * Per-category scan results. They are cleared at the start of each getData, filled in
     * onPostExecute, and posted to MediaListActivity on request.
     */
    private List<MultiItemEntity> localPhotoFolders = new ArrayList<>();
    private PhotoAsyncTask photoAsyncTask;

    private List<MultiItemEntity> localAudioFolders = new ArrayList<>();
    private AudioAsyncTask audioAsyncTask;

    private List<MultiItemEntity> localVideoFolders = new ArrayList<>();
    private VideoAsyncTask videoAsyncTask;

    private List<MultiItemEntity> localFileFolders = new ArrayList<>();
    private FileAsyncTask fileAsyncTask;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_file_clean;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mCollapsingToolbarLayout.setTitleEnabled(false);
        circleProgressBar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        circleProgressBar.setInCircleColor(getResources().getColor(R.color.transparent));
        circleProgressBar.setOutLineColor(getResources().getColor(R.color.white_translucent));
        circleProgressBar.setOutLineWidth(1);
        circleProgressBar.setProgressLineWidth(2);
        circleProgressBar.setProgressColor(getResources().getColor(R.color.white));
        updateStorageInfo();
        initFileTypes();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.item_driver))
                .size(1)
                .margin(SizeUtils.dp2px(16), 0)
                .build());
        fileCleanAdapter = new FileCleanAdapter();
        fileCleanAdapter.bindToRecyclerView(mRecyclerView);
        fileCleanAdapter.setNewData(fileTypes);
        fileCleanAdapter.setOnItemClickListener((adapter, view, position) -> MediaListActivity.launchActivity(this, position, false));
        mTvPhoneStorage.setOnClickListener(v -> launchActivity(FilePickerActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback runs on every resume once storage access is granted, so returning to this
        // screen rescans. Sizes are reset to zero first so the rows don't keep old totals while
        // the scans run.
        PermissionHelper.requestStorage(() -> {
            for (TrashType type : fileCleanAdapter.getData()) {
                type.setSize(0);
            }
            fileCleanAdapter.notifyDataSetChanged();
            getData();
        });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toolbar.setTitle("文件清理");
    }

    /**
     * 更新下存储信息
     */
    public void updateStorageInfo() {
        // Example: with 64 GB total and 16 GB free, the used size is 48 GB and percent is 48 × 100
        // / 64 = 75, shown as "75.0%" and as progress 75.
        StorageUtil.SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo(this);
        String usedSize = FormatUtil.formatFileSize(sdCardInfo.mTotal - sdCardInfo.mFree);
        String storage = usedSize + "/" + FormatUtil.formatFileSize(sdCardInfo.mTotal);
        float percent = (sdCardInfo.mTotal - sdCardInfo.mFree) * 100 / sdCardInfo.mTotal;
        mTvStoragePercent.setText(storage);
        circleProgressBar.setText(String.format("%s%%", percent));
        circleProgressBar.setProgress((int) percent);
    }

    private void initFileTypes() {
        // The order of the adds fixes each row's index: 0 pictures, 1 audio, 2 video and 3
        // documents.
        fileTypes = new ArrayList<>(4);
        TrashType pic = new TrashType();
        pic.setIcon(R.drawable.ic_pic).setTitle("图片");
        fileTypes.add(pic);

        TrashType audio = new TrashType();
        audio.setIcon(R.drawable.ic_audio_mini).setTitle("音频");
        fileTypes.add(audio);

        TrashType video = new TrashType();
        video.setIcon(R.drawable.ic_video).setTitle("视频");
        fileTypes.add(video);

        TrashType document = new TrashType();
        document.setIcon(R.drawable.ic_document).setTitle("文档");
        fileTypes.add(document);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }

    /**
     * Stops the scans still running, so none calls back into this screen or into lists that are
     * filled again.
     */
    private void cancelTasks() {
        for (BaseAsyncTask task : new BaseAsyncTask[]{photoAsyncTask, audioAsyncTask, videoAsyncTask, fileAsyncTask}) {
            // Tasks stay null until the first getData has run.
            if (task != null) {
                task.cancelTask();
            }
        }
    }

    /**
     * Replies to MediaListActivity, which posts its category index under this tag. The matching
     * folder list is sent back under "postLocalFoldersData", even if its scan has not finished
     * yet, and an index outside 0 to 3 posts nothing.
     */
    @Subscriber(tag = "mediaListActivityCreated")
    public void mediaActivityCreated(Integer index) {
        switch (index) {
            case PIC:
                EventBus.getDefault().post(localPhotoFolders, "postLocalFoldersData");
                break;
            case AUDIO:
                EventBus.getDefault().post(localAudioFolders, "postLocalFoldersData");
                break;
            case VIDEO:
                EventBus.getDefault().post(localVideoFolders, "postLocalFoldersData");
                break;
            case DOCUMENT:
                EventBus.getDefault().post(localFileFolders, "postLocalFoldersData");
                break;
            default:
                break;
        }
    }

    private void getData() {
        // Cancels before clearing so that an older scan cannot append into lists that are being
        // refilled.
        cancelTasks();
        localPhotoFolders.clear();
        localAudioFolders.clear();
        localVideoFolders.clear();
        localFileFolders.clear();
        // The four scans are started one after another, and each callback updates only its own
        // list and row, so they may finish in any order.
        photoAsyncTask = new PhotoAsyncTask(this, new BaseAsyncTask.Callback<List<MultiItemEntity>>() {
            @Override
            public void onCurrentSize(long size) {

            }

            @Override
            public void onCurrentPercent(float percent) {

            }

            @Override
            public void onPostExecute(List<MultiItemEntity> localFolders) {
                // Appends to the cleared list, and the row's size becomes the sum over these
                // folders.
                localPhotoFolders.addAll(localFolders);
                fileCleanAdapter.getData().get(PIC).setSize(getItemSize(localFolders));
                fileCleanAdapter.notifyItemChanged(PIC);
            }

            @Override
            public void onTaskCancelled(List<MultiItemEntity> localFolders) {

            }
        });
        photoAsyncTask.perform();
        audioAsyncTask = new AudioAsyncTask(this, new BaseAsyncTask.Callback<List<MultiItemEntity>>() {
            @Override
            public void onCurrentSize(long size){

            }

            @Override
            public void onCurrentPercent(float percent) {

            }

            @Override
            public void onPostExecute(List<MultiItemEntity> localFolders) {
                localAudioFolders.addAll(localFolders);
                fileCleanAdapter.getData().get(AUDIO).setSize(getItemSize(localFolders));
                fileCleanAdapter.notifyItemChanged(AUDIO);
            }

            @Override
            public void onTaskCancelled(List<MultiItemEntity> localFolders) {

            }
        });
        audioAsyncTask.perform();
        videoAsyncTask = new VideoAsyncTask(this, new BaseAsyncTask.Callback<List<MultiItemEntity>>() {
            @Override
            public void onCurrentSize(long size){

            }

            @Override
            public void onCurrentPercent(float percent) {

            }

            @Override
            public void onPostExecute(List<MultiItemEntity> localFolders) {
                localVideoFolders.addAll(localFolders);
                fileCleanAdapter.getData().get(VIDEO).setSize(getItemSize(localFolders));
                fileCleanAdapter.notifyItemChanged(VIDEO);
            }

            @Override
            public void onTaskCancelled(List<MultiItemEntity> localFolders) {

            }
        });
        videoAsyncTask.perform();
        fileAsyncTask = new FileAsyncTask(this, new BaseAsyncTask.Callback<List<MultiItemEntity>>() {
            @Override
            public void onCurrentSize(long size){

            }

            @Override
            public void onCurrentPercent(float percent) {

            }

            @Override
            public void onPostExecute(List<MultiItemEntity> localFolders) {
                localFileFolders.addAll(localFolders);
                fileCleanAdapter.getData().get(DOCUMENT).setSize(getItemSize(localFolders));
                fileCleanAdapter.notifyItemChanged(DOCUMENT);
            }

            @Override
            public void onTaskCancelled(List<MultiItemEntity> localFolders) {

            }
        });
        fileAsyncTask.perform();
    }

    /**
     * Sums the sizes of all media in every folder. Each entry must be a LocalMediaFolder or the
     * cast throws, and a folder with null or empty sub-items adds 0. Example: one folder holding
     * files of 100 and 250 bytes gives 350.
     */
    private long getItemSize(List<MultiItemEntity> list) {
        long size = 0;
        for (MultiItemEntity multiItemEntity : list) {
            final LocalMediaFolder folder = (LocalMediaFolder) multiItemEntity;
            if (folder.getSubItems() != null && folder.getSubItems().size() > 0) {
                for (LocalMedia localMedia : folder.getSubItems()) {
                    size += localMedia.getSize();
                }
            }
        }
        return size;
    }
}
