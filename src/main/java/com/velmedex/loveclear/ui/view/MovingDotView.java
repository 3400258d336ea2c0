package com.velmedex.loveclear.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots moving from left to right across the view while a scan or a clean runs.
 */
public class MovingDotView extends View {

    private static final int DOT_COUNT = 6;
    private static final long FRAME_DELAY = 30;//每帧间隔，毫秒

    /**
     * Positions as a share of the width (0..1), so they need no size before the first layout.
     */
    private float[] dotPositions = new float[DOT_COUNT];
    private boolean isMoving;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MovingDotView(Context context) {
        this(context, null);
    }

    public MovingDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public MovingDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * 开始移动
     */
    public void startClean() {
        removeCallbacks(moveTask);
        for (int i = 0; i < DOT_COUNT; i++) {
            dotPositions[i] = (float) i / DOT_COUNT;
        }
        isMoving = true;
        post(moveTask);
    }

    /**
     * 停止移动，未开始时调用也无妨
     */
    public void stopClean() {
        isMoving = false;
        removeCallbacks(moveTask);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopClean();
        super.onDetachedFromWindow();
    }

    private Runnable moveTask = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < DOT_COUNT; i++) {
                // Dots in different rows move at different speeds and start again at the left.
                dotPositions[i] += 0.01f * (1 + i % 3);
                if (dotPositions[i] > 1f) {
                    dotPositions[i] -= 1f;
                }
            }
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isMoving) {
            return;
        }
        float dotRadius = 3 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < DOT_COUNT; i++) {
            float y = getHeight() * (i + 1f) / (DOT_COUNT + 1);
            canvas.drawCircle(getWidth() * dotPositions[i], y, dotRadius, mPaint);
        }
    }
}
