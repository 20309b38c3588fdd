/*
 * Public string fields only, filled by ActivateTask; on a refusal code and info carry the reason
 * while token and userId stay null.
 */
package com.dorravik.newvideotwo.a;

/**
 * The portal's answer to an activation, as ActivateTask parses it.
 */
public class ActivateResponse {
    public String code;
    public String info;
    public String userId;
    public String activateTm;
    public String trialUsageCode;
    public String formalUsageCode;
    public String remainValidDays;
    public String token;
}
