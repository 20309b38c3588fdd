package com.dorravik.newvideotwo.util;

public class StringUtils {

    /**
     * if value is like descr[stringB], remove stringB and return descr;
     */
    public static String stripBracketSuffix(String value) {

        if(value != null) {
            int ii = value.indexOf("[");
            if(ii >= 0) {
                value = value.substring(0, ii);
            }
        }
        return value;
    }

    /**
     * if value is like descr[stringB], extract stringB and return;
     */
    public static String extractBracketContent(String value) {

        if(value != null) {
            int ii = value.indexOf("[");
            if(ii >= 0) {

                int ii2 = value.indexOf("]", ii);
                if(ii2 < 0) {
                    ii2 = value.length();
                }

                value = value.substring(ii+1, ii2);

            }
        }
        return value;
    }

}
