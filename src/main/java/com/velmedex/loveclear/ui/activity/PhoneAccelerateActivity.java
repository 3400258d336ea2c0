/*
 * Lists recently used non-system apps with an estimated memory figure, lets the user choose which
 * to stop, asks the system to kill their background processes, and then opens a result screen with
 * the freed amount. initData first checks a stored timestamp and the usage-access permission. Once
 * access is granted, either directly or through onActivityResult, getCleanList builds the rows and
 * processListResult shows them after a collapse animation. totalSize is the running total:
 * getTotalSize and the event subscriber write it, and setTotalSize displays it. Clicking the scan
 * layout plays the expand animation, and killProcess runs when that animation ends.
 */
package com.velmedex.loveclear.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.AppProcessInfo;
import com.velmedex.loveclear.bean.event.ProcessCurrentSize;
import com.velmedex.loveclear.constant.Constants;
import com.velmedex.loveclear.ui.adapter.ProcessAdapter;
import com.velmedex.loveclear.ui.base.BaseActivity;
import com.velmedex.loveclear.utils.ALog;
import com.velmedex.loveclear.utils.MyUtils;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.simple.eventbus.Subscriber;

public class PhoneAccelerateActivity extends BaseActivity {

    @BindView(R.id.collapsing_tool_bar)
    CollapsingToolbarLayout mCollapsingToolBar;
    @BindView(R.id.tv_check)
    TextView mTvCheck;
    @BindView(R.id.tv_scan_state)
    TextView mTvScanState;
    @BindView(R.id.tv_jun_num)
    TextView mTvJunkNum;
    @BindView(R.id.tv_junk_unit)
    TextView mTvJunkUnit;
    @BindView(R.id.iv_rockets)
    ImageView mIvRockets;
    @BindView(R.id.iv_rockets_firs)
    ImageView mIvRocketsFire;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_scan)
    TextView mTvScan;
    @BindView(R.id.scan_layout)
    FrameLayout mScanLayout;
    private ProcessAdapter processAdapter;
    private AnimationDrawable rocketsFiresAnimationDrawable;
    /**
     * Pixel height used by both the collapse and the expand animation, set in initData from 259dp.
     */
    private int appBarLayoutHeight;
    /**
     * Sum in bytes of the listed rows' memory; getTotalSize resets and recomputes it, getCleanList
     * and processCurrentSize add to it.
     */
    private long totalSize;
    /**
     * Set only at the end of getCleanList; killProcess stores the timestamp only when it is true.
     */
    private boolean fullScan;
    /**
     * Last selected size reported by the adapter's check-size callback.
     */
    private long checkSize;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_phone_accelerate;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mCollapsingToolBar.setTitleEnabled(false);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.item_driver)).size(1)
                .margin(SizeUtils.dp2px(16), 0)
                .build());
        processAdapter = new ProcessAdapter();
        // Each selection change rewrites the button label with the size of the checked rows; a
        // later setTotalSize call overwrites it with the full total.
        processAdapter.setOnCheckSizeChange(size -> {
            checkSize = size;
            mTvScan.setText(String.format("清理已选%s", MyUtils.byte2FitMemorySize(size)));
        });
        processAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTvScan.setText("清理已选0.0B");
        appBarLayoutHeight = SizeUtils.dp2px(259);
        // Written only by killProcess after a completed scan, and compared with the current time
        // just below.
        long lastAccelerateTime = SPUtils.getInstance().getLong("phone_accelerate");
        // Accelerated less than 90 seconds ago: go straight to the result screen
        if (TimeUtils.getTimeSpan(TimeUtils.getNowMills(), lastAccelerateTime, TimeConstants.SEC) < 90) {
            // Nothing has been scanned yet, so totalSize is still 0 and the result screen receives
            // zero.
            SuccessActivity.launchActivity(this, totalSize, SuccessActivity.ACCELERATE);
            killMyself();
            return;
        }
        // Scanning needs usage-stats access; without it the request path is taken, and scanning
        // resumes in onActivityResult if access was granted.
        if (!hasPermissionUsage()) {
            requestUsageStats();
        } else {
            // The fire image's drawable is cast to AnimationDrawable, so it must be a frame
            // animation; it plays while the scan runs.
            rocketsFiresAnimationDrawable = (AnimationDrawable) mIvRocketsFire.getDrawable();
            rocketsFiresAnimationDrawable.start();
            getCleanList();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If access is still refused, a toast is shown and no scan starts, so
        // rocketsFiresAnimationDrawable stays null.
        if (requestCode == MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS) {
            if (!hasPermissionUsage()) {
                Toast.makeText(this, "未能开启部分App权限！", Toast.LENGTH_SHORT).show();
            } else {
                rocketsFiresAnimationDrawable = (AnimationDrawable) mIvRocketsFire.getDrawable();
                rocketsFiresAnimationDrawable.start();
                getCleanList();
            }
        }
    }

    private void processListResult(List<AppProcessInfo> data) {
        // The total is recomputed from the rows; an empty list, or rows that are all zero-sized,
        // give 0 and skip the list entirely.
        getTotalSize(data);
        if (totalSize == 0) {
            SuccessActivity.launchActivity(this, totalSize, SuccessActivity.ACCELERATE_CLEAN);
            killMyself();
            return;
        }
        processAdapter.setNewData(data);
        // After the header collapses, the scan button and select-all control appear and the
        // colours switch to red; the isFinishing guard keeps the callback from touching views of
        // an activity that is closing.
        performCollapseAnim(appBarLayoutHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!PhoneAccelerateActivity.this.isFinishing()) {
                    rocketsFiresAnimationDrawable.stop();
                    mScanLayout.setVisibility(View.VISIBLE);
                    mTvCheck.setVisibility(View.VISIBLE);
                    BarUtils.setStatusBarColor(PhoneAccelerateActivity.this, getResources().getColor(R.color.dark_red));
                    mCollapsingToolBar.setBackgroundResource(R.drawable.gradient_red_bg);
                    mCollapsingToolBar.setContentScrimColor(getResources().getColor(R.color.dark_red));
                }
            }

        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toolbar.setTitle("手机加速");
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Only events whose type is PROCESS_TYPE add to the total; events of any other type are
     * ignored.
     */
    @Subscriber(tag = "process_current_size")
    public void processCurrentSize(ProcessCurrentSize processCurrentSize) {
        if (processCurrentSize.getType() == Constants.PROCESS_TYPE) {
            totalSize += processCurrentSize.getCurrentSize();
            setTotalSize();
        }

    }

    private void setTotalSize() {
        // The size is split into a number part at index 0 and a unit part at index 1 for the two
        // text views.
        String junkSize[] = MyUtils.byte2FitMemorySize2(totalSize);
        mTvJunkNum.setText(junkSize[0]);
        mTvJunkUnit.setText(junkSize[1]);
        mTvScan.setText(String.format("清理已选%s", MyUtils.byte2FitMemorySize(totalSize)));

    }

    private void getTotalSize(List<AppProcessInfo> appProcessInfoList) {
        totalSize = 0;
        for (AppProcessInfo info : appProcessInfoList) {
            totalSize += info.getMemory();
        }
        setTotalSize();
    }


    /**
     * Collects the package names of checked rows; the HashSet drops a name that appears more than
     * once.
     */
    private Set<String> getProcessSet() {
        List<AppProcessInfo> data = processAdapter.getData();
        Set<String> processSet = new HashSet<>();
        for (AppProcessInfo info : data) {
            if (info.isCheck()) {
                processSet.add(info.getProcessName());
            }
        }
        return processSet;
    }

    @OnClick({R.id.tv_check, R.id.scan_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_layout:
                // The header expands back first; the processes are killed only after that
                // animation finishes.
                performExpandAnim(appBarLayoutHeight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!PhoneAccelerateActivity.this.isFinishing()) {
                            mScanLayout.setVisibility(View.INVISIBLE);
                            mTvScanState.setText("正在清理");
                            rocketsFiresAnimationDrawable.start();
                            killProcess(processAdapter.getData());
                        }
                    }
                });

                break;
            case R.id.tv_check:
                // Marks every row checked and refreshes only the rows that changed; getTotalSize
                // then resets the displayed total to the sum of all rows.
                List<AppProcessInfo> data = processAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    AppProcessInfo info = data.get(i);
                    if (!info.isCheck()) {
                        info.setCheck(true);
                        processAdapter.notifyItemChanged(i);
                    }
                }
                getTotalSize(data);
                break;
        }
    }

    private void getCleanList() {
        List<AppProcessInfo> processInfoList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // This twelve-hour-back time is only logged; the query below covers just the last 60
        // seconds of endTime.
        calendar.add(Calendar.HOUR_OF_DAY, -12);
        ALog.i(TimeUtils.getTimeSpan(calendar.getTimeInMillis(), endTime, TimeConstants.HOUR));

        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, endTime - 1000 * 60, endTime);
        for (UsageStats u : stats) {
            // Skips one exact package name and any package whose name contains "android", then any
            // package that is missing or a system app.
            if (TextUtils.equals(u.getPackageName(), "com.iclean") || u.getPackageName().contains("android")) continue;
            AppUtils.AppInfo info = AppUtils.getAppInfo(u.getPackageName());
            if (info == null || info.isSystem()) continue;
            // Estimated memory: package size, scaled up 3-5x for small packages
            long memory;
            if (FileUtils.getFileLength(info.getPackagePath()) > 204800000L) {
                memory = FileUtils.getFileLength(info.getPackagePath());
            } else {
                // nextInt(3)+3 yields a factor of 3, 4 or 5, so a 50,000,000-byte package is
                // listed at 150 to 250 million bytes; packages over 204800000 bytes keep their
                // file length.
                memory = FileUtils.getFileLength(info.getPackagePath()) * (new Random().nextInt(3) + 3);
            }
            // This sum is discarded when processListResult calls getTotalSize, which recomputes
            // the total from the rows.
            totalSize += memory;
            AppProcessInfo appProcessInfo = new AppProcessInfo();
            appProcessInfo.setAppName(info.getName());
            appProcessInfo.setProcessName(info.getPackageName());
            appProcessInfo.setIcon(info.getIcon());
            appProcessInfo.setMemory(memory);
            appProcessInfo.setCheck(true);
            processInfoList.add(appProcessInfo);
        }
        fullScan = true;
        processListResult(processInfoList);
    }


    /**
     * Only checked rows are summed and passed to killBackgroundProcesses, one call per package
     * name; unchecked rows are neither killed nor counted.
     */
    private void killProcess(List<AppProcessInfo> appProcessInfoList) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        long freed = 0;
        for (AppProcessInfo info : appProcessInfoList) {
            if (!info.isCheck()) continue;
            freed += info.getMemory();
            am.killBackgroundProcesses(info.getProcessName());
        }
        rocketsFiresAnimationDrawable.stop();
        if (fullScan) {
            SPUtils.getInstance().put("phone_accelerate", TimeUtils.getNowMills());
        }
        // The memory of the checked rows, the ones killed above.
        SuccessActivity.launchActivity(this, freed, SuccessActivity.ACCELERATE);
        killMyself();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rocketsFiresAnimationDrawable != null)
            rocketsFiresAnimationDrawable.stop();
    }

}
