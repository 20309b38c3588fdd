/*
 * Binds a list of program guide entries to RecyclerView rows, each showing a start–end time line
 * and a Chinese or English title, and keeps one row highlighted. The highlight is held in
 * selectedView. On each focus gain, clearSelection reverts the previous row to white and then the
 * focused row gets the selection color, before the event goes on to an optional outside listener.
 * Unlike the channel and date lists, this adapter does not pre-highlight position 0, so nothing is
 * highlighted until a row gains focus. clearSelection is public, so outside code can also drop the
 * highlight.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.newvideotwo.mvp.bean.LiveEpg;
import com.dorravik.yuereplay.R;

import java.util.ArrayList;
import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {
    /**
     * Holds the caller's list by reference. The constructor swaps null for an empty list.
     */
    private List<LiveEpg> programs = new ArrayList<>();

    private Context context = null;
    private View.OnClickListener clickListener = null;
    private View.OnKeyListener keyListener = null;
    private View.OnFocusChangeListener focusChangeListener = null;
    private View selectedView = null;
    /**
     * When true the row shows getEpg_title, and when false it shows getEpg_en_title.
     */
    private boolean isChinese = true;

    public ProgramAdapter(List<LiveEpg> data, boolean isChinese) {
        programs = data == null ? new ArrayList<LiveEpg>() : data;
        this.isChinese = isChinese;
    }

    @Override
    public int getItemCount() {
        return programs != null ? programs.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ProgramViewHolder holder, int position) {
        // A position at or past the list size skips binding instead of throwing from get.
        if (position >= programs.size()) {
            return;
        }

        holder.itemView.setTag(position);
        LiveEpg epg = programs.get(position);
        // Joins the two times with a spaced dash, so a start of 20:00 and an end of 21:00 show as
        // 20:00 - 21:00.
        holder.timeView.setText(epg.getStart_time() + " - " + epg.getEnd_time());
        if (isChinese)
            holder.titleView.setText(epg.getEpg_title());
        else
            holder.titleView.setText(epg.getEpg_en_title());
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
                if (hasFocus) {
                    // The old row must be reverted before selectedView is replaced, or its colors
                    // would stay stuck.
                    clearSelection();
                    TextView indexView = v.findViewById(R.id.program_item_index);
                    TextView textView = v.findViewById(R.id.program_item_text);
                    if (indexView != null)
                        indexView.setTextColor(context.getResources().getColor(R.color.select_color));
                    if (textView != null) {
                        textView.setTextColor(context.getResources().getColor(R.color.select_color));
                        textView.setSelected(true);
                    }
                    selectedView = v;
                }
                // The outside listener sees both gains and losses, after any highlight change.
                if (focusChangeListener != null)
                    focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
        if (keyListener != null)
            holder.itemView.setOnKeyListener(keyListener);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.program_item, null);
        return new ProgramViewHolder(v);
    }


    public static class ProgramViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView timeView;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            titleView =  itemView.findViewById(R.id.program_item_text);
            // The time text goes into the view whose id is program_item_index, which is the same
            // view the focus code colors as the index.
            timeView =  itemView.findViewById(R.id.program_item_index);
        }
    }

    /**
     * Whitens both texts of the highlighted row, drops its selected state and sets selectedView to
     * null. Calling it again, or with nothing highlighted, does nothing. Until a row next gains
     * focus, no row is highlighted.
     */
    public void clearSelection() {
        if (selectedView != null) {
            TextView indexView = selectedView.findViewById(R.id.program_item_index);
            TextView textView = selectedView.findViewById(R.id.program_item_text);
            if (indexView != null)
                indexView.setTextColor(context.getResources().getColor(R.color.white));
            if (textView != null) {
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setSelected(false);
            }
            selectedView = null;
        }
    }

    /**
     * The wrapper set in bind reads this field at click time, so rows bound earlier use the new
     * listener too.
     */
    public void setOnItemClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
    public void setOnItemFocusChangeListener(View.OnFocusChangeListener onItemFocusChangeListener){
        this.focusChangeListener = onItemFocusChangeListener;
    }
}
