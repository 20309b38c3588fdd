/*
 * Holds one row of the xUtils table "EpgStatus", keyed by a String id, with a channel, a date, a
 * shift flag, a status code and an error count.
 */
package com.dorravik.newvideotwo.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "EpgStatus")
public class EpgStatus implements Serializable {


    /**
     * Fields have package access, so classes in this package can read them without the accessors.
     */
    @Column(isId = true, name = "id")
    String id;
    @Column(name = "channel_id")
    String channel_id;
    @Column(name = "date")
    String date;
    /**
     * The Java field is is_shift but its column is named shift, so database queries must use
     * shift.
     */
    @Column(name = "shift")
    boolean is_shift;
    @Column(name = "status")
    int status;
    /**
     * A new object starts with an error count of zero until setErr_count changes it.
     */
    @Column(name = "err_count")
    int err_count=0;

    public String getChannel_id() {
        return channel_id;
    }

    public String getDate() {
        return date;
    }

    public int getErr_count() {
        return err_count;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public boolean isIs_shift() {
        return is_shift;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setErr_count(int err_count) {
        this.err_count = err_count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_shift(boolean is_shift) {
        this.is_shift = is_shift;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
