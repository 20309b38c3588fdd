/*
 * Serializable holder for one stream's details: a media code, an integer runtime, a subtitle, a
 * definition label and a sequence number. The getters and setters store and return values
 * unchanged, with no validation or defaults. Unset ints read as 0 and unset strings as null.
 */
package com.dorravik.newvideotwo.mvp.bean;

import java.io.Serializable;

public class StreamInfo implements Serializable {

    private String media_code;
    private int runtime;
    private String subtitle;
    private String vedio_definition;
    /**
     * Kept as given; this class does no sorting or checking by it.
     */
    private int sequence;
    
    public String getMedia_code() {
        return media_code;
    }

    public void setMedia_code(String media_code) {
        this.media_code = media_code;
    }

    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getVedio_definition() {
        return vedio_definition;
    }

    public void setVedio_definition(String vedio_definition) {
        this.vedio_definition = vedio_definition;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
