/*
 * Shows the splash layout and fades its root view from 30% to full opacity over one second. When
 * the fade ends it opens AdActivity and finishes itself, and the Back key is consumed meanwhile so
 * the splash cannot be left early.
 */
package com.velmedex.loveclear.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.ui.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        View rootView = findViewById(R.id.rootView);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade is cleared before navigating, so the finishing activity holds no
                // running animation.
                animation.cancel();
                rootView.clearAnimation();
                launchActivity(AdActivity.class);
                killMyself();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(alphaAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks Back as handled, so the activity is not closed while the fade runs;
        // other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
