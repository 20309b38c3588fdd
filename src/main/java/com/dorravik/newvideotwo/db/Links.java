/*
 * Maps one row of the xUtils table "Links", keyed by contentId. A row holds an album id, a
 * recordTime int, a media name, a finish flag stored as an int and a short title.
 */
package com.dorravik.newvideotwo.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Links")
public class Links implements Serializable {

    /**
     * contentId is the primary key here, so the table holds at most one row per contentId.
     */
    @Column(isId = true, name = "contentId")
    private String contentId;
    @Column(name = "albumId")
    private String albumId;
    /**
     * A primitive int, so an unset value is stored as 0.
     */
    @Column(name = "recordTime")
    private int recordTime;
    @Column(name = "meidiaName")
    private String meidiaName;
    /**
     * Stored as an int rather than a boolean, so callers choose which numbers count as finished.
     */
    @Column(name = "isPalyfinsh")
    private int isPalyfinsh;
    @Column(name = "short_title")
    private String short_title;


    public String getAlbumId() {
        return albumId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getIsPalyfinsh() {
        return isPalyfinsh;
    }

    public String getMeidiaName() {
        return meidiaName;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getShort_title() {
        return short_title;
    }


    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setIsPalyfinsh(int isPalyfinsh) {
        this.isPalyfinsh = isPalyfinsh;
    }

    public void setMeidiaName(String meidiaName) {
        this.meidiaName = meidiaName;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }
}
