/*
 * A chat-cleanup screen that scans media with ImCleanTask, shows the results grouped by type, and
 * deletes the files the user checked. Once storage permission is granted, the scan starts with its
 * animations; size and progress callbacks are applied on the UI thread. scanResult then either
 * jumps straight to the success screen when nothing was found, or fills the list and collapses the
 * header to show the clean button. Tapping that button expands the header, deletes the checked
 * files on an io thread, asks the media scanner to rescan them, and opens the success screen.
 * MediaListActivity is linked through the event bus: it requests one group's folders on creation
 * and posts edited lists back, and code records which row it belongs to.
 */
package com.velmedex.loveclear.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.LocalMedia;
import com.velmedex.loveclear.bean.LocalMediaFolder;
import com.velmedex.loveclear.bean.LocalMediaType;
import com.velmedex.loveclear.task.BaseAsyncTask;
import com.velmedex.loveclear.task.ImCleanTask;
import com.velmedex.loveclear.ui.adapter.ImClearAdapter;
import com.velmedex.loveclear.ui.base.BaseActivity;
import com.velmedex.loveclear.ui.view.MagicProgressBar;
import com.velmedex.loveclear.ui.view.MovingDotView;
import com.velmedex.loveclear.utils.ALog;
import com.velmedex.loveclear.utils.MyUtils;
import com.velmedex.loveclear.utils.PermissionHelper;
import com.velmedex.loveclear.utils.RxUtil;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ImClearActivity extends BaseActivity {
    @BindView(R.id.tv_scan_state)
    TextView mTvScanState;
    @BindView(R.id.tv_junk_num)
    TextView mTvJunkNum;
    @BindView(R.id.tv_junk_unit)
    TextView mTvJunkUnit;
    @BindView(R.id.magic_progress_bar)
    MagicProgressBar magicProgressBar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.moving_dot_view)
    MovingDotView movingDotView;

    @BindView(R.id.tv_scan)
    TextView mTvScan;

    @BindView(R.id.collapsing_tool_bar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    @BindView(R.id.progress_layout)
    FrameLayout mProgressLayout;
    @BindView(R.id.scan_layout)
    FrameLayout mScanLayout;

    @BindView(R.id.iv_sector)
    ImageView mIvSector;
    @BindView(R.id.iv_turbine)
    ImageView mIvTurbine;

    ImCleanTask imCleanTask;

    /**
     * These values double as list positions and as indexes into localMediaTypes; the click handler
     * never opens position 0.
     */
    private static final int PIC = 1;
    private static final int AUDIO = 2;
    private static final int VIDEO = 3;
    private static final int DOCUMENT = 4;

    /**
     * The row position last opened in the media list; im_update writes its returned data back into
     * this row.
     */
    private int code;

    /**
     * totalSize is the size of every scanned file, while checkTotalSize is the size currently
     * selected for deletion.
     */
    private long totalSize;
    private long checkTotalSize;

    private List<LocalMediaType> localMediaTypes;

    private ImClearAdapter imClearAdapter;

    private int appBarLayoutHeight;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_im_clear;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mCollapsingToolbarLayout.setTitleEnabled(false);
        // The 300dp height is used for both the collapse and the expand animation of the header.
        appBarLayoutHeight = SizeUtils.dp2px(300);
        imClearAdapter = new ImClearAdapter();
        imClearAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.item_driver))
                .size(1)
                .margin(SizeUtils.dp2px(16), 0)
                .build());
        // The position is kept in code so that the later events know which group they refer to.
        imClearAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position != 0) {
                code = position;
                MediaListActivity.launchActivity(this, position, true);
            }
        });
        // The scan and its animations start only inside the permission callback.
        PermissionHelper.requestStorage(() -> {
            movingDotView.startClean();
            startSectorAnim(mIvSector);
            scanTask();
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toolbar.setTitle("聊天专清");
    }

    private void scanTask() {
        imCleanTask = new ImCleanTask(new BaseAsyncTask.Callback<List<LocalMediaType>>() {
            @Override
            public void onPostExecute(List<LocalMediaType> result) {
                scanResult(result);
            }

            @Override
            public void onTaskCancelled(List<LocalMediaType> garbageGroups) {
                imCleanTask = null;
                // A cancelled scan still shows its partial groups, unless the screen is closing.
                if (!ImClearActivity.this.isFinishing()) {
                    scanResult(garbageGroups);
                }
            }

            @Override
            public void onCurrentSize(long byteCount) {
                // Both progress callbacks go through runOnUiThread, so they may be called from the
                // task's thread while views are only touched on the UI thread.
                ImClearActivity.this.runOnUiThread(() -> {
                    if (!ImClearActivity.this.isFinishing()) {
                        // This running total only serves as a live display; scanResult recomputes
                        // it from scratch.
                        totalSize += byteCount;
                        setTotalSize();
                    }
                });
            }

            @Override
            public void onCurrentPercent(float percent) {
                ImClearActivity.this.runOnUiThread(() -> {
                    if (!ImClearActivity.this.isFinishing()) {
                        magicProgressBar.setPercent(percent);
                    }
                });
            }
        }).perform();
    }

    final void scanResult(List<LocalMediaType> garbageGroups) {
        localMediaTypes = garbageGroups;
        getTotalSize(localMediaTypes);
        setTotalSize();
        // With nothing found, the success screen opens at once; getCheckTotalSize has not run on
        // this path.
        if (totalSize == 0) {
            SuccessActivity.launchActivity(this, checkTotalSize, SuccessActivity.IM_CLEAN);
            killMyself();
        } else {
            getCheckTotalSize();
            magicProgressBar.setPercent(1.0f);
            imClearAdapter.setNewData(garbageGroups);
            movingDotView.stopClean();
            stopSectorAnim();
            mProgressLayout.setVisibility(View.GONE);
            magicProgressBar.setPercent(0.0f);

            performCollapseAnim(appBarLayoutHeight, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The animation can end after the views have been unbound, so they are checked
                    // for null first.
                    if (mScanLayout != null) {
                        mScanLayout.setVisibility(View.VISIBLE);
                    }
                    BarUtils.setStatusBarColor(ImClearActivity.this, getResources().getColor(R.color.dark_red));
                    if (mCollapsingToolbarLayout != null) {
                        mCollapsingToolbarLayout.setBackgroundResource(R.drawable.gradient_red_bg);
                        mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.dark_red));
                    }
                }
            });
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscriber(tag = "mediaListActivityCreated")
    public void mediaActivityCreated(Integer code) {
        // The code doubles as the index into localMediaTypes, so rows 1 to 4 send the matching
        // group's folders; any other code posts nothing.
        switch (code) {
            case PIC:
                EventBus.getDefault().post(localMediaTypes.get(PIC).getMultiItemEntityList(), "postLocalFoldersData");
                break;
            case AUDIO:
                EventBus.getDefault().post(localMediaTypes.get(AUDIO).getMultiItemEntityList(), "postLocalFoldersData");
                break;
            case VIDEO:
                EventBus.getDefault().post(localMediaTypes.get(VIDEO).getMultiItemEntityList(), "postLocalFoldersData");
                break;
            case DOCUMENT:
                EventBus.getDefault().post(localMediaTypes.get(DOCUMENT).getMultiItemEntityList(), "postLocalFoldersData");
                break;
        }
    }

    @Subscriber(tag = "im_update")
    public void updateImData(List<MultiItemEntity> list) {//传递已删除数据
        ALog.i(code + "执行");
        // Replaces the opened row's folder list with the one sent back and redraws only that row.
        imClearAdapter.getData().get(code).setMultiItemEntityList(list);//更新adapter数据
        imClearAdapter.notifyItemChanged(code);
    }

    final void setTotalSize() {
        if (!isFinishing()) {
            // The number and the unit come back as separate strings, one for each label.
            String[] arr = MyUtils.byte2FitMemorySize2(totalSize);
            mTvJunkNum.setText(arr[0]);
            mTvJunkUnit.setText(arr[1]);
            // During the scan this shows the scanned total; getCheckTotalSize later replaces it
            // with the selected total.
            mTvScan.setText(String.format("清理已选%s", MyUtils.byte2FitMemorySize(totalSize)));
        }
    }

    /**
     * Adds up the per-file sizes in every folder; a folder with null or empty sub-items adds
     * nothing, and every entity is cast to LocalMediaFolder.
     */
    private void getTotalSize(List<LocalMediaType> list) {
        totalSize = 0L;
        for (LocalMediaType head : list) {
            List<MultiItemEntity> entities = head.getMultiItemEntityList();
            for (MultiItemEntity entity : entities) {
                LocalMediaFolder folder = (LocalMediaFolder) entity;
                if (folder.getSubItems() != null && folder.getSubItems().size() > 0) {
                    for (LocalMedia localMedia : folder.getSubItems()) {
                        totalSize += localMedia.getSize();
                    }
                }
            }
        }
    }

    /**
     * Uses folder-level sizes and counts every folder, checked or not. For example, folders of 3
     * MB and 2 MB give a starting selection of 5 MB.
     */
    private void getCheckTotalSize() {
        checkTotalSize = 0L;
        for (LocalMediaType head : localMediaTypes) {
            List<MultiItemEntity> entities = head.getMultiItemEntityList();
            for (MultiItemEntity entity : entities) {
                LocalMediaFolder folder = (LocalMediaFolder) entity;
                checkTotalSize += folder.getSize();
            }
        }
        mTvScan.setText(String.format("清理已选%s", MyUtils.byte2FitMemorySize(checkTotalSize)));
    }

    @Subscriber(tag = "im_head_check")
    public void updateCheckSize(LocalMediaType localMediaType) {
        // Applies a whole group's size when its header is toggled. For example, 5 MB selected
        // minus an unchecked 2 MB group leaves 3 MB.
        if (localMediaType.isChecked()) {
            checkTotalSize += localMediaType.getSize();
        } else {
            checkTotalSize -= localMediaType.getSize();
        }
        mTvScan.setText(String.format("清理已选%s", MyUtils.byte2FitMemorySize(checkTotalSize)));
    }

    @OnClick(R.id.scan_layout)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_layout:
                // Cleaning starts only after the expand animation ends, and it is skipped if the
                // screen is already finishing.
                performExpandAnim(appBarLayoutHeight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!ImClearActivity.this.isFinishing()) {
                            mScanLayout.setVisibility(View.INVISIBLE);
                            startTurbineAnim(mIvTurbine);
                            movingDotView.startClean();
                            cleanTask();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Called from the animation callback. The deletes run on an io thread, and the result screen
     * opens on the UI thread once they are done.
     */
    private void cleanTask() {//删除文件
        // Only files marked checked inside each folder are collected.
        List<String> paths = new ArrayList<>();//收集需要删除文件路径
        for (LocalMediaType head : imClearAdapter.getData()) {
            List<MultiItemEntity> entities = head.getMultiItemEntityList();
            for (MultiItemEntity entity : entities) {
                // A media list opened from this screen expands its rows into the same list.
                if (!(entity instanceof LocalMediaFolder)) continue;
                LocalMediaFolder folder = (LocalMediaFolder) entity;
                if (folder.getSubItems() != null && folder.getSubItems().size() > 0) {
                    for (LocalMedia localMedia : folder.getSubItems()) {
                        if (localMedia.isChecked()) {//判断是否被选中
                            paths.add(localMedia.getPath());
                        }
                    }
                }
            }
        }
        // Each delete result is only logged, and the full path list is returned whether or not
        // each delete succeeded.
        Observable.fromCallable(() -> {
            for (String path : paths) {
                boolean success = FileUtils.delete(path);
                ALog.i(path + success);
            }
            return paths;
        }).compose(RxUtil.io2main()).subscribe(deleted -> {
            // The screen may have been closed while the files were deleted.
            if (isFinishing()) return;
            //更新图库
            MediaScannerConnection.scanFile(this, paths.toArray(new String[paths.size()]), null, null);

            stopSectorAnim();
            movingDotView.stopClean();
            // The success screen is given the selected total, not the sum of files actually
            // removed.
            SuccessActivity.launchActivity(this, checkTotalSize, SuccessActivity.IM);
            killMyself();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the screen cancels a running scan, which then reports through
        // onTaskCancelled(). A screen only put in the background lets it run on.
        if (isFinishing() && imCleanTask != null) {
            imCleanTask.cancelTask();
            imCleanTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any task still held here, which covers a scan that was not cancelled in onStop.
        if (imCleanTask != null) {
            imCleanTask.cancelTask();
            imCleanTask = null;
        }
        // The view may already be unbound at this point, so it is checked before stopping its
        // animation.
        if (movingDotView != null){
            movingDotView.stopClean();
        }
    }
}
