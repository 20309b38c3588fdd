/*
 * Shows a cancelable dialog with a message passed in at construction. The message is stored and
 * only written into the layout's text view in onCreate, after the content view has been inflated.
 */
package com.dorravik.newvideotwo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorravik.yuereplay.R;

public class ErrorDialog extends Dialog{
    private TextView messageView;
    private String message;
    
    public ErrorDialog(Context context, int theme,String message) {
        super(context, theme);
        this.message=message;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.dialog_error);
        View view=findViewById(R.id.dialog_error);
        // Alpha 200 out of 255 leaves the background of the dialog_error view partly see-through.
        view.getBackground().setAlpha(200);
        messageView=view.findViewById(R.id.dialog_error_text);
        messageView.setText(message);
    }
}
