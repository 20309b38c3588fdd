/*
 * Serializable row of the xUtils table "live_epg", holding one programme-guide entry: channel
 * identifiers and titles, programme titles and description, start and end times as strings, a
 * date, a timezone and a pair of numeric start and end times. Callers fill it and read it through
 * the getters and setters, which store values as given. Equality and hashing use only the epg_id
 * column, so collections treat entries with one id as the same entry. The timezone getter
 * substitutes "0" for an unset value.
 */
package com.dorravik.newvideotwo.mvp.bean;

import java.io.Serializable;
import java.util.Objects;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "live_epg")
public class LiveEpg implements Serializable {
    @Column(name="channel_en_title")
    private String channel_en_title;
    /**
     * The table's id column, and the only field that equals and hashCode look at.
     */
    @Column(isId=true,name="epg_id")
    private String epg_id;
    @Column(name="epg_title")
    private String epg_title;
    @Column(name="media_code")
    private String media_code;
    @Column(name="start_time")
    private String start_time;
    @Column(name="end_time")
    private String end_time;
    @Column(name="epg_subtitle")
    private String epg_subtitle;
    @Column(name="epg_description")
    private String epg_description;
    @Column(name="epg_en_title")
    private String epg_en_title;
    @Column(name="channel_id")
    private String channel_id;
    @Column(name="channel_number")
    private String channel_number;
    @Column(name="date")
    private String date;
    @Column(name="channel_title")
    private String channel_title;
    @Column(name="last_update")
    private String last_update;
    @Column(name="timezone")
    private String timezone;
    /**
     * Numeric times stored next to the string start_time and end_time; nothing in this class
     * converts one form into the other, so callers must set both.
     */
    @Column(name="startTime")
    private long startTime;
    @Column(name="endTime")
    private long endTime;

    public LiveEpg() {
    }
	public String getChannel_en_title() {
		return channel_en_title;
	}

	public void setChannel_en_title(String channel_en_title) {
		this.channel_en_title = channel_en_title;
	}

	public String getEpg_id() {
        return epg_id;
    }

    public void setEpg_id(String epg_id) {
        this.epg_id = epg_id;
    }

    public String getEpg_title() {
        return epg_title;
    }

    public void setEpg_title(String epg_title) {
        this.epg_title = epg_title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEpg_subtitle() {
        return epg_subtitle;
    }

    public void setEpg_subtitle(String epg_subtitle) {
        this.epg_subtitle = epg_subtitle;
    }

    public String getEpg_description() {
        return epg_description;
    }

    public void setEpg_description(String epg_description) {
        this.epg_description = epg_description;
    }

    public String getEpg_en_title() {
        return epg_en_title;
    }

    public void setEpg_en_title(String epg_en_title) {
        this.epg_en_title = epg_en_title;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_number() {
        return channel_number;
    }

    public void setChannel_number(String channel_number) {
        this.channel_number = channel_number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getChannel_title() {
        return channel_title;
    }

    public void setChannel_title(String channel_title) {
        this.channel_title = channel_title;
    }

    public String getMedia_code() {
        return media_code;
    }

    public void setMedia_code(String media_code) {
        this.media_code = media_code;
    }

    /**
     * Returns "0" when the stored value is null or empty, so a caller reading the timezone from
     * here never gets null, even after setTimezone(null).
     */
    public String getTimezone() {
        if(timezone!=null&&!timezone.equals("")){
            return timezone;
        }
        return "0";
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals a plain LiveEpg, even
        // with the same epg_id.
        if (o == null || getClass() != o.getClass()) return false;
        LiveEpg epg = (LiveEpg) o;
        // Titles, times and channel fields are ignored: two entries with one epg_id but different
        // programme data compare equal, so a set keeps only the first one added.
        return epg_id.equals(epg.epg_id);
    }

    @Override
    public int hashCode() {
        // Built from epg_id alone to match equals, which keeps hashed lookups consistent.
        return Objects.hash(epg_id);
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
