/*
 * View that draws a pill-shaped track and, over it from the left edge, a filled part whose width
 * is the stored share of the view width.
 */
package com.velmedex.loveclear.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal rounded bar filled to the given share (0..1).
 */
public class MagicProgressBar extends View {

    private int backgroundColor = 0x4DFFFFFF;//底色，半透明白
    private int fillColor = Color.WHITE;//进度颜色

    private float percent;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public MagicProgressBar(Context context) {
        this(context, null);
    }

    public MagicProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Values outside 0..1 are drawn as the nearest end.
     */
    public void setPercent(float percent) {
        // Clamped, so 1.5 draws a full bar and -0.2 an empty one.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;

        mPaint.setColor(backgroundColor);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // Skipped at 0 so no fill is drawn at all; otherwise, e.g. width 200 and percent 0.3 fill
        // from x 0 to 60.
        if (percent > 0) {
            mPaint.setColor(fillColor);
            mRect.set(0, 0, getWidth() * percent, getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
