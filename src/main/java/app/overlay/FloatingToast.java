/*
 * Shows a text overlay window near the top of the screen as soon as it is constructed, and removes
 * it through dismiss or a message to its handler. The constructor builds the handler, stores the
 * text and calls initView, which inflates the layout, sets the text with the suffix appended and
 * adds the view. The added flag is shared by addView and removeView so each call acts at most once
 * per show. setText updates the visible text later without re-adding the view.
 */
package app.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
   /**
    * Message code that the handler treats as a request to remove the overlay.
    */
   private final int hideMessage = 6;
   Handler handler;

   public FloatingToast(Context context, String text) {
      // Must be set before initView runs, because initView appends the suffix to the text.
      this.suffix = "";
      this.handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            // message 6 hides the overlay
            if(msg.what == hideMessage) {
               FloatingToast.this.removeView();
            }

         }
      };
      this.context = context;
      this.text = text;
      // Runs last so that context and text are already set; the overlay appears immediately on
      // construction.
      this.initView();
   }

   private void addView() {
      // The added flag keeps the same view from being added to the window manager twice.
      if(!this.added && this.windowManager != null && this.view != null && this.layoutParams != null) {
         this.windowManager.addView(this.view, this.layoutParams);
         this.added = true;
      }

   }

   private void removeView() {
      // Removing only when added makes dismiss safe to call repeatedly or before any show.
      if(this.added && this.windowManager != null && this.view != null && this.layoutParams != null) {
         this.windowManager.removeView(this.view);
         this.added = false;
      }

   }

   public void initView() {
      // Uses the application context so the window manager does not depend on the caller's own
      // context.
      this.windowManager = (WindowManager)this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
      this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
      this.view = ((LayoutInflater)this.context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ToastLayoutId.toastLayoutId, null);
      this.textView = this.view.findViewById(TitleTextId.titleTextId);
      this.textView.setSelected(true);
      // A null text leaves the layout's own text in place and the suffix is not appended.
      if(this.text != null) {
         this.text += this.suffix;
         this.textView.setText(this.text);
      }

      // Not focusable, so key input keeps going to the windows behind the overlay.
      this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      this.layoutParams.gravity = Gravity.TOP;
      this.layoutParams.format = PixelFormat.RGBA_8888;
      this.layoutParams.x = 0;
      // With TOP gravity, y is an offset of 100 pixels down from the top edge.
      this.layoutParams.y = 100;
      this.addView();
   }

   public void dismiss() {
      // Clears pending messages first so that a queued hide message cannot run after dismissal.
      this.handler.removeCallbacksAndMessages(null);
      this.removeView();
   }

   public void setText(String text) {
      this.text = text;
      // Null or empty text is stored but not shown; the previous text stays visible.
      if(this.text != null && this.text.length() > 0) {
         this.text += this.suffix;
         if(this.textView != null) {
            this.textView.setText(this.text);
         }
      }

   }
}
