/*
 * Parses a JSON string into the given class, using a new Gson each call.
 */
package com.dorravik.newvideotwo.net.http;

import com.google.gson.Gson;

public class JsonUtil {
    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, clazz);
    }
}
