/*
 * Fills a TableLayout with name/value rows: addRow inflates a row, binds both texts through a
 * RowHolder cached in the row's tag, then appends the row. The default-row helpers use a fixed
 * layout, and bindValue updates a row's value later.
 */
package com.dorravik.newvideotwo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dorravik.yuereplay.R;

public class MediaInfoTable {
    private Context context;
    public ViewGroup container;
    public TableLayout table;

    public MediaInfoTable(Context c, TableLayout t) {
        this.context = c;
        this.container = t;
        this.table = t;
    }

    public View addRow(int rowLayout, String name, String value) {
        // Passing the table as parent with attachToRoot false gives the row the table's layout
        // parameters, while the actual add is left to addView below.
        ViewGroup view = (ViewGroup) LayoutInflater.from(this.context).inflate(rowLayout, this.table, false);
        bindRow(view, name, value);
        this.table.addView(view);
        return view;
    }

    public View addRowByResource(int nameId, String value) {
        return addDefaultRow(this.context.getString(nameId), value);
    }

    public View addDefaultRow(String name, String value) {
        return addRow(R.layout.table_media_info_row2, name, value);
    }

    public RowHolder getViewHolder(View row) {
        // The holder is created once per row and reused through the tag, so later binds skip the
        // findViewById lookups.
        RowHolder viewHolder = (RowHolder) row.getTag();
        if (viewHolder != null) {
            return viewHolder;
        }
        viewHolder = new RowHolder();
        viewHolder.nameView = row.findViewById(R.id.name);
        viewHolder.valueView = row.findViewById(R.id.value);
        row.setTag(viewHolder);
        return viewHolder;
    }

    public void bindRow(View row, String name, String value) {
        RowHolder viewHolder = getViewHolder(row);
        viewHolder.setName(name);
        viewHolder.setValue(value);
    }

    public void bindValue(View row, String value) {
        getViewHolder(row).setValue(value);
    }

    private static class RowHolder {
        public TextView nameView;
        public TextView valueView;

        public void setName(String name) {
            // A row layout without a name or value view is tolerated, and the missing text is
            // simply not set.
            if (this.nameView != null) {
                this.nameView.setText(name);
            }
        }

        public void setValue(String value) {
            if (this.valueView != null) {
                this.valueView.setText(value);
            }
        }
    }
}
