/*
 * Grid tuned for D-pad navigation that assumes five columns. Up and down near the middle of the
 * screen page the content by a fixed smooth scroll and then move the selection ten items, which is
 * two rows. Until the delayed move runs, the lock flags make further up and down presses be
 * consumed and ignored. Left on the first column is swallowed. Right on the last column wraps to
 * the next item, paging down first when the selection is low on screen.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.util2.DisplayUtil;
import com.dorravik.newvideotwo.util2.ScreenUtil;

public class GrapeGridview extends BaseGridView {

	private String tag = "GrapeGridview";

	// spacing between rows, scaled to the screen height
	private int rowSpacingPx = 10;
	private int lastRowCount;
	private int currentRow;
	private int halfHeight;

	public GrapeGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp converted to pixels, then scaled by the ScreenUtil height factor; it shortens each
		// page scroll.
		rowSpacingPx = (int) ScreenUtil.scaleHeight(DisplayUtil.dpToPx(context, 10.0F));
	}

	public GrapeGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rowSpacingPx = (int) ScreenUtil.scaleHeight(DisplayUtil.dpToPx(context, 10.0F));
	}

	private Runnable scrollDown = new Runnable() {
		public void run() {
			// Moves the selection two rows down only if that index exists; otherwise the selection
			// stays where it is.
			if (getSelectedItemPosition() + 10 <= getCount() - 1)
				setSelection(getSelectedItemPosition() + 10);
		}
	};
	
	private Runnable scrollDownAndUnlock = new Runnable() {
		public void run() {
			if (getSelectedItemPosition() + 10 <= getCount() - 1)
				setSelection(getSelectedItemPosition() + 10);
			unlockKeys();
		}
	};
	
	private Runnable scrollUpAndUnlock = new Runnable() {
		public void run() {
			if (getSelectedItemPosition() - 10 >= 0)
				setSelection(getSelectedItemPosition() - 10);
			unlockKeys();
		}
	};
	
	/**
	 * Both flags are always set and cleared together, and the up/down checks test either one.
	 */
	private void unlockKeys() {
		keyBusy = false;
		scrollBusy = false;
	}
	
	private void lockKeys() {
		keyBusy = true;
		scrollBusy = true;
	}
	
	private boolean scrollBusy = false;
	private boolean keyBusy = false;
	
	private int getHalfHeight() {
		// The value is cached after the first call; 0 means it has not been computed yet.
		if (halfHeight > 0) return halfHeight;
		WindowManager systemService = (WindowManager) NewDTVApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		systemService.getDefaultDisplay().getMetrics(outMetrics);
		// For example, a 1080-pixel-tall display gives 540, the line against which the selected
		// cell's bottom edge is compared.
		halfHeight = outMetrics.heightPixels / 2;
		return halfHeight;
	}
	
	public boolean isSelectedInLowerHalf() {
		// False when there is no selected view, which sends up presses to the paging branch and
		// down presses to default handling.
		return getSelectedView() != null && getSelectedView().getBottom() > getHalfHeight();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Up: scroll a page back when the selection is in the upper half
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			// Releases of the up key are consumed here, so only presses drive paging.
			if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
			if (keyBusy || scrollBusy) return true;
			lockKeys();
			// Default one-row movement is kept when the selection is low on screen or among the
			// first ten items, which have no row two above.
			if (isSelectedInLowerHalf() || getSelectedItemPosition() <= 9) {
				unlockKeys();
				return super.dispatchKeyEvent(event);
			}
			// With a spacing of 10 this scrolls by -596 px over 800 ms; the selection moves up ten
			// and the lock is released 500 ms later.
			smoothScrollBy((rowSpacingPx - 606), 800);
			postDelayed(scrollUpAndUnlock, 500);
			return true;
		}
		
		// Down: scroll a page forward when the selection is in the lower half
		else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
			if (keyBusy || scrollBusy) return true;
			lockKeys();
			// Falls back to the default when the selection is high on screen or among the last ten
			// items; with 23 items, count - 11 = 12, so positions 13 to 22 fall back.
			if (!isSelectedInLowerHalf() || getSelectedItemPosition() > getCount() - 11) {
				unlockKeys();
				return super.dispatchKeyEvent(event);
			}
			// Mirrors the up case: scroll down by 606 minus the spacing, then move the selection
			// ten and unlock after 500 ms.
			smoothScrollBy((606 - rowSpacingPx), 800);
			postDelayed(scrollDownAndUnlock, 500);
			return true;

		}

		// Left: keep focus inside the grid on the first column
		else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

			// Positions 0, 5, 10 and so on form the first column; both press and release are
			// consumed there so focus cannot leave the grid to the left.
			if (getSelectedItemPosition() % 5 == 0) {
				return true;
			} else
				return super.dispatchKeyEvent(event);
		}
		// Right: on the last column, wrap to the next row
		else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return true;
			// Positions 4, 9, 14 and so on form the last column.
			if (getSelectedItemPosition() % 5 == 4) {
				// selection is in the lower half of the screen
				if (isSelectedInLowerHalf()) {
					if (getCount() % 5 != 0) {
						// For example, 23 items give 3 in the last row; 25 items give a full row
						// of 5.
						lastRowCount = getCount() % 5;
					} else {
						lastRowCount = 5;
					}

					currentRow = (getSelectedItemPosition() / 5) + 1;
					// currentRow * getNumColumns() - 1 is the row's last index, which equals the
					// position only when getNumColumns() is 5, matching the % 5 arithmetic used
					// above.
					if (getSelectedItemPosition() >= (currentRow * getNumColumns()) - 1) {
						// With 23 items the bound is 23 - 1 - 3 = 19. Position 9 pages down
						// because 19 <= 22, while position 14 does not because 24 > 22. This path
						// posts scrollDown without locking the keys and then still reaches the
						// default dispatch.
						if (getSelectedItemPosition() < getCount() - 1 - lastRowCount) {
							if (getSelectedItemPosition() + 10 <= getCount() - 1) {
								smoothScrollBy((606 - rowSpacingPx), 800);
								postDelayed(scrollDown, 500);
							}
						} else if (getSelectedItemPosition() + 1 < getCount()) {
							// Near the end of the grid, the selection wraps to the next item
							// without scrolling, and the event is consumed.
							setSelection(getSelectedItemPosition() + 1);
							return true;
						}
					}
				// selection is in the upper half of the screen
				} else {
					if (getCount() % 5 != 0) {
						lastRowCount = getCount() % 5;
					} else {
						lastRowCount = 5;
					}
					currentRow = (getSelectedItemPosition() / 5) + 1;
					if (getSelectedItemPosition() >= (currentRow * getNumColumns()) - 1) {
						// In the upper half there is no paging; the selection simply wraps to the
						// next item if one exists.
						if (getSelectedItemPosition() + 1 < getCount()) {
							setSelection(getSelectedItemPosition() + 1);
							return true;
						}
					}
				}

			}

		}
		
		// Right-key paths that did not wrap the selection above also reach this call.
		return super.dispatchKeyEvent(event);
	}
}
