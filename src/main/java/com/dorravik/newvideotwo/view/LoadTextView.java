/*
 * A TextView with only the XML-inflation constructor, so layouts can name it; it adds no
 * behaviour.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The update download's percentage in the floating window (float_progress).
 */
public class LoadTextView extends TextView {
    public LoadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
