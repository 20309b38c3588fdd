/*
 * Applies index-based focus stepping to a single-row or single-column list. Arrows along the
 * orientation move one position, and any result outside 0 to itemCount-1 keeps focus on the
 * current view. A failed downward search tries the next position.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (focusDirection == View.FOCUS_DOWN) {
            // This step ignores orientation, so in a horizontal list a failed down search also
            // moves to the next item.
            int nextFocusPosition = getPosition(focused) + 1;
            if (findViewByPosition(nextFocusPosition) != null) {
                return findViewByPosition(nextFocusPosition);
            }
            return focused;
        }
        return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int focusDirection) {
        int itemCount = getItemCount();
        int focusPos = getPosition(focused);
        int finalPos;
        // Only arrows along the orientation axis move by one. Cross-axis arrows keep focusPos, so the
        // same index is returned.
        switch (getOrientation()) {
            case LinearLayoutManager.HORIZONTAL:
                if (focusDirection == View.FOCUS_LEFT) {
                    finalPos = focusPos - 1;
                } else if (focusDirection == View.FOCUS_RIGHT) {
                    finalPos = focusPos + 1;
                } else
                    finalPos = focusPos;
                break;
            case LinearLayoutManager.VERTICAL:
                if (focusDirection == View.FOCUS_UP) {
                    finalPos = focusPos - 1;
                } else if (focusDirection == View.FOCUS_DOWN) {
                    finalPos = focusPos + 1;
                } else
                    finalPos = focusPos;
                break;
            default:
                finalPos = focusPos;
                break;

        }
        // Both ends keep the current view, with no clamping to the last item. With 5 items, right
        // from position 4 gives 5 and focus stays put.
        if (finalPos < 0 || finalPos >= itemCount)
            return focused;
        // A null result, for a position not laid out, lets the normal focus search run.
        return findViewByPosition(finalPos);
    }
}
