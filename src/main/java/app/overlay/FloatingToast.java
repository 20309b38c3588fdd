package app.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.res.TitleTextId;
import app.res.ToastLayoutId;

public class FloatingToast {
   private WindowManager.LayoutParams layoutParams;
   private WindowManager windowManager;
   private View view;
   private TextView textView;
   private Context context;
   private String text;
   private String suffix;
   private boolean shown;
   private boolean added;
   private final int hideMessage = 6;
   Handler handler;

   public FloatingToast(Context context, String text) {
      this.context = null;
      this.shown = false;
      this.added = false;
      this.textView = null;
      this.text = null;
      this.suffix = "";
      this.handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            // message 6 hides the overlay
            if(msg.what == 6) {
               FloatingToast.this.removeView();
            }

         }
      };
      this.context = context;
      this.text = text;
      this.initView();
   }

   private void addView() {
      if(!this.added && this.windowManager != null && this.view != null && this.layoutParams != null) {
         this.windowManager.addView(this.view, this.layoutParams);
         this.added = true;
      }

   }

   private void removeView() {
      if(this.added && this.windowManager != null && this.view != null && this.layoutParams != null) {
         this.windowManager.removeView(this.view);
         this.added = false;
      }

   }

   public void initView() {
      this.windowManager = (WindowManager)this.context.getApplicationContext().getSystemService("window");
      this.layoutParams = new WindowManager.LayoutParams(2005);
      this.view = ((LayoutInflater)this.context.getApplicationContext().getSystemService("layout_inflater")).inflate(ToastLayoutId.toastLayoutId, null);
      this.textView = (TextView)this.view.findViewById(TitleTextId.titleTextId);
      this.textView.setSelected(true);
      if(this.text != null) {
         this.text += this.suffix;
         this.textView.setText(this.text);
      }

      this.layoutParams.flags = 8;
      this.layoutParams.gravity = 48;
      this.layoutParams.format = 1;
      this.layoutParams.x = 0;
      this.layoutParams.y = 100;
      this.addView();
   }

   public void dismiss() {
      this.handler.removeCallbacksAndMessages(null);
      this.removeView();
   }

   public void setText(String text) {
      this.text = text;
      if(this.text != null && this.text.length() > 0) {
         this.text += this.suffix;
         if(this.textView != null) {
            this.textView.setText(this.text);
         }
      }

   }
}
