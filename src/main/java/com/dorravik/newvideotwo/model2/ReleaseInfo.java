package com.dorravik.newvideotwo.model2;

import java.util.Date;

public class ReleaseInfo {
    private Date date;
    private String url;
    private String title;

    public ReleaseInfo(Date date, String title, String url) {
        this.date = date;
        this.title = title;
        this.url = url;
    }

    public Date getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
