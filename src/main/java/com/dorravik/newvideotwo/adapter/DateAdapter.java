/*
 * Binds a list of release entries to RecyclerView rows, each showing a week text and a date text,
 * and keeps one row highlighted. The highlight is held in selectedView. A highlighted row has both
 * texts in the selection color and its second-focus image visible. Binding position 0 while
 * nothing is selected highlights that row. After that, each focus gain reverts the old row to
 * white with the image gone, highlights the new row, and then forwards the event to an optional
 * outside focus listener. Click and focus listeners are set through setters, and each row carries
 * its position as a tag so those listeners can find the entry.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.newvideotwo.model2.ReleaseInfo;
import com.dorravik.yuereplay.R;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    /**
     * Holds the caller's list by reference. The constructor replaces null with an empty list, so
     * later calls can use size and get without a null check.
     */
    private List<ReleaseInfo> dates = new ArrayList<>();

    /**
     * Filled in onCreateViewHolder and needed by bind and the focus handler for color lookups, so
     * those run only after a holder exists.
     */
    private Context context = null;
    private View.OnClickListener clickListener = null;
    private View.OnKeyListener keyListener = null;
    private View.OnFocusChangeListener focusChangeListener = null;
    /**
     * The highlighted row. It is null until position 0 is bound, and after that it always points
     * at the last row to gain focus.
     */
    private View selectedView = null;

    public DateAdapter(List<ReleaseInfo> data) {
        dates = data == null ? new ArrayList<ReleaseInfo>() : data;
    }

    @Override
    public int getItemCount() {
        return dates != null ? dates.size() : 0;
    }

    @Override
    public void onBindViewHolder(final DateViewHolder holder, int position) {
        // A position at or beyond the list size skips binding rather than throwing from get.
        if (position >= dates.size())
            return;

        // Pre-selects the first row only when no selection exists yet, so the first date appears
        // chosen before any focus arrives. The second-focus image is shown here too, matching how
        // a focused row looks.
        if (position == 0 && selectedView == null) {
            selectedView = holder.itemView;
            TextView weekView = selectedView.findViewById(R.id.date_list_item_week_text);
            if (weekView != null) {
                weekView.setTextColor(context.getResources().getColor(R.color.select_color));
            }

            TextView dateView = selectedView.findViewById(R.id.date_list_item_date_text);
            if (dateView != null) {
                dateView.setTextColor(context.getResources().getColor(R.color.select_color));
            }

            ImageView imageView =holder.itemView.findViewById(R.id.date_item_second_focus);
            if (imageView != null)
                imageView.setVisibility(View.VISIBLE);
        }

        // The tag is the index, so the click listener set through setOnItemClickListener can read
        // back which date was chosen.
        holder.itemView.setTag(position);
        ReleaseInfo dateInfo = dates.get(position);
        // The week text comes from getTitle and the date text from getDateText.
        holder.weekView.setText(dateInfo.getTitle());
        holder.dateView.setText(dateInfo.getDateText());

        // Clicks go through a wrapper that reads clickListener when the click happens, so a
        // listener set after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus changes nothing here. The row stays highlighted until another row
                // gains focus.
                if (hasFocus){
                    if (selectedView != null) {
                        TextView textView = selectedView.findViewById(R.id.date_list_item_week_text);
                        if (textView != null) {
                            textView.setTextColor(context.getResources().getColor(R.color.white));
                        }

                        textView = selectedView.findViewById(R.id.date_list_item_date_text);
                        if (textView != null) {
                            textView.setTextColor(context.getResources().getColor(R.color.white));
                        }

                        // Hiding the image with GONE, not INVISIBLE, gives up its space in the
                        // layout.
                        ImageView imageView =selectedView.findViewById(R.id.date_item_second_focus);
                        if (imageView != null)
                            imageView.setVisibility(View.GONE);
                    }

                    TextView textView =v.findViewById(R.id.date_list_item_week_text);
                    if (textView != null) {
                        textView.setTextColor(context.getResources().getColor(R.color.select_color));
                    }
                    textView =v.findViewById(R.id.date_list_item_date_text);
                    if (textView != null) {
                        textView.setTextColor(context.getResources().getColor(R.color.select_color));
                    }
                    ImageView imageView =v.findViewById(R.id.date_item_second_focus);
                    if (imageView != null)
                        imageView.setVisibility(View.VISIBLE);
                    // Remembering this row lets the next focus gain find and revert it.
                    selectedView = v;
                }
                // Called on both gain and loss, and only after the highlight has moved.
                if (focusChangeListener != null)
                    focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
        if (keyListener != null)
            holder.itemView.setOnKeyListener(keyListener);
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // A null parent means the item XML's root layout params are not applied against the
        // RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.date_list_item, null);
        return new DateViewHolder(v);
    }


    public static class DateViewHolder extends RecyclerView.ViewHolder {

        TextView weekView;
        TextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            weekView =  itemView.findViewById(R.id.date_list_item_week_text);
            dateView =  itemView.findViewById(R.id.date_list_item_date_text);
        }
    }

    /**
     * Takes effect for rows already bound, because the wrapper set in bind reads this field at
     * click time.
     */
    public void setOnItemClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
    public void setOnItemFocusChangeListener(View.OnFocusChangeListener onItemFocusChangeListener){
        this.focusChangeListener = onItemFocusChangeListener;
    }
}
