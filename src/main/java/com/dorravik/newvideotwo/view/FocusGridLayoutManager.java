/*
 * Makes arrow keys move grid focus by adapter position instead of by screen geometry. Left and
 * right move one index, and up and down move one span count, starting from the focused view's
 * position. onInterceptFocusSearch picks the target before the normal search and keeps focus in
 * place when the target is out of range. The exception is down past the end, which jumps to the
 * last item. onFocusSearchFailed handles a failed downward search by trying the view one row
 * below.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorravik.newvideotwo.logging.LogUtil;

/**
 * 按方向键时在网格内移动焦点的GridLayoutManager
 */

public class FocusGridLayoutManager extends GridLayoutManager {

    private static final String TAG = FocusGridLayoutManager.class.getSimpleName();

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * 向下查找失败时，返回下一行同列位置的View，没有则保持当前View
     *
     * @param focused        当前获取焦点的View
     * @param focusDirection 焦点移动的方向
     * @param recycler       recycler
     * @param state          state
     * @return 下一个选择的View
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (focusDirection == View.FOCUS_DOWN) {
            // Only a failed downward search is handled here: the target is one row down. If there
            // is no view there, focus stays where it is.
            int nextFocusPosition = getPosition(focused) + getSpanCount();
            if (findViewByPosition(nextFocusPosition) != null) {
                return findViewByPosition(nextFocusPosition);
            }
            return focused;
        }
        return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
    }

    /**
     * 根据焦点移动的方向计算下一个位置，并返回该位置的View
     *
     * @param focused        当前获取焦点的View
     * @param focusDirection 焦点移动的方向
     * @return 下一个位置的View；向下越过末尾时为最后一项，其他越界时返回当前View
     */
    @Override
    public View onInterceptFocusSearch(View focused, int focusDirection) {
        LogUtil.i(TAG, "onInterceptFocusSearch , focused = " + focused + " direction = " + focusDirection);
        int spanCount = getSpanCount();
        int itemCount = getItemCount();
        int focusPos = getPosition(focused);
        int finalPos;
        switch (focusDirection) {
            case View.FOCUS_LEFT:
                // Stepping by index wraps across rows. With 4 spans, left from position 4 lands on
                // 3, the end of the previous row.
                finalPos = focusPos - 1;
                break;
            case View.FOCUS_RIGHT:
                finalPos = focusPos + 1;
                break;
            case View.FOCUS_UP:
                finalPos = focusPos - spanCount;
                break;
            case View.FOCUS_DOWN:
                finalPos = focusPos + spanCount;
                // A short last row is still reachable. With 4 spans and 10 items, down from 7
                // gives 11, which is clamped to 9.
                if (finalPos >= itemCount) {
                    finalPos = itemCount - 1;
                    return findViewByPosition(finalPos);
                }
                break;
            default:
                // Other directions, such as FOCUS_FORWARD, keep the current index, so the focused
                // position is looked up again.
                finalPos = focusPos;
                break;

        }
        // Up from the first row gives a negative index, and focus stays on the current view.
        if (finalPos < 0) {
            return focused;
        }
        if (finalPos >= itemCount) {
            return focused;
        }
        // findViewByPosition returns null for a position that is not currently laid out, and a
        // null result lets RecyclerView continue with its normal focus search.
        return findViewByPosition(finalPos);
    }
}
