/*
 * Base activity that runs a fixed setup order: initView returns a layout, which is set and bound
 * with ButterKnife before the toolbar is set up; EventBus registration happens if the subclass
 * opts in, and then initData runs. onDestroy undoes it: it unbinds views, unregisters from
 * EventBus, clears the toolbar mark on the intent and stops every animator and animation. It also
 * offers helpers for subclasses: app bar height animations, two rotating image animations, and a
 * check and request for the usage-access permission, whose result comes back in onActivityResult.
 */
package com.velmedex.loveclear.ui.base;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.utils.Preconditions;
import com.velmedex.loveclear.utils.RxUtil;
import com.blankj.utilcode.util.ScreenUtils;
import com.uber.autodispose.AutoDisposeConverter;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements IActivity {

    /**
     * Set only when a layout was set; onDestroy unbinds it unless it is null or EMPTY.
     */
    private Unbinder mUnbinder;
    //权限请求
    protected final static int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 1101;
    protected Toolbar toolbar;
    protected AppBarLayout appBarLayout;
    /**
     * Both animators are created on first use and reused afterwards.
     */
    protected ValueAnimator expandValueAnimator;
    protected ValueAnimator collapseValueAnimator;
    /**
     * Loaded on first start and reused; cancelled in onDestroy.
     */
    protected Animation sectorAnimation;
    protected Animation turbineAnimation;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception other than InflateException is printed and ignored, so EventBus
        // registration and initData still run.
        try {
            int layoutResID = initView(savedInstanceState);
            //如果initView返回0,框架则不会调用setContentView(),当然也不会 Bind ButterKnife
            if (layoutResID != 0) {
                setContentView(layoutResID);
                //绑定到butterknife
                mUnbinder = ButterKnife.bind(this);
                initToolBar();
            }
        } catch (Exception e) {
            if (e instanceof InflateException) {
                throw e;
            }
            e.printStackTrace();
        }
        // Registration comes after view setup and before initData, so initData runs with the
        // subscription already active.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Runs whether or not a layout was set.
        initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟分析
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the analytics call in onResume, so each resume has a matching pause.
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化ToolBar,支持ActionBar的所有特性+自定义
     */
    private void initToolBar() {
        // The extra marks the intent once the toolbar is set up, so a second call with the same
        // intent skips the setup; onDestroy removes the mark.
        if (!getIntent().getBooleanExtra("isInitToolbar", false)) {
            getIntent().putExtra("isInitToolbar", true);
            appBarLayout = findViewById(R.id.appBarLayout);
            toolbar = findViewById(R.id.toolBar);
            setSupportActionBar(toolbar);
            // A layout without the toolbar id leaves toolbar null, and the title and navigation
            // setup is skipped.
            if (toolbar != null) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    toolbar.setNavigationIcon(R.drawable.ic_back);
                }
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                toolbar.setTitle(getTitle());//getTitle()的值是activity的android:label属性值
                // The navigation icon behaves the same as the back button.
                toolbar.setNavigationOnClickListener(v -> onBackPressed());
            }
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        startActivity(intent);
    }


    @Override
    public void launchActivity(@NonNull Class _class) {
        Preconditions.checkNotNull(_class);
        startActivity(new Intent(this, _class));
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Gives an AutoDispose converter from RxUtil for an Rx stream's as() call, tying the
     * subscription to this activity.
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxUtil.bindLifecycle(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EMPTY means there was nothing to bind, so it is not unbound.
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        mUnbinder = null;
        // Removing the mark lets a later onCreate with the same intent set up the toolbar again.
        getIntent().removeExtra("isInitToolbar");
        // Cancelling stops update callbacks that would otherwise keep resizing appBarLayout after
        // destroy.
        if (expandValueAnimator != null) {
            expandValueAnimator.cancel();
        }
        if (collapseValueAnimator != null) {
            collapseValueAnimator.cancel();
        }
        stopSectorAnim();
        stopTurbineAnim();
    }

    /**
     * Animates the app bar height from startValue up to the screen height over 1000 ms. For
     * example, with startValue 600 on a 1920-pixel screen the height goes from 600 to 1920. The
     * range and listener are fixed on the first call; later calls replay the same animator and
     * ignore new arguments.
     */
    protected void performExpandAnim(int startValue, AnimatorListenerAdapter animatorListenerAdapter) {
        if (expandValueAnimator == null) {
            expandValueAnimator = ValueAnimator.ofInt(startValue, ScreenUtils.getScreenHeight());
            expandValueAnimator.addUpdateListener(animation -> {
                int h = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                layoutParams.height = h;
                appBarLayout.setLayoutParams(layoutParams);
            });
            expandValueAnimator.setDuration(1000);
            // The listener is added only once, when the animator is built.
            expandValueAnimator.addListener(animatorListenerAdapter);
        }
        expandValueAnimator.start();
    }

    /**
     * Mirror of performExpandAnim: the height goes from the screen height down to endValue, and
     * the range and listener from the first call are kept.
     */
    protected void performCollapseAnim(int endValue, AnimatorListenerAdapter animatorListenerAdapter) {
        if (collapseValueAnimator == null) {
            collapseValueAnimator = ValueAnimator.ofInt(ScreenUtils.getScreenHeight(), endValue);
            collapseValueAnimator.addUpdateListener(animation -> {
                int h = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                layoutParams.height = h;
                appBarLayout.setLayoutParams(layoutParams);
            });
            collapseValueAnimator.addListener(animatorListenerAdapter);
            collapseValueAnimator.setDuration(1000);
        }
        collapseValueAnimator.start();
    }

    /**
     * The animation and its listener are built on the first call only, and the listener keeps the
     * view given then. That view is shown while the animation runs and hidden again when it ends.
     */
    protected void startSectorAnim(ImageView ivIsClear) {
        if (sectorAnimation == null) {
            sectorAnimation = AnimationUtils.loadAnimation(this, R.anim.sector_rotate);
            sectorAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ivIsClear.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivIsClear.clearAnimation();
                    ivIsClear.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        ivIsClear.startAnimation(sectorAnimation);
    }

    /**
     * Cancelling an animation that has started reaches onAnimationEnd, which hides the view;
     * before any start this does nothing.
     */
    protected void stopSectorAnim() {
        if (sectorAnimation != null) {
            sectorAnimation.cancel();
        }
    }

    /**
     * Same pattern as startSectorAnim, using the turbine_rotate animation.
     */
    protected void startTurbineAnim(ImageView ivIsClear) {
        if (turbineAnimation == null) {
            turbineAnimation = AnimationUtils.loadAnimation(this, R.anim.turbine_rotate);
            turbineAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ivIsClear.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivIsClear.clearAnimation();
                    ivIsClear.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        ivIsClear.startAnimation(turbineAnimation);
    }

    protected void stopTurbineAnim() {
        if (turbineAnimation != null) {
            turbineAnimation.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; the permission is checked again directly, and a toast
        // appears if it is still missing.
        if (requestCode == MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS) {
            if (!hasPermissionUsage()) {
                Toast.makeText(this, "未能开启部分App权限！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 是否拥有应用使用情况的权限
     */
    protected boolean hasPermissionUsage() {
        // Asks AppOpsManager for the usage-stats op mode for this app's uid and package.
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        // Below API 21 the check is skipped, and mode stays 0, which equals MODE_ALLOWED, so true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), getPackageName());
        }
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Shows a confirm dialog. The positive button opens the usage-access settings screen, except
     * below API 21 or when access is already granted. The negative button and a cancel only close
     * the dialog.
     */
    protected void requestUsageStats() {
        new MaterialDialog.Builder(this)
                .content("需要查看应用使用情况，是否去开启,否则无法清理干净？")
                .contentColorRes(R.color.black)
                .negativeText("取消")
                .positiveText("确定")
                .positiveColorRes(R.color.gray)
                .onPositive((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        return;
                    } else {
                        if (hasPermissionUsage()) {
                            return;
                        }
                        // Started for a result so that onActivityResult can check the permission
                        // again after the user returns.
                        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
                    }
                })
                .cancelable(true)
                .show();
    }
}
