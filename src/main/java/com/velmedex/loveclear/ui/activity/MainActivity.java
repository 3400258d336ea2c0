/*
 * Runs the home screen of a junk cleaner as a four-state machine (normal, scanning, scan complete,
 * cleaned) kept in the state field. A tap on the scan area goes to scanClick. In the normal state
 * that starts a SafeScanTask, whose size and percent callbacks drive the counter and the progress
 * bar. Its finish or cancel callback goes through onComplete, which totals the result tree and
 * picks the complete or cleaned state. In the complete state a tap runs cleanTask, which deletes
 * the checked paths, kills the checked processes and ends in the cleaned state. EventBus handlers
 * keep the junk list and the checked total in step with the safe-clean screen, and the first
 * launch fills the rule database from bundled JSON.
 */
package com.velmedex.loveclear.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONReader;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.AppProcessInfo;
import com.velmedex.loveclear.bean.TrashFile;
import com.velmedex.loveclear.bean.TrashGroup;
import com.velmedex.loveclear.bean.TrashType;
import com.velmedex.loveclear.db.AppDatabase;
import com.velmedex.loveclear.db.PkgInfoDao;
import com.velmedex.loveclear.db.PkgInfoEntity;
import com.velmedex.loveclear.db.RuleDao;
import com.velmedex.loveclear.db.RuleEntity;
import com.velmedex.loveclear.manager.CategoryManager;
import com.velmedex.loveclear.manager.CleanManager;
import com.velmedex.loveclear.task.BaseAsyncTask;
import com.velmedex.loveclear.task.SafeScanTask;
import com.velmedex.loveclear.ui.base.BaseActivity;
import com.velmedex.loveclear.ui.view.MagicProgressBar;
import com.velmedex.loveclear.ui.view.MovingDotView;
import com.velmedex.loveclear.utils.ALog;
import com.velmedex.loveclear.utils.MyUtils;
import com.velmedex.loveclear.utils.PermissionHelper;
import com.velmedex.loveclear.utils.RxUtil;
import com.velmedex.loveclear.utils.StorageUtil;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements BaseAsyncTask.Callback<List<MultiItemEntity>>,AppBarLayout.OnOffsetChangedListener  {

    //分类状态
    private static final int NORMAL = 1;//正常
    private static final int RUNNING = 2;//扫描中
    private static final int COMPLETE = 3;//扫描完成，可执行清理
    private static final int CLEAN = 4;//清理完成
    @BindView(R.id.tv_phone_speed_desc)
    TextView mTvPhoneSpeedDesc;
    @BindView(R.id.tv_phone_clear_desc)
    TextView mTvPhoneClearDesc;
    @BindView(R.id.magic_progress_bar)
    MagicProgressBar magicProgressBar;
    @BindView(R.id.tv_junk_num)
    TextView mTvJunkNum;
    @BindView(R.id.tv_junk_unit)
    TextView mTvJunkUnit;
    @BindView(R.id.tv_scan_state)
    TextView mTvScanState;
    @BindView(R.id.tv_scan)
    TextView mTvScan;
    @BindView(R.id.scan_layout)
    FrameLayout mScanLayout;
    @BindView(R.id.iv_sector)
    ImageView mIvSector;
    @BindView(R.id.iv_turbine)
    ImageView mIvTurbine;
    @BindView(R.id.collapsing_tool_bar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.titleBar)
    Toolbar titleBar;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.moving_dot_view)
    MovingDotView movingDotView;
    
    //AppBarLayout高度
    private int appBarLayoutHeight;
    /**
     * Holds the icon last chosen by scanStateChange for the scan button.
     */
    private Drawable img;
    //扫描任务
    private SafeScanTask safeScanTask;
    //当前扫描结果垃圾列表
    private List<MultiItemEntity>  junkGroupList;
    //勾选的垃圾总大小
    long checkTotalSize;
    //扫描状态
    int state = NORMAL;
    //是否全面扫描
    private boolean fullScan;
    //扫描大小
    private long totalSize;           

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Seeds the rule database first; the call returns at once when the database file already
        // exists.
        initDatabase();
        // The collapsing layout's own title is switched off so that only the logo set on the
        // toolbar below shows.
        mCollapsingToolbarLayout.setTitleEnabled(false);
        setSupportActionBar(titleBar);
        if (titleBar!=null){
            ActionBar supportActionBar = getSupportActionBar();     //得到ActionBar
            if (supportActionBar != null) {
                supportActionBar.setDisplayUseLogoEnabled(true);
                supportActionBar.setDisplayShowTitleEnabled(false);
                supportActionBar.setLogo(R.drawable.ic_home_logo);
            }
        }
        mAppBarLayout.addOnOffsetChangedListener(this);
        // The height is read in a posted task because a view's height is zero until layout has
        // run; the expand and collapse animations around cleaning use this value.
        appBarLayout.post(() -> appBarLayoutHeight = appBarLayout.getHeight());

        // Only a clean that follows a scan run to the end stores its time under this key. If that
        // was under 60 seconds ago, the screen opens straight in the cleaned state: a clean 30
        // seconds ago shows no trash instead of offering a new scan.
        long lastTime = SPUtils.getInstance().getLong("safe_scan");
        if (TimeUtils.getTimeSpan(TimeUtils.getNowMills(), lastTime, TimeConstants.SEC) < 60) {
            state = CLEAN;
            scanStateChange(state);
        }
        // The first callback runs when storage access is granted and the second when it is
        // refused. Both ask for usage access, which the usage query in getCleanList needs, but the
        // refusal path does nothing below Lollipop.
        PermissionHelper.requestStorage(()->{
            if (!hasPermissionUsage()) {
                requestUsageStats();
            }
        }, ()->{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (!hasPermissionUsage()) {
                requestUsageStats();
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        //verticalOffset代表滑动的距离，appBarLayout.getTotalScrollRange()整个AppBarLayout可以滑动的距离
        //计算百分比
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // verticalOffset is zero or negative, so its absolute value is used. With an offset of
        // -100 and a range of 400, percentage is 0.25 and the scan area gets alpha and scale 0.75;
        // fully collapsed, it shrinks to nothing.
        float percentage = (float) Math.abs(verticalOffset) / totalScrollRange;
        mScanLayout.setAlpha(1 - percentage);
        mScanLayout.setScaleX(1 - percentage);
        mScanLayout.setScaleY(1 - percentage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the memory and storage figures update after returning from
        // other screens.
        setRamAndStorage();
    }

    /**
     * 设置内存和存储百分比
     */
    private void setRamAndStorage() {
        CategoryManager.getInstance().getAvailableMemoryUsingObservable()
                .zipWith(CategoryManager.getInstance().getTotalMemoryUsingObservable(), (free, total) -> {
                    // Gives the used share as a whole percent: a total of 4000 with 1000 free
                    // gives 3000 × 100 / 4000 = 75.
                    return (int) ((total - free) * 100 / total);
                })
                .compose(RxUtil.io2main())
                .as(bindLifecycle())
                .subscribe(percentage ->{
                    mTvPhoneSpeedDesc.setText(String.format("内存使用%s%%", percentage));
                });
        //存储
        StorageUtil.SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo(this);
        // Uses whole-number arithmetic on the card's sizes: 64 units with 16 free shows 75%.
        mTvPhoneClearDesc.setText(String.format("存储占用%s%%", (sdCardInfo.mTotal - sdCardInfo.mFree) * 100 / sdCardInfo.mTotal));

    }

    //安全清理事件
    @Subscriber(tag = "clean_junk")
    public void safeClean(Integer safeCleanSize) {
        // The payload is only logged; what happens depends on checkTotalSize, which comes from the
        // update_check_total_size event. Setting COMPLETE sends scanClick into its clean branch.
        ALog.i(safeCleanSize);

        if (checkTotalSize == 0) {
            ToastUtils.showShort("请勾选需要清理的垃圾");
        } else {
            state = COMPLETE;
            PermissionHelper.requestStorage(()-> scanClick());
        }
    }

    @Subscriber(tag = "update_junk_group_list")
    public void updateJunkGroupList(List<MultiItemEntity> list) {
        // Only the state field changes here, not the header, so the header keeps its look until
        // scanStateChange runs again; the next tap on the scan area acts on the new state.
        junkGroupList = list;
        if (checkTotalSize == 0) {
            state = CLEAN;
        } else {
            state = COMPLETE;
        }
    }

    /**
     * 更新安全清理选框选择数据
     */
    @Subscriber(tag = "update_check_total_size")
    public void updateCheckTotalSize(Long checkTotalSize) {
        ALog.i(checkTotalSize);
        this.checkTotalSize = checkTotalSize;
    }

    /**
     * 安全清理页面创建后的回调，发送当前垃圾列表
     */
    @Subscriber(tag = "SafeCleanActivityCreated")
    public void postJunkGroupList(int clickCounter) {
        // Answers the newly created safe-clean screen with the list held here; clickCounter is not
        // used.
        EventBus.getDefault().post(junkGroupList, "junkGroupList");

    }

    // @formatter:off
    @OnClick({R.id.phone_speed_layout, R.id.phone_clear_layout, R.id.file_clear_layout, R.id.soft_manager_layout, R.id.im_clear_layout, R.id.scan_layout, R.id.tv_scan_state})
    public void onClick(View view) {
        // The scan area drives the state machine through scanClick. The state label opens the
        // detail screen, and scanStateChange makes it clickable only in the complete state.
        switch (view.getId()) {
            case R.id.phone_clear_layout://手机清理
                launchActivity(PhoneCleanActivity.class);
                break;
            case R.id.phone_speed_layout://手机加速
                launchActivity(PhoneAccelerateActivity.class);
                break;
            case R.id.file_clear_layout://文件清理
                launchActivity(FileCleanActivity.class);
                break;
            case R.id.scan_layout://扫描
                PermissionHelper.requestStorage(()->{ scanClick();});
                break;
            case R.id.im_clear_layout://聊天清理
                launchActivity(ImClearActivity.class);
                break;
            case R.id.tv_scan_state:
                launchActivity(SafeCleanActivity.class);
                break;
        }
    }
    //@formatter:on

    @Override
    public void onPostExecute(List<MultiItemEntity> result) {
        //扫描完成
        fullScan = true;
        // Only a scan that runs to the end sets fullScan, so only such a scan lets cleanTask
        // record the safe_scan time. The finished task reference is dropped.
        safeScanTask = null;
        onComplete(result);
        magicProgressBar.setPercent(0);
    }

    @Override
    public void onTaskCancelled(List<MultiItemEntity> result) {
        safeScanTask = null;

        // While the screen is finishing, the views are left alone.
        if (isFinishing()) return;
        onComplete(result);
        magicProgressBar.setPercent(0);
    }


    /**
     * Stores the result. If processes were last killed over 90 seconds ago, it adds one checked
     * entry per app from getCleanList to the process group; a kill 60 seconds ago adds none.
     * totalSize is then recomputed from the whole tree, replacing the sums made during the scan
     * and in getCleanList. A total of zero gives the cleaned state, any other total the complete
     * state.
     */
    private void onComplete(List<MultiItemEntity> result) {
        junkGroupList = result;
        //扫描完成
        long lastTime = SPUtils.getInstance().getLong("phone_accelerate");
        if (TimeUtils.getTimeSpan(TimeUtils.getNowMills(), lastTime, TimeConstants.SEC) > 90) {
            //清理测试
            List<AppProcessInfo> cleanList = getCleanList();
            // The process group is located by the fixed index TrashGroup.PROCESS, so the scan
            // result must hold that group at that position.
            TrashGroup first = (TrashGroup) junkGroupList.get(TrashGroup.PROCESS);
            for (AppProcessInfo appProcessInfo : cleanList) {
                TrashType type = new TrashType();
                type.setAppProcessInfo(appProcessInfo).setTitle(appProcessInfo.getAppName()).setSize(appProcessInfo.getMemory()).setCheck(true);
                first.addSubItem(type);
            }

        }

        // The bar is filled before the header switches state; the finish and cancel callbacks
        // reset it to zero after this method returns.
        magicProgressBar.setPercent(1f);
        getTotalSize(junkGroupList);
        if (totalSize == 0) {
            state = CLEAN;
        } else {
            state = COMPLETE;
        }
        movingDotView.stopClean();
        stopSectorAnim();
        scanStateChange(state);
    }
    
    //演示清理测试
    private List<AppProcessInfo> getCleanList() {
        List<AppProcessInfo> appProcessInfos = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        long end = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -12);
        long start = cal.getTimeInMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager)
                this.getSystemService(Context.USAGE_STATS_SERVICE);
        // Asks for daily usage stats over the minute before now; the twelve-hour start computed
        // above is not passed. Packages named com.iclean or containing "android", packages with no
        // app info, and system apps are skipped. Each remaining package becomes a checked
        // AppProcessInfo.
        List<UsageStats> lists = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, end - 60 * 1000, end);
        int size = lists.size();
        for (int i = 0; i < lists.size(); i++) {
            UsageStats us = lists.get(i);
            ALog.i(us.getPackageName());
            if (TextUtils.equals(us.getPackageName(), "com.iclean") || us.getPackageName().contains("android")) {
                continue;
            }
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo(us.getPackageName());
            if (appInfo == null || appInfo.isSystem()) {
                continue;
            }
            long memory = 0L;
            // The memory figure comes from the package file length. Above 204800000 bytes the
            // length is used as is. Otherwise it is multiplied by 3, 4 or 5, since nextInt(3)
            // yields 0 to 2: a 50,000,000-byte package gives 150,000,000 to 250,000,000.
            if (FileUtils.getFileLength(appInfo.getPackagePath()) > 204800000L) {
                //如果大于200M,直接本身大小
                memory = FileUtils.getFileLength(appInfo.getPackagePath());
            } else {
                Random rand = new Random();
                memory = (rand.nextInt(3) + 3) * FileUtils.getFileLength(appInfo.getPackagePath());
            }
            totalSize += memory;

            AppProcessInfo appProcessInfo = new AppProcessInfo();
            appProcessInfo.setAppName(appInfo.getName());
            appProcessInfo.setProcessName(appInfo.getPackageName());
            appProcessInfo.setIcon(appInfo.getIcon());
            appProcessInfo.setMemory(memory);
            appProcessInfo.setCheck(true);
            appProcessInfos.add(appProcessInfo);
            // Moves the bar through its last tenth, with size counting skipped packages too: with
            // 10 entries, index 5 gives 0.9 + 0.1 × 0.5 = 0.95.
            magicProgressBar.setPercent(0.9f + 0.1f * (i * 1f / size));
        }
        return appProcessInfos;
    }
    
    @Override
    public void onCurrentSize(long size) {
        // Reports may come from a worker thread, so the update is posted to the UI thread. This
        // running total lasts only until getTotalSize replaces it at the end of the scan.
        runOnUiThread(() -> {
            totalSize += size;
            setTotalSize();
        });
    }

    @Override
    public void onCurrentPercent(float percent) {
        runOnUiThread(() -> {
            magicProgressBar.setPercent(percent);
        });
    }

    private void setTotalSize() {
        // The helper returns the number and the unit as two strings, shown in separate views.
        String[] size = MyUtils.byte2FitMemorySize2(totalSize);
        mTvJunkNum.setText(size[0]);
        mTvJunkUnit.setText(size[1]);
    }

    /**
     * 计算扫描结果大小
     */
    private void getTotalSize(List<MultiItemEntity> childNodes) {
        // Each top-level item is cast to TrashGroup, so the list must hold only groups here. A
        // type that holds files adds the sum of its files, otherwise its own size: a type holding
        // files of 30 and 40 adds 70, whatever its own size is.
        totalSize = 0L;
        for (MultiItemEntity item : childNodes) {
            TrashGroup oneLevel = (TrashGroup) item;
            List<TrashType> twoLevel = oneLevel.getSubItems();
            if (twoLevel == null || twoLevel.isEmpty()) {
                continue;
            }
            for (TrashType type : twoLevel) {
                if (type.getSubItems() != null && type.getSubItems().size() > 0) {
                    //三级节点
                    for (TrashFile node : type.getSubItems()) {
                        totalSize += node.getSize();
                    }
                } else {
                    //二级节点
                    totalSize += type.getSize();
                }
            }
        }
        setTotalSize();
    }
    
    //扫描按钮点击监听
    private void scanClick() {
        // The cleaned state has no branch, so a tap then does nothing. In the running state the
        // tap only cancels; the state changes later, when onTaskCancelled calls onComplete.
        switch (state) {
            case NORMAL:
                state = RUNNING;
                scanStateChange(state);
                movingDotView.startClean();
                startSectorAnim(mIvSector);
                safeScanTask = new SafeScanTask(this, this).perform();
                break;
            case RUNNING:
                if (safeScanTask != null) {
                    safeScanTask.cancelTask();
                }
                break;
            case COMPLETE:
                // The header views are hidden and the app bar is expanded before cleaning; the
                // clean starts only when the expand animation ends.
                mTvScanState.setVisibility(View.INVISIBLE);
                mScanLayout.setVisibility(View.INVISIBLE);
                performExpandAnim(appBarLayoutHeight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        movingDotView.startClean();
                        startTurbineAnim(mIvTurbine);
                        cleanTask();
                    }
                });
                break;
        }
    }
    
    //不同扫描状态的绘制
    final void scanStateChange(int state) {
        // Each state sets the status bar colour, the header background, the scrim colour, and the
        // button's text, colour and left icon. setBounds is required because setCompoundDrawables
        // draws a drawable only if its bounds are set. The normal and cleaned states reset the
        // counter to 0.00 B; the running state leaves it to onCurrentSize.
        switch (state) {
            case NORMAL://正常
                BarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
                mCollapsingToolbarLayout.setBackgroundResource(R.drawable.gradient_blue_bg);
                mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.dark_blue));
                mTvScan.setText(R.string.star_scan);
                mTvScan.setTextColor(getResources().getColor(R.color.light_blue));
                img = getResources().getDrawable(R.drawable.ic_scan_normal);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                mTvScan.setCompoundDrawables(img, null, null, null);
                mTvScanState.setText("还未扫描");
                mTvScanState.setClickable(false);
                mTvJunkNum.setText("0.00");
                mTvJunkUnit.setText("B");
                break;
            case RUNNING://扫描中
                BarUtils.setStatusBarColor(this, getResources().getColor(R.color.dark_orange));
                mCollapsingToolbarLayout.setBackgroundResource(R.drawable.gradient_orange_bg);
                mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.dark_orange));
                mTvScan.setText(R.string.stop_scan);
                mTvScan.setTextColor(getResources().getColor(R.color.gray));
                img = getResources().getDrawable(R.drawable.ic_scan_runing);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                mTvScan.setCompoundDrawables(img, null, null, null);
                mTvScanState.setText("已发现垃圾");
                mTvScanState.setClickable(false);
                break;
            case COMPLETE://可执行清理
                BarUtils.setStatusBarColor(this, getResources().getColor(R.color.dark_red));
                mCollapsingToolbarLayout.setBackgroundResource(R.drawable.gradient_red_bg);
                mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.dark_red));
                mTvScan.setText(R.string.immediately_clean_up);
                mTvScan.setTextColor(getResources().getColor(R.color.complete_red));
                img = getResources().getDrawable(R.drawable.ic_scan_complete);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                mTvScan.setCompoundDrawables(img, null, null, null);
                mTvScanState.setText("查看垃圾详情>");
                mTvScanState.setClickable(true);
                break;
            case CLEAN://清理完成
                BarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
                mCollapsingToolbarLayout.setBackgroundResource(R.drawable.gradient_blue_bg);
                mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.dark_blue));
                mTvScan.setText(R.string.no_trash);
                mTvScan.setTextColor(getResources().getColor(R.color.light_blue));
                img = getResources().getDrawable(R.drawable.ic_no_junk);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                mTvScan.setCompoundDrawables(img, null, null, null);
                mTvScanState.setText("已发现垃圾");
                movingDotView.stopClean();
                mTvScanState.setClickable(false);
                mTvJunkNum.setText("0.00");
                mTvJunkUnit.setText("B");
                break;
        }
    }

    /**
     * 安全清理后返回状态MainActivity
     */
    private void cleanTask() {
        Set<String> processSet = getProcessSet();
        // The paths are collected before the delete starts, and the same list goes to the media
        // scanner afterwards.
        List<String> trashList = getTrashList();
        CleanManager.getInstance().cleanJunksUsingObservable(trashList)
                .compose(RxUtil.io2main())
                .as(bindLifecycle())
                .subscribe(isSuccess -> {
                    // Only a scan that ran to the end stamps safe_scan, which initData reads to
                    // open in the cleaned state for the next 60 seconds.
                    if (fullScan) {
                        SPUtils.getInstance().put("safe_scan", TimeUtils.getNowMills());
                    }

                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    TrashGroup first = (TrashGroup) junkGroupList.get(TrashGroup.PROCESS);
                    // Kills each checked process entry. phone_accelerate is stamped only when the
                    // group has entries, which stops onComplete from adding processes again for
                    // the next 90 seconds.
                    if ((first.getSubItems() != null) && (first.getSubItems().size() > 0)) {
                        for (TrashType node : first.getSubItems()) {
                            if (node.isCheck()) {
                                activityManager.killBackgroundProcesses(node.getAppProcessInfo().getProcessName());
                            }
                        }
                        SPUtils.getInstance().put("phone_accelerate", TimeUtils.getNowMills());
                    }

                    // Rescanning the deleted paths lets the media store drop its records of files
                    // that are gone.
                    MediaScannerConnection.scanFile(this, trashList.toArray(new String[trashList.size()]), null, null);
                    movingDotView.stopClean();
                    stopTurbineAnim();
                    // When the collapse ends, the header is shown again, the state becomes cleaned
                    // and the success screen opens with the checked total; the failure toast below
                    // appears without waiting for the animation.
                    performCollapseAnim(appBarLayoutHeight, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mTvScanState.setVisibility(View.VISIBLE);
                            mScanLayout.setVisibility(View.VISIBLE);
                            state = CLEAN;
                            scanStateChange(state);
                            SuccessActivity.launchActivity(MainActivity.this, checkTotalSize, SuccessActivity.MAIN);
                        }
                    });
                    if (!isSuccess) {
                        ToastUtils.showShort("清理失敗");
                    }
                });
    }

    /**
     * 获取将要删除的文件集合
     * 扫描结果有3层结构 exp: 垃圾群组（安全清理）->垃圾名称->垃圾文件列表（微信->无效缓存文件列表）
     */
    private List<String> getTrashList() {
        // Handles three kinds of item: groups, and types or files standing alone in the list. An
        // expanded group or type is skipped because its children sit in the list as items of their
        // own and are collected there, so each checked path is added once. Only checked leaves
        // count: the files under a type that has files, otherwise the type's own path.
        List<String> trashList = new ArrayList<>();
        for (MultiItemEntity item : junkGroupList) {
            if (item instanceof TrashGroup) {
                TrashGroup oneLevel = (TrashGroup) item;
                if (oneLevel.isExpanded())
                    continue;
                if (oneLevel.getSubItems() == null || oneLevel.getSubItems().isEmpty())
                    continue;
                for (TrashType type : oneLevel.getSubItems()) {
                    if (type.getSubItems() != null && type.getSubItems().size() > 0) {
                        //三级节点
                        for (TrashFile node : type.getSubItems()) {
                            if (node.isCheck()) {
                                trashList.add(node.getPath());
                            }
                        }
                    } else {
                        //二级节点
                        if (type.isCheck()) {
                            trashList.add(type.getPath());
                        }
                    }
                }
            } else if (item instanceof TrashType) {
                TrashType type = (TrashType) item;
                if (type.getSubItems() != null && type.getSubItems().size() > 0) {
                    //三级节点
                    if (type.isExpanded()){
                        continue;
                    }
                    for (TrashFile node : type.getSubItems()) {
                        if (node.isCheck()) {
                            trashList.add(node.getPath());
                        }
                    }
                } else {
                    //二级节点
                    if (type.isCheck()) {
                        trashList.add(type.getPath());
                    }
                }
            } else if (item instanceof TrashFile) {
                TrashFile node = (TrashFile) item;
                if (node.isCheck()) {
                    trashList.add(node.getPath());
                }
            }
        }
        return trashList;
    }

    /**
     * 获取需要杀死的进程
     */
    private Set<String> getProcessSet() {
        // Uses the same process group index as onComplete and cleanTask; the set drops repeated
        // process names.
        TrashGroup first = (TrashGroup) junkGroupList.get(TrashGroup.PROCESS);
        Set<String> processList = new HashSet<>();
        if ((first.getSubItems() != null)) {
            for (TrashType node : first.getSubItems()) {
                if (node.isCheck()) {
                    processList.add(node.getAppProcessInfo().getProcessName());
                }
            }
        }
        return processList;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A scan is cancelled when the screen closes, and onTaskCancelled then skips view updates.
        // A screen only put in the background lets it run on.
        if (isFinishing() && safeScanTask!=null){
           safeScanTask.cancelTask();
           safeScanTask = null;
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a scan that onStop left running because the screen was not finishing at that
        // point.
        if (safeScanTask!=null){
            safeScanTask.cancelTask();
            safeScanTask = null;
        }
        if (movingDotView!=null){
            movingDotView.stopClean();
        }
    }

    private void initDatabase() {
        // The import runs only when rule.db is absent from the database directory.
        File file = getDatabasePath("rule.db");
        if (file.exists()){
            return;
        }
        final AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Both JSON files are read as streams, one object at a time, so a whole array is never
            // held in memory. Each row is inserted in its own transaction, and its new id is
            // emitted; the subscriber ignores it.
            InputStreamReader in = new InputStreamReader(getAssets().open("rule.json"), "UTF-8");

            JSONReader reader = new JSONReader(in);
            reader.startArray();
            RuleDao dao = db.getRuleDao();

            while(reader.hasNext()) {
                RuleEntity rule = reader.readObject(RuleEntity.class);

                db.runInTransaction(() -> {
                    long id = dao.insert(rule);
                    emitter.onNext("rule" + id);
                });
            }
            reader.endArray();
            reader.close();
            in.close();

            reader = new JSONReader(new InputStreamReader(getAssets().open("pkg_info.json"), "UTF-8"));
            reader.startArray();
            PkgInfoDao pkgInfoDao = db.getPkgInfoDao();
            while (reader.hasNext()) {
                PkgInfoEntity pkgInfoEntity = reader.readObject(PkgInfoEntity.class);

                db.runInTransaction(() -> {
                    long id = pkgInfoDao.insert(pkgInfoEntity);
                    emitter.onNext("pkg" + id);
                });
            }
            reader.endArray();
            reader.close();

            // Completing after both files ends the stream; any failure while reading or inserting
            // is only logged by the subscriber.
            emitter.onComplete();
        }).compose(RxUtil.io2main())
            .as(bindLifecycle())
                .subscribe(o->{}, e -> ALog.e(e));
    }

    //双击才退出

    private long firstTime = 0;
    @Override

    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Two back presses within 2000 ms end the process. A press at 0 ms shows a toast and
        // stores the time; a second press at 1500 ms kills the process, while one at 2500 ms only
        // shows the toast again and restarts the window.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - firstTime >2000)
            {
                ToastUtils.showShort("再按一次退出");
                firstTime=System.currentTimeMillis();
            }
            else
            {
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0) ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning true consumes the back press, so the default handling never finishes the
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
