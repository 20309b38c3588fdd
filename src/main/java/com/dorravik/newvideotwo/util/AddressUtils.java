package com.dorravik.newvideotwo.util;

import java.util.regex.Pattern;

public class AddressUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * True only for a dotted IPv4 address; "host:port" is not one.
     */
    public static boolean isIpAddress(String address) {
        return address != null && IPV4.matcher(address).matches();
    }
}
