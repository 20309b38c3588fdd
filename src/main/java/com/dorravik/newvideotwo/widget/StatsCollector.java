/*
 * Wraps a MediaInfoTable. The constructor adds three rows (source, prepare cost and seek cost)
 * with empty values and keeps their views; each other method rebinds one row's value on every
 * call.
 */
package com.dorravik.newvideotwo.widget;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;

import com.dorravik.yuereplay.R;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player's debug table: the stream being played and the prepare and seek costs.
 */
public class StatsCollector {
    private MediaInfoTable table;
    private View sourceRow;
    private View prepareRow;
    private View seekRow;

    public StatsCollector(Context context, TableLayout tableLayout) {
        table = new MediaInfoTable(context, tableLayout);
        sourceRow = table.addRowByResource(R.string.stats_source, "");
        prepareRow = table.addRowByResource(R.string.stats_prepare_cost, "");
        seekRow = table.addRowByResource(R.string.stats_seek_cost, "");
    }

    public void setMediaPlayer(IjkMediaPlayer mediaPlayer) {
        // A null player empties the source row instead of being asked for its data source.
        table.bindValue(sourceRow, mediaPlayer == null ? "" : mediaPlayer.getDataSource());
    }

    public void reportPrepareCost(long ms) {
        // Costs show as whole milliseconds, so 120 becomes "120 ms".
        table.bindValue(prepareRow, ms + " ms");
    }

    public void reportSeekCost(long ms) {
        table.bindValue(seekRow, ms + " ms");
    }
}
