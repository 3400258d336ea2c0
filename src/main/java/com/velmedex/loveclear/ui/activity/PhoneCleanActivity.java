/*
 * Scans storage for junk, shows what it finds in a checkable list and deletes the selected paths.
 * Once storage permission is granted, initData starts the scan animations and scanTask. The scan's
 * callbacks push running size and percent updates to the header and hand the full or partial list
 * to scanResult. scanResult recomputes the total, fills the adapter and collapses the app bar to
 * reveal the clean button, while the adapter's check listener keeps checkTotalSize in step. A
 * click on that button expands the header, deletes every path from getTrashList off the main
 * thread, has the media scanner recheck those paths and opens SuccessActivity.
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
import com.velmedex.loveclear.bean.TrashFile;
import com.velmedex.loveclear.bean.TrashGroup;
import com.velmedex.loveclear.bean.TrashType;
import com.velmedex.loveclear.task.BaseAsyncTask;
import com.velmedex.loveclear.task.PhoneCleanTask;
import com.velmedex.loveclear.ui.adapter.PhoneCleanAdapter;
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
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机清理
 */
public class PhoneCleanActivity extends BaseActivity {

    @BindView(R.id.collapsing_tool_bar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.magic_progress_bar)
    MagicProgressBar magicProgressBar;
    @BindView(R.id.iv_turbine)
    ImageView mIvTurbine;
    @BindView(R.id.tv_scan_state)
    TextView mTvScanState;
    @BindView(R.id.moving_dot_view)
    MovingDotView movingDotView;
    @BindView(R.id.iv_sector)
    ImageView mIvSector;
    @BindView(R.id.tv_junk_num)
    TextView mTvJunkNum;
    @BindView(R.id.tv_junk_unit)
    TextView mTvJunkUnit;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress_layout)
    FrameLayout mProgressLayout;
    @BindView(R.id.tv_scan)
    TextView mTvScan;
    @BindView(R.id.scan_layout)
    FrameLayout mScanLayout;


    /**
     * Running scan, assigned in scanTask. It is set back to null when the scan reports
     * cancellation, in onStop while finishing, and in onDestroy.
     */
    PhoneCleanTask phoneCleanTask;

    /**
     * Sum of found junk in bytes. It grows by each onCurrentSize increment during the scan, then
     * is reset and recomputed from the final list in getTotalSize.
     */
    long totalSize;

    /**
     * Scan result as handed to scanResult; getTrashList reads it, so cleaning depends on it having
     * been set first.
     */
    private List<MultiItemEntity> junkGroupList;

    /**
     * Bytes currently checked, as reported by the adapter. It stays 0 until the adapter reports,
     * which makes the clean button refuse with a toast. It is also the size passed to
     * SuccessActivity after deletion.
     */
    private long checkTotalSize;

    /**
     * appbar布局的高度
     */
    private int appBarLayoutHeight;
    private PhoneCleanAdapter phoneCleanAdapter;

    /**
     * 扫描是否完整完成
     */
    private boolean fullScan;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_phone_clean;
    }

    /**
     * Sets up the list and adapter before asking for storage permission, so the adapter exists by
     * the time any scan result arrives. Only a granted permission starts the animations and the
     * scan; on denial a toast is shown and nothing else runs.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        //禁止应用栏中显示title
        mCollapsingToolbarLayout.setTitleEnabled(false);
        //dp2px仅仅是简单算法，没有提供单位参数
        appBarLayoutHeight = SizeUtils.dp2px(300f);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One-pixel divider between rows, inset 16dp on the left and 0 on the right.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color
                (getResources().getColor(R.color.item_driver)).size(1).margin(SizeUtils.dp2px(16f),
                0).build());


        phoneCleanAdapter = new PhoneCleanAdapter();
        phoneCleanAdapter.bindToRecyclerView(mRecyclerView);

        //复选按钮状态变换监听，并显示选中大小在扫描按钮上
        phoneCleanAdapter.setOnCheckSizeChange(checkTotalSize -> {
            // Overwrites the button text set by setTotalSize with the checked size, so after the
            // adapter's first report the button shows the selection rather than the total.
            this.checkTotalSize = checkTotalSize;
            mTvScan.setText(String.format("清理已选%s", MyUtils.byte2FitMemorySize(this.checkTotalSize)));
        });


        //权限申请操作
        PermissionHelper.requestStorage(() -> {
            //开启扫描动画
            movingDotView.startClean();
            // Both animations keep running until scanResult stops them once a non-empty result
            // arrives.
            startSectorAnim(mIvSector);
            //扫描
            scanTask();
        }, () -> {
            ToastUtils.showLong("缺少存储权限");
        });


    }

    //扫描
    private void scanTask() {
        // Results come back in one of two ways, and both go to scanResult: onPostExecute with the
        // full list, or onTaskCancelled with whatever was collected before cancelTask.
        phoneCleanTask = new PhoneCleanTask(new BaseAsyncTask.Callback<List<MultiItemEntity>>() {
            @Override
            public void onPostExecute(List<MultiItemEntity> result) {
                scanResult(result);
            }

            @Override
            public void onTaskCancelled(List<MultiItemEntity> junkGroupList) {
                // Cancellation can come from onStop or onDestroy while the screen is closing, so
                // the partial list is shown only if the screen is still open.
                phoneCleanTask = null;
                if (!isFinishing()) {
                    scanResult(junkGroupList);
                }
            }

            @Override
            public void onCurrentSize(long size) {
                // runOnUiThread runs the update on the UI thread whichever thread the callback
                // comes from. Example: increments of 1024 and 2048 leave totalSize at 3072, and
                // the header shows that value formatted.
                runOnUiThread(() -> {
                    totalSize += size;
                    setTotalSize();
                });

            }

            @Override
            public void onCurrentPercent(float currentPercent) {
                runOnUiThread(() -> {
                    // The field may already be null once bindings are cleared, and this runnable
                    // can run after that.
                    if (magicProgressBar != null) {
                        magicProgressBar.setPercent(currentPercent);
                    }
                });
            }
        }).perform();
    }

    /**
     * Shows the final scan result. If nothing was found, it goes straight to SuccessActivity's
     * "already clean" result and closes this screen.
     */
    final void scanResult(List<MultiItemEntity> junkGroupList) {
        // Stores the list for getTrashList, then replaces the running sum with a total computed
        // from the list itself.
        this.junkGroupList = junkGroupList;
        getTotalSize(junkGroupList);
        if (totalSize == 0) {
            //直接由扫描进入成功界面
            SuccessActivity.launchActivity(this, totalSize, SuccessActivity.CLEAN_CLEAN);
            killMyself();
            return;
        }

        setTotalSize();


        magicProgressBar.setPercent(1f);
        //加载清理垃圾数据
        phoneCleanAdapter.setNewData(this.junkGroupList);

        movingDotView.stopClean();
        stopSectorAnim();
        mProgressLayout.setVisibility(View.GONE);
        magicProgressBar.setPercent(0f);
        // The clean button is shown and the header turned red only when the collapse ends, and
        // that step is skipped if the screen is closing by then.
        performCollapseAnim(appBarLayoutHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFinishing()) {
                    mScanLayout.setVisibility(View.VISIBLE);
                    //修改状态栏颜色
                    BarUtils.setStatusBarColor(PhoneCleanActivity.this, getResources().getColor(R
                            .color.dark_red));
                    mCollapsingToolbarLayout.setBackgroundResource(R.drawable.gradient_red_bg);
                    mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color
                            .dark_red));

                }

            }
        });


    }

    /**
     * byte2FitMemorySize2 gives the number at index 0 and the unit at index 1 for the two header
     * views. Each view is null-checked because this also runs from posted scan updates that may
     * arrive after bindings are cleared.
     */
    final void setTotalSize() {
        String[] str = MyUtils.byte2FitMemorySize2(totalSize);
        if (mTvJunkNum != null) {
            mTvJunkNum.setText(str[0]);
        }
        if (mTvJunkUnit != null) {
            mTvJunkUnit.setText(str[1]);
        }
        if (mTvScan != null) {
            mTvScan.setText(String.format("清理已选%s", MyUtils.byte2FitMemorySize(totalSize)));
        }
    }

    /**
     * Every entry must be a TrashGroup or the cast fails. A type that holds files counts only its
     * files; otherwise its own size counts.
     */
    private void getTotalSize(List<MultiItemEntity> junkGroupList) {
        totalSize = 0;
        for (MultiItemEntity group : junkGroupList) {
            List<TrashType> junkChildList = ((TrashGroup) group).getSubItems();
            if (junkChildList == null || junkChildList.isEmpty()) {
                continue;
            }
            // Example: a group with a type of size 500 holding files of 100 and 200, plus a type
            // of size 50 with no files, gives 100 + 200 + 50 = 350.
            for (TrashType junkChild : junkChildList) {
                if (junkChild.getSubItems() != null && junkChild.getSubItems().size() > 0) {
                    for (TrashFile file : junkChild.getSubItems()) {
                        totalSize += file.getSize();
                    }
                } else {
                    totalSize += junkChild.getSize();
                }
            }
        }

    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toolbar.setTitle("手机清理");
    }

    /**
     * progress_layout has no action of its own. After the switch, a click on either view cancels
     * any scan still held in phoneCleanTask.
     */
    @OnClick({R.id.progress_layout, R.id.scan_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.progress_layout:
                break;
            case R.id.scan_layout:
                //如果没有要删除的垃圾
                if (checkTotalSize == 0) {
                    ToastUtils.showShort("请勾选要清理的垃圾");
                    break;
                }
                // An INVISIBLE view gets no clicks, so hiding the button first keeps it from being
                // pressed again while the header expands and files are deleted.
                mScanLayout.setVisibility(View.INVISIBLE);
                performExpandAnim(appBarLayoutHeight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isFinishing()) {
                            startTurbineAnim(mIvTurbine);
                            movingDotView.startClean();
                            //异步删除垃圾
                            final List<String> trashList = getTrashList();
                            // Each path is deleted in turn, and the boolean from FileUtils.delete
                            // is only logged, so a false result does not change what follows.
                            Observable.fromIterable(trashList)
                                    .map(s -> {
                                        ALog.i(s);
                                        return FileUtils.delete(s);
                                    })
                                    .compose(RxUtil.io2main())
                                    .as(bindLifecycle())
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

                                        }

                                        @Override
                                        public void onComplete() {
                                            //通知系统扫描已删除的文件
                                            MediaScannerConnection.scanFile(PhoneCleanActivity.this, trashList.toArray(new String[trashList.size()]),
                                                    null, null);
                                            movingDotView.stopClean();
                                            stopTurbineAnim();
                                            // Reports the checked size, not the scan total, as the
                                            // amount cleaned.
                                            SuccessActivity.launchActivity(PhoneCleanActivity.this, checkTotalSize, SuccessActivity.CLEAN);
                                            killMyself();
                                        }
                                    });


                        }
                    }
                });
                break;
        }

        if (phoneCleanTask != null) {
            phoneCleanTask.cancelTask();
        }
    }


    /**
     * Collects paths of checked TrashType entries. A collapsed group contributes its checked
     * children. An expanded group is skipped because its children stand as rows in this same list
     * and are picked up by the TrashType branch, so each type appears once. TrashFile entries add
     * no paths here.
     */
    private List<String> getTrashList() {
        List<String> trashList = new ArrayList<>();
        for (MultiItemEntity multiItemEntity : junkGroupList) {
            if (multiItemEntity instanceof TrashGroup) {
                TrashGroup group = (TrashGroup) multiItemEntity;
                if (!group.isExpanded() && group.getSubItems() != null && group.getSubItems()
                        .size() > 0) {
                    for (TrashType child : group.getSubItems()) {
                        if (child != null && child.isCheck()) {
                            trashList.add(child.getPath());
                        }
                    }
                }
            } else if (multiItemEntity instanceof TrashType) {
                TrashType trashType = (TrashType) multiItemEntity;
                if (trashType.isCheck()) {
                    trashList.add(trashType.getPath());
                }
            }
        }
        return trashList;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the screen stops the scan. A screen only put in the background lets it run on.
        if (isFinishing() && phoneCleanTask != null) {
            phoneCleanTask.cancelTask();
            phoneCleanTask = null;
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels a scan still held and stops the dot animation; movingDotView is null-checked
        // because bindings may already be cleared.
        super.onDestroy();
        if (phoneCleanTask != null) {
            phoneCleanTask.cancelTask();
            phoneCleanTask = null;
        }
        if (movingDotView != null) {
            movingDotView.stopClean();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
