/*
 * Looks up nine views in the given root view by resource id and assigns them to the matching
 * fields of the target activity, then sets those fields back to null on unbind. The constructor
 * needs the layout to be already inflated into source, and unbind may run only once, because it
 * drops the stored target and a second call throws.
 */
package com.dorravik.newvideotwo.module.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.yuereplay.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an error naming the quoted field when the id is
    // absent or the view is not of the given class, so a layout change shows up here rather than
    // as a later null field.
    target.currentChannel = Utils.findRequiredViewAsType(source, R.id.current_channel, "field 'currentChannel'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_title, "field 'channelName'", TextView.class);
    target.dateListRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_date_list, "field 'dateListRecycler'", RecyclerView.class);
    target.channelListRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_channel_list, "field 'channelListRecycler'", RecyclerView.class);
    target.programListRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_program, "field 'programListRecycler'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.LoadingLayout, "field 'mLoadingLayout'", LinearLayout.class);
    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.img_playerhold, "field 'loadingImage'", ImageView.class);
    target.mChannelListArrow = Utils.findRequiredViewAsType(source, R.id.channel_list_arrow, "field 'mChannelListArrow'", ImageView.class);
    target.mProgramListArrow = Utils.findRequiredViewAsType(source, R.id.program_list_arrow, "field 'mProgramListArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.currentChannel = null;
    target.channelName = null;
    target.dateListRecycler = null;
    target.channelListRecycler = null;
    target.programListRecycler = null;
    target.mLoadingLayout = null;
    target.loadingImage = null;
    target.mChannelListArrow = null;
    target.mProgramListArrow = null;

    // Clearing the reference lets the activity be collected and arms the guard above for any
    // further call.
    this.target = null;
  }
}
