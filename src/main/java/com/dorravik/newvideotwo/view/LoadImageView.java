/*
 * ImageView that rescales its XML size and margins with ScreenUtil factors. The constructor reads
 * a width and height from StyleableAttrs.tabAttrs at indices 1 and 2, then scales width by the
 * width factor and height by the height factor. The first measure pass scales the margins in
 * place, overrides width and height when they are positive, and sets the params back. Two one-shot
 * flags make both steps run at most once per instance, since repeating them would scale the values
 * twice.
 */
package com.dorravik.newvideotwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.res.styles.StyleableAttrs;
import com.dorravik.newvideotwo.util2.ScreenUtil;

@SuppressLint("AppCompatCustomView")
public class LoadImageView extends ImageView {
    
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
        // Guards the single read and scale of the attributes.
        if (!attrsLoaded) {
            attrsLoaded = true;
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.tabAttrs);
            // Indices 1 and 2 of tabAttrs are read as width and height; a missing attribute yields
            // 0 before scaling.
            layoutWidth = (int) array.getLayoutDimension(1, 0);
            layoutHeight = (int) array.getLayoutDimension(2, 0);
            array.recycle();
            layoutWidth = (int)ScreenUtil.scaleWidth(layoutWidth);
            layoutHeight = (int)ScreenUtil.scaleHeight(layoutHeight);
        }
    }
    
    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    public LoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!marginsApplied) {
            // Marked done before setLayoutParams, whose layout request leads to another measure
            // that must not scale the margins a second time.
            marginsApplied = true;
            ViewGroup.LayoutParams p = this.getLayoutParams();
            if (p != null && p instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams)p;
                convertMargins(m);
                // A non-positive scaled value keeps the width or height already in the params.
                if (layoutWidth > 0)
                    p.width = layoutWidth;
                if (layoutHeight > 0)
                    p.height = layoutHeight;
            }
            // Reapplying the params makes the new margins and size take effect in the next layout
            // pass.
            this.setLayoutParams(p);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
