/*
 * Text view that shows the current time and refreshes it on each whole second of uptime. The
 * constructor creates the calendar, registers an observer on system settings and picks a 12- or
 * 24-hour pattern from DateFormat.is24HourFormat. The observer re-reads that pattern on any
 * settings change. Attaching starts a self-rescheduling ticker. Detaching sets the detached flag,
 * which stops the ticker at its next run, and unregisters the observer. A later attach registers
 * the observer again and starts a fresh ticker.
 */
package com.dorravik.newvideotwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Calendar;

public class DigitalClockEx extends AppCompatTextView {

    Calendar calendar;
    private SettingsObserver settingsObserver;
    String timeFormat;
    private boolean detached = false;

    public DigitalClockEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void init() {
        // Make sure we show the correct time
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // Listen for format changes
        settingsObserver = new SettingsObserver();
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);

        // Update the formatting (24/12 hours)
        updateTimeFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        // The observer released at detach listens again on a later attach.
        if (detached) {
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, settingsObserver);
        }
    	// Must be cleared before ticker.run below, or the first tick after a re-attach would skip
    	// the update and never reschedule.
    	detached = false; 
        super.onAttachedToWindow();

        // Start ticking
        handler = new Handler();

        ticker = new Runnable() {
            @Override
            public void run() {
            	if (!detached) { 
	                calendar.setTimeInMillis(System.currentTimeMillis());
	                setText(DateFormat.format(timeFormat, calendar));
	                invalidate();
	                long now = SystemClock.uptimeMillis();
	                // Aligns the next tick to a whole second: now 12345 gives 12345 % 1000 = 345,
	                // so next is 12345 + 655 = 13000; now 13000 gives 14000, never the same
	                // instant.
	                long next = now + (1000 - now % 1000);
	
	                handler.postAtTime(ticker, next);
            	}
            }
        };
        // Runs the first tick at once, so the time shows on attach rather than up to a second
        // later.
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback already posted is not removed; when it runs it sees detached and returns
        // without posting itself again, which ends the loop.
        detached = true;
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    /**
     * Update time format whenever user changes the 12/24 hr setting.
     */
    @SuppressLint("NewApi")
    private class SettingsObserver extends ContentObserver {

        public SettingsObserver() {
            // The Handler is created on the constructing thread, so onChange is delivered on that
            // thread's looper.
            super(new Handler());
        }

        @SuppressLint("NewApi")
		@Override
        public void onChange(boolean selfChange) {
            updateTimeFormat();
        }
    }

    private void updateTimeFormat() {
        boolean format24 = get24HourMode();
        // The 12-hour pattern appends the am/pm marker through "aa"; the 24-hour pattern has none.
        timeFormat = (format24) ? "k:mm" : "h:mm aa";
    }

    private Handler handler;
    private Runnable ticker;

    @SuppressLint("NewApi")
	@Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services instead of the parent text view's.
        event.setClassName(DigitalClockEx.class.getName());
    }

    @SuppressLint("NewApi")
	@Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DigitalClockEx.class.getName());
    }
}
