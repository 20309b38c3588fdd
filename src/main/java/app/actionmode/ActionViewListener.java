/*
 * Declares callbacks for an action view being collapsed and expanded.
 */
package app.actionmode;

public interface ActionViewListener {
   void onActionViewCollapsed();

   void onActionViewExpanded();
}
