package com.dorravik.newvideotwo.net.http;

import android.text.TextUtils;

import c.a0;
import c.p;
import c.r;
import c.s;
import c.t;
import c.u;
import c.y;
import c.z;

import d.c_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 支持动态向请求头里添加参数,Query Params和Form Params
 */
public class HeaderInterceptor implements t {

    /**
     * Each map keeps one value per key, so adding a key again replaces the earlier value.
     */
    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();

    public static class Builder {
        HeaderInterceptor interceptor;

        /**
         * Adds one query parameter, to be appended to the URL of every request.
         */
        public Builder addQueryParam(String key, String value) {
            interceptor.queryParams.put(key, value);
            return this;
        }

        public HeaderInterceptor build() {
            return interceptor;
        }

        public Builder() {
            interceptor = new HeaderInterceptor();
        }
    }

    private HeaderInterceptor() {

    }

    /**
     * A null body gives an empty string. A read failure returns the literal text "did not work"
     * instead of throwing.
     */
    private static String bodyToString(final z request) {
        try {
            final c_2 buffer = new c_2();
            if (request != null)
                request.f(buffer);
            else return "";
            return buffer.R();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Returns true only for "POST" requests that have a body whose media type value equals
     * "x-www-form-urlencoded". Every missing piece gives false.
     */
    private boolean isFormPost(y request) {
        if (request == null) {
            return false;
        }
        if (!TextUtils.equals(request.f(), "POST")) {
            return false;
        }
        z body = request.a();
        if (body == null) {
            return false;
        }
        u mediaType = body.b();
        if (mediaType == null) {
            return false;
        }
        return TextUtils.equals(mediaType.d(), "x-www-form-urlencoded");
    }

    /**
     * Returns null for an empty map. It is only called when queryParams is non-empty, so the
     * request stays non-null.
     */
    private y applyQueryParams(s.a_2 urlBuilder, y.a_2 requestBuilder, Map<String, String> map) {
        if (map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                urlBuilder.a(entry.getKey(), entry.getValue());
            }
            requestBuilder.j(urlBuilder.b());
            return requestBuilder.b();
        }
        return null;
    }

    @Override
    public a0 a(t.a_2 chain) throws IOException {
        y request = chain.b();
        y.a_2 requestBuilder = request.g();

        r.a_2 headersBuilder = request.d().d();
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersBuilder.a(entry.getKey(), entry.getValue());
            }
        }

        // Query parameters are applied first, so the form check below works on the rebuilt
        // request.
        if (queryParams.size() > 0) {
            s.a_2 httpUrlBuilder = request.h().o();
            request = applyQueryParams(httpUrlBuilder, requestBuilder, queryParams);
        }

        if (formParams.size() > 0 && isFormPost(request)) {
            p.a_2 fb = new p.a_2();
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                fb.a(entry.getKey(), entry.getValue());
            }
            p formBody = fb.b();

            // The existing body is kept and the new form parameters come after it. The "&" is
            // added only when there is existing content, so "a=1" plus b=2 becomes "a=1&b=2".
            String dest = bodyToString(request.a());
            StringBuilder content = new StringBuilder(dest);
            if (dest.length() > 0) {
                content.append("&");
            }
            content.append(bodyToString(formBody));

            z requestBody = z.c(u.c("application/x-www-form-urlencoded;charset=UTF-8"), content.toString());
            requestBuilder.g(requestBody);
        }

        return chain.a(requestBuilder.b());

    }

}
