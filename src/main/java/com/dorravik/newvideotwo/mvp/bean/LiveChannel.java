/*
 * Snake_case fields that match the channel JSON. Only the two titles have setters, and sequence
 * and live_tvod are ints that stay 0 when never set.
 */
package com.dorravik.newvideotwo.mvp.bean;

/**
 * One channel of the channel API's JSON array.
 */
public class LiveChannel {
    private String channel_id;
    private String title;
    private String title_en;
    private int sequence;
    private int live_tvod;

    public String getChannel_id() {
        return channel_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public int getSequence() {
        return sequence;
    }

    public int getLive_tvod() {
        return live_tvod;
    }
}
