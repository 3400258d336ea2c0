/*
 * Runs the splash screen, which shows one ad and then opens MainActivity. Once phone, storage and
 * location permissions are granted, it sends a signed query to the ad server. The reply selects
 * either the server's own picture ad with a clickable five-second countdown or the ad SDK's splash
 * ad, and a server error also falls back to the SDK ad. When no ad can be shown, showNoAd waits
 * out a minimum splash time counted from fetchSplashADTime. The SDK path leaves through the
 * canJump gate, which it shares with onPause and onResume, so a dismissal that happens while the
 * screen is hidden waits until the screen returns.
 */
package com.velmedex.loveclear.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.AdType;
import com.velmedex.loveclear.ui.DownLoadService;
import com.velmedex.loveclear.ui.base.BaseActivity;
import com.velmedex.loveclear.ui.view.CircleTextProgressbar;
import com.velmedex.loveclear.utils.ALog;
import com.velmedex.loveclear.utils.MD5Util;
import com.velmedex.loveclear.utils.MyUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.meituan.android.walle.WalleChannelReader;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Locale;

public class AdActivity extends BaseActivity implements SplashADListener {
    /**
     * Minimum splash time when no ad shows. showNoAd waits until this many milliseconds have
     * passed since fetchSplashADTime, and the same value is passed to the SDK as its fetch
     * timeout.
     */
    private int minSplashTimeWhenNoAD = 3000;// 如果广告服务异常时，闪屏的维持时长，单位毫秒

    @BindView(R.id.circle_tv_progress_bar)
    CircleTextProgressbar circleTextProgressbar;
    @BindView(R.id.container)
    FrameLayout frameLayout;
    @BindView(R.id.iv_pic)
    ImageView mIvPic;

    /**
     * Set when the activity is built and set again in fetchSplashAD; showNoAd measures elapsed
     * time from it.
     */
    private long fetchSplashADTime = System.currentTimeMillis();// 开屏广告加载发起时间
    private static final int SHOW_AD_TIME = 5000;// 倒计时跳转时间，单位毫秒
    /**
     * next only leaves when this is already true, so the first call after the gate is cleared just
     * sets it.
     */
    public boolean canJump = false;
    /**
     * Runs on the main looper; onDestroy clears it so a delayed jump cannot fire after the screen
     * is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_ad;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        circleTextProgressbar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        circleTextProgressbar.setInCircleColor(getResources().getColor(R.color.transparent));
        circleTextProgressbar.setOutLineColor(getResources().getColor(R.color.transparent));
        circleTextProgressbar.setOutLineWidth(5);
        circleTextProgressbar.setProgressLineWidth(5);
        circleTextProgressbar.setProgressColor(getResources().getColor(R.color.colorPrimary));
        circleTextProgressbar.setTimeMillis(SHOW_AD_TIME);
        // The countdown reaching 100 means the 5000 ms have run out, so the screen leaves for the
        // main screen.
        circleTextProgressbar.setCountdownProgressListener(1, (what, progress) -> {
            if (progress == 100) {
                launchActivity(MainActivity.class);
                killMyself();
            }
        });
        // Tapping the countdown skips the ad: it stops the countdown, then leaves.
        circleTextProgressbar.setOnClickListener(v -> {
            circleTextProgressbar.stop();
            launchActivity(MainActivity.class);
            killMyself();
        });
        // Permission denial skips the ad request entirely and goes straight to the timed fallback
        // jump.
        PermissionUtils.permission(PermissionConstants.PHONE, PermissionConstants.STORAGE, PermissionConstants.LOCATION)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        getAdType();
                    }
                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("程序缺少必要的权限，将无法正常运行，请通过应用所需权限");
                        showNoAd();
                    }
                })
                .request();
    }

    /**
     * Example: if 1200 ms have passed since fetchSplashADTime, leftTime is 3000 - 1200 = 1800 ms;
     * after 3000 ms or more it is 0 and the jump is posted with no delay.
     */
    private void showNoAd(){
        // 获取开屏广告耗费时间
        long costTime = System.currentTimeMillis() - fetchSplashADTime;
        // 计算距离最小开屏展示时间还有多久
        long leftTime = costTime > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - costTime;

        handler.postDelayed(() -> {
            launchActivity(MainActivity.class);
            killMyself();
        }, leftTime);
    }

