/* Stand-in for anastr's SpeedView (not served by any reachable registry): only the members this app calls. */
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A plain gauge from 0 to 100: an arc filled up to the current speed, with the speed written in its middle. */
public class SpeedView extends View {
    private static final float MAX_SPEED = 100f;
    private float speed;
    private float currentSpeed;
    private ValueAnimator animator;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    /** Moves the needle to {@code speed} over two seconds. */
    public void speedTo(float speed) {
        speedTo(speed, 2000);
    }

    /** Moves the needle to {@code speed} (kept within 0..100) over {@code moveDuration} milliseconds. */
    public void speedTo(float speed, long moveDuration) {
        this.speed = Math.max(0f, Math.min(MAX_SPEED, speed));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentSpeed, this.speed);
        animator.setDuration(moveDuration);
        animator.addUpdateListener(a -> {
            currentSpeed = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The speed last asked for (the needle may still be moving towards it). */
    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, arcPaint);
        arcPaint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
        canvas.drawArc(oval, 135, 270 * currentSpeed / MAX_SPEED, false, arcPaint);
        canvas.drawText(Math.round(currentSpeed) + "", oval.centerX(), oval.centerY() + textPaint.getTextSize() / 3, textPaint);
    }
}
