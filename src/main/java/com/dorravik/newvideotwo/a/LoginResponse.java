/*
 * Public string fields only, filled by LoginTask: besides the token it names the EPG server, two
 * GSLB servers and an area, and the days left are a string too.
 */
package com.dorravik.newvideotwo.a;

/**
 * The portal's answer to a login, as LoginTask parses it.
 */
public class LoginResponse {
    public String code;
    public String info;
    public String userId;
    public String authTm;
    public String token;
    public String epgSvr;
    public String vodGslbSvr;
    public String liveGslbSvr;
    public String areaId;
    public String trialUsageCode;
    public String formalUsageCode;
    public String remainValidDays;
}
