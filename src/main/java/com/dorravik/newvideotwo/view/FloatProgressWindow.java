/*
 * Shows download or load progress in a floating, non-focusable overlay holding a bar and a percent
 * label. initWindow must run first because it builds the layout params, views, number format and
 * shared state. updateProgress writes the numbers into the shared state and posts a message. The
 * handler then applies that state on the thread that created the instance, adding the window or
 * removing it once progress equals max. The shown flag keeps addView and removeView from
 * repeating.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.util2.ScreenUtil;
import com.dorravik.yuereplay.R;

import java.text.NumberFormat;

public class FloatProgressWindow {

	
private WindowManager windowManager;
private WindowManager.LayoutParams layoutParams;
private LoadProgressBarView progressBar;
private LoadTextView percentText;
private View floatView;

private final int MSG_PROGRESS = 5;
private final int MSG_HIDE = 6;

private boolean ready = false;

private boolean shown = false;

private NumberFormat numberFormat;

/**
 * Latest values written by updateProgress and read by the handler. Each message reads this shared
 * object instead of carrying its own copy, so a queued message draws the newest numbers.
 */
final class ProgressState{
	public int max;
	public int progress;
	public String percentText = "0";	
}

private ProgressState state;
Handler handler = new Handler(){
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_HIDE:
			hide();
			break;
		case MSG_PROGRESS:
			// Reaching max removes the window, but the bar and text below are still updated.
			if(state.progress==state.max){//自动隐藏悬浮窗
			  hide();
			}else{
			  show();	
			} 
			if(progressBar.getMax()!=state.max){
			    progressBar.setMax(state.max);
			}
			progressBar.setProgress(state.progress);
			percentText.setText(state.percentText+"%");
			break;			
		}
		
	};
};

private void show(){
	if(!shown&&windowManager!=null&&floatView!=null&&layoutParams!=null){
		windowManager.addView(floatView, layoutParams);
		shown = true;
	}
}
private void hide(){
	if(shown&&windowManager!=null&&floatView!=null&&layoutParams!=null){
		// removeView throws if the view is not attached, so the parent is checked first. shown is
		// cleared either way.
		if(floatView.getParent() != null){
			windowManager.removeView(floatView);
		}
		shown = false;
	}
}

public void initWindow(){
	windowManager = (WindowManager)NewDTVApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
	layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
	layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	layoutParams.width = (int) ScreenUtil.scaleWidth(400);
	layoutParams.height = (int) ScreenUtil.scaleHeight(100);
	layoutParams.gravity = Gravity.TOP;
	layoutParams.format = PixelFormat.RGBA_8888;
	layoutParams.x=(int)ScreenUtil.scaleWidth(730);
	layoutParams.y=(int)ScreenUtil.scaleHeight(40);
	numberFormat = NumberFormat.getInstance();
	numberFormat.setMaximumFractionDigits(1); 
	state = new ProgressState();
	
	LayoutInflater inflater = (LayoutInflater)NewDTVApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	floatView = inflater.inflate(R.layout.float_progress, null);
	percentText = floatView.findViewById(R.id.float_p);
	progressBar = floatView.findViewById(R.id.float_progressbar);
}

public void requestHide(int delay){
	handler.sendEmptyMessage(MSG_HIDE);
}

public void updateProgress(long progress, long max){
	state.progress = (int)progress; 
	state.max = (int)max; 
	// Float division avoids integer truncation: progress 1 and max 3 give 33.333…, which the
	// one-fraction-digit format turns into 33.3.
	state.percentText = numberFormat.format((float)progress/(float)max*100);
	handler.sendEmptyMessage(MSG_PROGRESS);
}

public void release(){
    // Pending progress messages are dropped first, so a queued MSG_PROGRESS cannot add the window
    // back after hide.
    handler.removeCallbacksAndMessages(null);
	hide();
}

}
