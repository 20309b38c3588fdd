/*
 * Holds one release entry: its title, its date, and that date as display text, all set once by the
 * constructor.
 */
package com.dorravik.newvideotwo.model2;

import java.util.Date;

public class ReleaseInfo {
    private Date date;
    private String dateText;
    private String title;

    /**
     * Argument order is date, title, dateText.
     */
    public ReleaseInfo(Date date, String title, String dateText) {
        this.date = date;
        this.title = title;
        this.dateText = dateText;
    }

    public Date getDate() {
        return date;
    }

    public String getDateText() {
        return dateText;
    }

    public String getTitle() {
        return title;
    }
}
