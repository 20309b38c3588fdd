/*
 * Binds a list of live channels to RecyclerView rows, each showing a three-digit number and a
 * title in Chinese or English, and keeps one row highlighted. The highlight is held in
 * selectedView. Binding position 0 while nothing is selected colors that row. After that, each
 * focus gain recolors the old row white and the new row with the selection color, then passes the
 * event on to an optional outside focus listener. The context captured in onCreateViewHolder is
 * what bind and the focus handler use to look up colors.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.newvideotwo.mvp.bean.LiveChannel;
import com.dorravik.yuereplay.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    /**
     * This is the caller's list itself, not a copy. The constructor swaps null for an empty list.
     */
    private List<LiveChannel> channels = new ArrayList<>();

    /**
     * Set from the parent in onCreateViewHolder and read during bind and focus handling, so it has
     * a value only once a holder has been created.
     */
    private Context context = null;
    private View.OnClickListener clickListener = null;
    private View.OnKeyListener keyListener = null;
    private View.OnFocusChangeListener focusChangeListener = null;
    /**
     * When true each row shows getTitle, and when false it shows getTitle_en.
     */
    private boolean isChinese = true;
    /**
     * The row currently drawn in the selection color. It stays null until position 0 is first
     * bound and is then replaced on each focus gain.
     */
    private View selectedView = null;

    public ChannelAdapter(List<LiveChannel> data, boolean isChinese) {
        channels = data == null ? new ArrayList<>() : data;
        this.isChinese = isChinese;
    }

    @Override
    public int getItemCount() {
        return channels != null ? channels.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        // A position at or past the list size leaves the row unbound instead of throwing from get.
        if (position >= channels.size())
            return;

        // Outer click, key and focus listeners receive only the View, so this tag is how they map
        // it back to a list index.
        holder.itemView.setTag(position);
        // Highlights the first row only while nothing is selected, so the list shows a selection
        // before any row takes focus. Once selectedView is set this branch is skipped.
        if (position == 0 && selectedView == null) {
            TextView itemText =holder.itemView.findViewById(R.id.channel_list_item_text);
            TextView indexText =holder.itemView.findViewById(R.id.channel_list_item_index);
            if (itemText != null)
                itemText.setTextColor(context.getResources().getColor(R.color.select_color));
            if (indexText != null)
                indexText.setTextColor(context.getResources().getColor(R.color.select_color));
            selectedView = holder.itemView;
        }

        // Numbers rows from 1 with zero padding, so position 0 shows 001 and position 41 shows
        // 042.
        holder.indexView.setText(String.format("%03d",position + 1));
        if (isChinese)
            holder.titleView.setText(channels.get(position).getTitle());
        else
            holder.titleView.setText(channels.get(position).getTitle_en());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });


        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a focus gain moves the highlight. A row that loses focus keeps its colors
                // until another row gains focus and whitens it here.
                if (hasFocus){
                    if (selectedView != null) {
                        TextView itemText =selectedView.findViewById(R.id.channel_list_item_text);
                        TextView indexText =selectedView.findViewById(R.id.channel_list_item_index);
                        if (itemText != null) {
                            itemText.setTextColor(context.getResources().getColor(R.color.white));
                            itemText.setSelected(false);
                        }
                        if (indexText != null)
                            indexText.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    TextView itemText =v.findViewById(R.id.channel_list_item_text);
                    TextView indexText =v.findViewById(R.id.channel_list_item_index);
                    if (itemText != null) {
                        itemText.setTextColor(context.getResources().getColor(R.color.select_color));
                        itemText.setSelected(true);
                    }
                    if (indexText != null)
                        indexText.setTextColor(context.getResources().getColor(R.color.select_color));
                    selectedView = v;
                }
                // The outside listener hears both gains and losses, and on a gain it is called
                // after the highlight has moved.
                if (focusChangeListener != null)
                    focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
        if (keyListener != null)
            holder.itemView.setOnKeyListener(keyListener);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // With a null parent, the root layout params from the item XML are not applied inside the
        // RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.channel_list_item, null);
        return new ChannelViewHolder(v);
    }


    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView indexView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            titleView =  itemView.findViewById(R.id.channel_list_item_text);
            indexView =  itemView.findViewById(R.id.channel_list_item_index);
        }
    }

    public void setOnItemFocusChangeListener(View.OnFocusChangeListener onItemFocusChangeListener){
        this.focusChangeListener = onItemFocusChangeListener;
    }
}
