/*
 * Shows a dialog with a text view and a spinning image, built entirely in the constructor.
 */
package com.dorravik.newvideotwo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.yuereplay.R;

public class LoadingDialog extends Dialog{

	private TextView loadingText;
    
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	    View view = LayoutInflater.from(context).inflate(R.layout.live_loading_dialog, null);
	    loadingText = view.findViewById(R.id.live_loading_tv);
	    ImageView loadingImg =view.findViewById(R.id.live_loading_img);
	    // The rotation starts as soon as the dialog is constructed, before it is ever shown.
	    loadingImg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_rotate));
	    // 设置布局
	    setContentView(view);
	    // A non-focusable window does not take key input, so key events, including Back, go to the
	    // window behind the dialog.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
}
