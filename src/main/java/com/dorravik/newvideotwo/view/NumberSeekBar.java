/*
 * Every setter stores its value and calls invalidate. onDraw then places the time at the thumb's x
 * position whenever the text is visible or playback is paused, so a paused bar keeps its time even
 * with the text hidden. getPositionText maps progress over max onto the duration in milliseconds.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * A SeekBar that draws the position it stands for as time text over its thumb, while the text is
 * shown or playback is paused.
 */
public class NumberSeekBar extends SeekBar {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean textVisible = true;
    private boolean paused = false;
    private int duration = 0;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextVisiable(boolean visible) {
        textVisible = visible;
        invalidate();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDuration(int ms) {
        duration = ms;
        invalidate();
    }

    public void setPause(boolean pause) {
        paused = pause;
        invalidate();
    }

    /**
     * The position the bar stands for, as HH:mm:ss.
     */
    private String getPositionText() {
        // The long cast keeps duration times progress from overflowing int. For example, 3,725,000
        // ms at progress 50 of 100 gives 1862 s, shown as 00:31:02, and a max of 0 gives 00:00:00.
        // Hours are not wrapped, so from 100 on they take three digits.
        long seconds = getMax() > 0 ? (long) duration * getProgress() / getMax() / 1000 : 0;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((textVisible || paused) && getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float x = getPaddingLeft() + width * (float) getProgress() / getMax();
            // The baseline sits one text size above the bar's vertical centre.
            canvas.drawText(getPositionText(), x, getHeight() / 2f - paint.getTextSize(), paint);
        }
    }
}
