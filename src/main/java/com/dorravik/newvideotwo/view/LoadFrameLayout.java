/*
 * FrameLayout that rescales its XML size and margins with ScreenUtil factors. Construction reads a
 * width and height from StyleableAttrs.tabAttrs at indices 1 and 2 and scales them once. The first
 * onMeasure scales the four margins in place (top and bottom by height, left and right by width),
 * replaces width and height with the scaled values when they are positive, and reapplies the
 * params. Later measures skip this step, so scaling happens at most once per instance.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.res.styles.StyleableAttrs;
import com.dorravik.newvideotwo.util2.ScreenUtil;

public class LoadFrameLayout extends FrameLayout {
    
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    private boolean attrsLoaded = false;
    private boolean marginsApplied = false;
    
    private void convertMargins(ViewGroup.MarginLayoutParams layoutParams) {
        layoutParams.bottomMargin = (int)ScreenUtil.scaleHeight(layoutParams.bottomMargin);
        layoutParams.topMargin = (int)ScreenUtil.scaleHeight(layoutParams.topMargin);
        layoutParams.leftMargin = (int)ScreenUtil.scaleWidth(layoutParams.leftMargin);
        layoutParams.rightMargin = (int)ScreenUtil.scaleWidth(layoutParams.rightMargin);
    }
    
    private void readAttributes(Context context, AttributeSet attrs) {
        // The flag keeps the attributes from being read and scaled a second time.
        if (!attrsLoaded) {
            attrsLoaded = true;
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.tabAttrs);
            // getLayoutDimension falls back to 0 when the attribute is missing, so only sizes
            // actually given in XML become candidates for the override.
            layoutWidth = (int) array.getLayoutDimension(1, 0);
            layoutHeight = (int) array.getLayoutDimension(2, 0);
            array.recycle();
            layoutWidth = (int)ScreenUtil.scaleWidth(layoutWidth);
            layoutHeight = (int)ScreenUtil.scaleHeight(layoutHeight);
        }
    }
    
    public LoadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    public LoadFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!marginsApplied) {
            // The flag is set before setLayoutParams, which requests another layout; without it
            // the margins would be scaled again on each measure and the factors would compound.
            marginsApplied = true;
            ViewGroup.LayoutParams p = this.getLayoutParams();
            if (p != null && p instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams)p;
                convertMargins(m);
                // Only positive scaled sizes replace the params, so a missing or non-positive size
                // leaves the XML width or height in place.
                if (layoutWidth > 0)
                    p.width = layoutWidth;
                if (layoutHeight > 0)
                    p.height = layoutHeight;
            }
            // Called even when the params are null or lack margins, so it always triggers a new
            // layout request.
            this.setLayoutParams(p);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
