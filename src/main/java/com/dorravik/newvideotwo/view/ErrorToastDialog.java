/*
 * Shows a message dialog whose layout is inflated in the constructor, so setMessage can be called
 * before show. Any key press dismisses it.
 */
package com.dorravik.newvideotwo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravik.yuereplay.R;

public class ErrorToastDialog extends Dialog {
    private TextView messageView;
    public ErrorToastDialog(Context context, int theme)
    {
        super(context, theme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.index_error_toast, null);
        messageView = view.findViewById(R.id.tv_smtv_toast);
        setContentView(view);
        // keyListener is a field initializer, and Java runs those before this constructor body, so
        // it is already non-null here.
        setOnKeyListener(keyListener);
    }
    
   
    /**
     * Dismisses on every key event, whether down or up, and returns true so no other handler sees
     * the key.
     */
    private DialogInterface.OnKeyListener keyListener=new DialogInterface.OnKeyListener() {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            dismiss();
            return true;
        }
    };
    
    public void setMessage(String message){
        messageView.setText(message);
    }
}
