/*
 * TextView that draws a circular badge around its text and can animate a progress ring. onDraw
 * paints the inner fill, the outline, then the text through super.onDraw, then the arc on top, all
 * with one shared Paint. start resets progress and posts progressChangeTask, which raises progress
 * one step at a time, redraws, calls the listener and reposts itself until progress reaches 100;
 * stop removes the pending task. The colour, width and progress setters call invalidate so the
 * next frame shows the change.
 */
package com.velmedex.loveclear.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A text in a circle: a filled inner circle, an outline and a progress arc around the text. start()
 * runs the progress from 0 to 100 over timeMillis.
 */
public class CircleTextProgressbar extends AppCompatTextView {

    /**
     * 进度类型
     */
    public enum ProgressType {
        /**
         * 从0到100
         */
        COUNT
    }

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    private int inCircleColor = Color.TRANSPARENT;//内圆颜色
    private int outLineColor = Color.BLACK;//边框颜色
    private int outLineWidth = 2;//边框宽度
    private int progressColor = Color.BLUE;//进度条颜色
    private int progressLineWidth = 8;//进度条宽度

    private ProgressType mProgressType = ProgressType.COUNT;
    private int progress;//0~100
    private long timeMillis = 3000;//走完一圈的时长

    private int listenerWhat;
    private OnCountdownProgressListener mCountdownProgressListener;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mArcRect = new RectF();

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Taking the smaller side keeps the circle inside a non-square view; e.g. 100 x 80 gives
        // radius 40.
        float radius = Math.min(getWidth(), getHeight()) / 2f;

        // 内圆
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(inCircleColor);
        canvas.drawCircle(centerX, centerY, radius - outLineWidth, mPaint);

        // 边框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(outLineWidth);
        mPaint.setColor(outLineColor);
        // A stroke is centred on its path, so drawing at radius minus half the width puts the
        // outer edge on the view edge: with radius 40 and width 2 the line spans 38 to 40.
        canvas.drawCircle(centerX, centerY, radius - outLineWidth / 2f, mPaint);

        // 文字
        super.onDraw(canvas);

        // 进度条，从顶部顺时针
        mPaint.setStrokeWidth(progressLineWidth);
        // The style is still STROKE from the outline step; the arc depends on that order.
        mPaint.setColor(progressColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Continuing the example, 40 - 2 - 8/2 = 34, so an 8-wide ring spans 30 to 38, just inside
        // the outline.
        float arcRadius = radius - outLineWidth - progressLineWidth / 2f;
        mArcRect.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
        // Starts at -90 degrees (the top) and sweeps 3.6 degrees per unit, so progress 25 draws a
        // quarter circle.
        canvas.drawArc(mArcRect, -90, 360 * progress / 100f, false, mPaint);
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
        invalidate();
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setOutLineWidth(int outLineWidth) {
        this.outLineWidth = outLineWidth;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressType(ProgressType progressType) {
        this.mProgressType = progressType;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listenerWhat = what;
        this.mCountdownProgressListener = listener;
    }

    /**
     * Starts from 0 and moves one step every timeMillis / 100, reporting each step; stops after
     * 100.
     */
    public void start() {
        // Removing any pending step first keeps a second start from running two chains at double
        // speed.
        stop();
        progress = 0;
        invalidate();
        // The step delay uses integer division: the default 3000 ms gives 30 ms per step, 100
        // steps in all.
        postDelayed(progressChangeTask, timeMillis / 100);
    }

    /**
     * 停止，不再回调
     */
    public void stop() {
        removeCallbacks(progressChangeTask);
    }

    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            switch (mProgressType) {
                case COUNT:
                    progress++;
                    break;
            }
            invalidate();
            if (mCountdownProgressListener != null) {
                mCountdownProgressListener.onProgress(listenerWhat, progress);
            }
            // Checked after the increment, so the listener sees 1 through 100 and the final call
            // reports 100 with no further post.
            if (progress < 100) {
                postDelayed(this, timeMillis / 100);
            }
        }
    };
}
