// A small working replacement for the FlatTimeCollection library's HourGlassView, written for
// this project: a drawn hourglass whose sand runs from the top bulb to the bottom one over the
// time given to start(). It reads no XML attributes.
package com.github.anastr.flattimelib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class HourGlassView extends View {

    private final Paint glassPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /** How much sand has run down: 0 = all in the top bulb, 1 = all in the bottom bulb. */
    private float progress;
    private ValueAnimator animator;

    public HourGlassView(Context context) {
        this(context, null);
    }

    public HourGlassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourGlassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        glassPaint.setStyle(Paint.Style.STROKE);
        glassPaint.setStrokeJoin(Paint.Join.ROUND);
        glassPaint.setColor(Color.parseColor("#455A64"));
        sandPaint.setStyle(Paint.Style.FILL);
        sandPaint.setColor(Color.parseColor("#FFB300"));
    }

    /** Refills the top bulb and lets the sand run down over the given time. */
    public void start(long timeInMillisecond) {
        stopAnimator();
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0L, timeInMillisecond));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Stops the sand and refills the top bulb. */
    public void stop() {
        stopAnimator();
        progress = 0f;
        invalidate();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float stroke = Math.max(2f, Math.min(width, height) * 0.04f);
        glassPaint.setStrokeWidth(stroke);

        // Each bulb is a triangle meeting the other at the neck in the middle.
        float left = getPaddingLeft() + stroke;
        float right = getPaddingLeft() + width - stroke;
        float top = getPaddingTop() + stroke;
        float bottom = getPaddingTop() + height - stroke;
        float centerX = (left + right) / 2f;
        float neckY = (top + bottom) / 2f;
        float halfWidth = (right - left) / 2f;
        float bulbHeight = neckY - top;

        // Top sand: a triangle down to the neck. Its area grows with the square of its height, so
        // a fraction f of the sand stands sqrt(f) of the bulb high.
        float remaining = 1f - progress;
        if (remaining > 0f) {
            float level = bulbHeight * (float) Math.sqrt(remaining);
            float levelHalfWidth = halfWidth * level / bulbHeight;
            path.reset();
            path.moveTo(centerX - levelHalfWidth, neckY - level);
            path.lineTo(centerX + levelHalfWidth, neckY - level);
            path.lineTo(centerX, neckY);
            path.close();
            canvas.drawPath(path, sandPaint);
        }

        // Bottom sand: a mound on the bottom whose height is proportional to the sand run down.
        float moundHeight = bulbHeight * progress;
        if (moundHeight > 0f) {
            path.reset();
            path.moveTo(left, bottom);
            path.lineTo(right, bottom);
            path.lineTo(centerX, bottom - moundHeight);
            path.close();
            canvas.drawPath(path, sandPaint);
        }

        // The falling stream, while sand is running.
        if (animator != null && animator.isRunning() && remaining > 0f) {
            sandPaint.setStrokeWidth(stroke / 2f);
            canvas.drawLine(centerX, neckY, centerX, bottom - moundHeight, sandPaint);
        }

        // The glass: caps at top and bottom and the two bulbs.
        path.reset();
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(centerX, neckY);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.lineTo(centerX, neckY);
        path.close();
        canvas.drawPath(path, glassPaint);
    }
}
