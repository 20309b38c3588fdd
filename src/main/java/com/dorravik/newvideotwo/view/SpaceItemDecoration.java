/*
 * Adds a gap to the right of every RecyclerView item, sized by passing space through
 * ScreenUtil.scaleHeight. The other three sides get no offset.
 */
package com.dorravik.newvideotwo.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorravik.newvideotwo.util2.ScreenUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {  
	private int space;	
	public SpaceItemDecoration(int space){
		this.space=space;
	}
	@Override
	public void getItemOffsets(Rect outRect, View view,
			RecyclerView parent, RecyclerView.State state) {
		 outRect.right = (int) ScreenUtil.scaleHeight(space);	
	}
}
