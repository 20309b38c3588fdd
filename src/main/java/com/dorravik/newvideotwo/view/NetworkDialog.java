/*
 * Shows a cancelable dialog with setting and exit buttons. Callers attach optional callbacks
 * through chainable setters. One shared click listener routes each button to its callback, or
 * dismisses the dialog when that callback is unset.
 */
package com.dorravik.newvideotwo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorravik.yuereplay.R;

public class NetworkDialog extends Dialog {
	
	/**
	 * Receives the dialog itself so the callback can dismiss it. When a callback is set, the
	 * dialog is not dismissed automatically.
	 */
	public interface OnButtonClickListener {
		public void onClick(Dialog dialog, View v);
	}
	
	private OnButtonClickListener settingListener;
	private OnButtonClickListener exitListener;
	
	public NetworkDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Listeners are read at click time, so they may be set before or after the dialog is shown.
	 */
	public NetworkDialog setExitListener(final OnButtonClickListener listener) {
		exitListener = listener;
		return this;
	}
	
	public NetworkDialog setSettingListener(final OnButtonClickListener listener) {
		settingListener = listener;
		return this;
	}
	
	/**
	 * Dispatches by view id, and clicks from any other view are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.setting) {
				if(settingListener != null) {
					settingListener.onClick(NetworkDialog.this, v);
				}else {
					dismiss();
				}
			}else if(v.getId() == R.id.exit) {
				if(exitListener != null) {
					exitListener.onClick(NetworkDialog.this, v);
				}else {
					dismiss();
				}
			}
			
		}
	};
	
	private Button settingButton;
	private Button exitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setContentView(R.layout.network_dialog);
		settingButton = findViewById(R.id.setting);
		exitButton = findViewById(R.id.exit);
		// The setting button gets the initial focus, so the first confirming key press activates
		// it rather than exit.
		settingButton.requestFocus();
		settingButton.setFocusable(true);
		settingButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);

	}

}
