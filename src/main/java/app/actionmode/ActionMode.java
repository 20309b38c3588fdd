/*
 * Defines the base for a contextual action mode: subclasses supply the title, subtitle, custom
 * view, menu and lifecycle actions through the abstract methods, while the base keeps only a
 * caller tag and a title-optional flag. The nested ActionModeCallback lets a client create and
 * prepare the mode's menu, handle item clicks and react when the mode is destroyed.
 */
package app.actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode {
   /**
    * Caller-owned object that the base class stores and returns without ever reading it.
    */
   private Object tag;
   /**
    * Stored and returned only; nothing in this class changes behaviour based on it.
    */
   private boolean titleOptional;

   public abstract void finish();

   public abstract View getCustomView();

   public abstract Menu getMenu();

   public abstract MenuInflater getMenuInflater();

   public abstract CharSequence getSubtitle();

   public Object getTag() {
      return this.tag;
   }

   public abstract CharSequence getTitle();

   public boolean isTitleOptional() {
      return this.titleOptional;
   }

   public abstract void invalidate();

   public abstract boolean isTitleVisible();

   public abstract void setCustomView(View view);

   public abstract void setSubtitle(int resId);

   public abstract void setSubtitle(CharSequence subtitle);

   public void setTag(Object tag) {
      this.tag = tag;
   }

   public abstract void setTitle(int resId);

   public abstract void setTitle(CharSequence title);

   public void setTitleOptional(boolean titleOptional) {
      this.titleOptional = titleOptional;
   }

   /**
    * Client hooks that receive the mode together with its Menu or clicked MenuItem; the boolean
    * results are returned to whatever code drives the mode.
    */
   public interface ActionModeCallback {
      void onDestroyActionMode(ActionMode mode);

      boolean onActionItemClicked(ActionMode mode, MenuItem item);

      boolean onCreateActionMode(ActionMode mode, Menu menu);

      boolean onPrepareActionMode(ActionMode mode, Menu menu);
   }
}