    /**
     * 获取广告信息
     */
    private void getAdType() {
        // Builds the query from fixed routing parameters, the channel read from the APK (or "ali"
        // when it is empty), the app key and the current time, then adds a sign computed from the
        // whole map and the secret key.
        String appkey = MyUtils.getMetaValue(this, "KEY_ID");
        String secretKey = MyUtils.getMetaValue(this, "SECRET_KEY");
        String channel = WalleChannelReader.getChannel(getApplicationContext());
        HashMap<String, String> map = new HashMap<>(16);
        map.put("f", "adsense");
        map.put("h", "getAdInfo");
        map.put("v", "1");
        map.put("market", TextUtils.isEmpty(channel) ? "ali" : channel);
        map.put("adType", "1");
        map.put("appkey", appkey);
        map.put("t", TimeUtils.getNowString());
        // If signing throws, the request is still sent, without a sign parameter.
        try {
            String md5String = MD5Util.getSign(map);
            String signature = MD5Util.getSignature(md5String, secretKey);
            map.put("sign", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkGo.<String>get("https://api.example/index.php")
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        AdType adType = JSON.parseObject(response.body(), AdType.class);
                        // Status 2 selects the server's own picture ad with the visible countdown.
                        // Status 1 or any other value, a non-200 code, and a network error all go
                        // to the SDK splash ad.
                        if (adType.getCode() == 200) {
                            if (adType.getData().getIsStatus() == 1) {
                                showTxAd();
                            } else if (adType.getData().getIsStatus() == 2) {
                                circleTextProgressbar.setVisibility(View.VISIBLE);
                                circleTextProgressbar.start();
                                showNativeAd(adType.getData());
                            }else {
                                showTxAd();
                            }
                        } else {
                            ALog.i(adType.getMessage());
                            showTxAd();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showTxAd();
                    }
                });
    }

    /**
     * 显示腾讯的广告
     */
    private void showTxAd() {
        String appId = MyUtils.getMetaValue(this, "APP_ID");
        String posId = MyUtils.getMetaValue(this, "POS_ID");
        fetchSplashAD(this, frameLayout, appId, posId, this, minSplashTimeWhenNoAD);
    }

    /**
     * 显示原生广告图片，点击后下载推广的应用
     */
    private void showNativeAd(AdType.DataBean dataBean) {
        // Hides the SDK container so that only the picture and the countdown show.
        frameLayout.setVisibility(View.GONE);
        Glide.with(this).load(dataBean.getLitpic()).apply(new RequestOptions().centerCrop()).into(mIvPic);
        // A tap starts DownLoadService with the link as the url and the title as the file name.
        // The listener is then removed, so later taps do nothing, even when the link was empty.
        mIvPic.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(dataBean.getLinkurl())) {
                Intent service = new Intent(this, DownLoadService.class);
                service.putExtra("url", dataBean.getLinkurl());
                service.putExtra("name", dataBean.getTitle());
                startService(service);
            }
            mIvPic.setOnClickListener(null);
        });

    }

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的Activity
     * @param adContainer   展示广告的大容器
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The SDK constructor starts fetching the ad into adContainer and reports back through
        // adListener, with fetchDelay as the fetch timeout.
        new SplashAD(activity, adContainer, appId, posId, adListener, fetchDelay);
        // Set after the request so that showNoAd's wait counts from when the ad fetch began.
        fetchSplashADTime = System.currentTimeMillis();
    }

    /**
     * When the ad is dismissed while the screen is in front, onResume has already set the gate, so
     * this leaves at once. After onPause has cleared the gate, this only sets it, and the next
     * onResume calls here again to finish the jump.
     */
    private void next() {
        if (canJump) {
            launchActivity(MainActivity.class);
            killMyself();
        } else {
            canJump = true;
        }
    }

    /**
     * 广告消失。
     */
    @Override
    public void onADDismissed() {
        next();
    }

    /**
     * 广告展示
     */
    @Override
    public void onADPresent() {

    }

    /**
     * 广告失败
     */
    @Override
    public void onNoAD(AdError adError) {
        ALog.i(String.format(Locale.CHINA, "LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        // An SDK failure falls back to the timed jump, counted from the last fetch.
        showNoAd();
    }

    /**
     * 广告被点击
     */
    @Override
    public void onADClicked() {
        ALog.i("onADClicked");
    }

    /**
     * 离开页面时禁止跳转，返回后在onResume里处理
     */
    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    /**
     * 从其他页面返回时，若已可跳转则调用next方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        // Set after the check so the first resume only opens the gate and does not jump.
        canJump = true;
    }

    /**
     * 开屏页禁止用户使用返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            // Returning true consumes the key, so the default handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
    }


    @Override
    public void onADExposure() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed jump from showNoAd.
        handler.removeCallbacksAndMessages(null);
    }
}
