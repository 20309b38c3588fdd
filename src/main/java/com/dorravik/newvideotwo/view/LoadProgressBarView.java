/*
 * Built only from XML. Passing progressBarStyleHorizontal as the default style gives a horizontal
 * bar rather than ProgressBar's default spinner.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The update download's progress bar in the floating window (float_progress).
 */
public class LoadProgressBarView extends ProgressBar {
    public LoadProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
