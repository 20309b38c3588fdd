/*
 * GridView with smooth scrollbar sizing turned off and a public measuring flag. The flag is true
 * from the start of a measure pass until the next layout pass begins, so other code can tell
 * whether a measure has run without a layout yet.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BaseGridView extends GridView {

    public boolean measuring;

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollbarEnabled(false);
    }
    
    public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSmoothScrollbarEnabled(false);
    }

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared before super.onLayout so code called back during layout already sees false.
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }
	
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before super.onMeasure so anything that call reaches during measurement already sees
        // true.
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    
    
}
