/*
 * Splits labels of the form descr[extra]. stripBracketSuffix cuts at the first "[", so "News[HD]"
 * gives "News"; extractBracketContent takes text up to the next "]" or the end, so "News[HD" gives
 * "HD". Null or bracket-free input comes back unchanged.
 */
package com.dorravik.newvideotwo.util;

public class StringUtils {

    /**
     * if value is like descr[stringB], remove stringB and return descr;
     */
    public static String stripBracketSuffix(String value) {

        if(value != null) {
            int start = value.indexOf("[");
            if(start >= 0) {
                value = value.substring(0, start);
            }
        }
        return value;
    }

    /**
     * if value is like descr[stringB], extract stringB and return;
     */
    public static String extractBracketContent(String value) {

        if(value != null) {
            int start = value.indexOf("[");
            if(start >= 0) {

                int end = value.indexOf("]", start);
                if(end < 0) {
                    end = value.length();
                }

                value = value.substring(start+1, end);

            }
        }
        return value;
    }

}
