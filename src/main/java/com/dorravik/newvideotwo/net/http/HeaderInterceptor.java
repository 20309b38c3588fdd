/*
 * An OkHttp interceptor that adds fixed query parameters to each request URL and merges fixed form
 * fields into form-encoded POST bodies. The Builder fills the parameter maps once; intercept then
 * rebuilds each outgoing request from them. The URL is rewritten first and the form body after it,
 * and the request passed on is the one built from requestBuilder, which holds both changes.
 */
package com.dorravik.newvideotwo.net.http;

import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 支持动态向请求头里添加参数,Query Params和Form Params
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Shared by every request this interceptor handles; only the Builder writes to queryParams.
     */
    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();

    /**
     * Exposes only query parameters; a repeated key replaces the earlier value in the map.
     */
    public static class Builder {
        HeaderInterceptor interceptor;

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
     * A null body gives an empty string; if writing the body throws, the literal "did not work" is
     * returned instead of the body text.
     */
    private static String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null)
                body.writeTo(buffer);
            else return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * True only for a POST whose body has a content type with subtype x-www-form-urlencoded; the
     * charset parameter is ignored.
     */
    private boolean isFormPost(Request request) {
        if (request == null) {
            return false;
        }
        if (!TextUtils.equals(request.method(), "POST")) {
            return false;
        }
        RequestBody body = request.body();
        if (body == null) {
            return false;
        }
        MediaType mediaType = body.contentType();
        if (mediaType == null) {
            return false;
        }
        return TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded");
    }

    /**
     * Returns null when the map is empty; intercept calls it only with a non-empty map.
     * addQueryParameter appends rather than replaces, so for /a?x=1 and a param x=2 the result is
     * /a?x=1&x=2.
     */
    private Request applyQueryParams(HttpUrl.Builder urlBuilder, Request.Builder requestBuilder, Map<String, String> map) {
        if (map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            requestBuilder.url(urlBuilder.build());
            return requestBuilder.build();
        }
        return null;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        Headers.Builder headersBuilder = request.headers().newBuilder();
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        if (queryParams.size() > 0) {
            HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
            // request is replaced with the rebuilt one so that the form check below sees the new
            // URL.
            request = applyQueryParams(httpUrlBuilder, requestBuilder, queryParams);
        }

        if (formParams.size() > 0 && isFormPost(request)) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                fb.add(entry.getKey(), entry.getValue());
            }
            FormBody formBody = fb.build();

            // Joins the existing body with the new fields using "&". Example: an existing "a=1"
            // plus the field k=v gives "a=1&k=v"; an empty body gives just "k=v".
            String dest = bodyToString(request.body());
            StringBuilder content = new StringBuilder(dest);
            if (dest.length() > 0) {
                content.append("&");
            }
            content.append(bodyToString(formBody));

            // The content type is set to form-urlencoded with a UTF-8 charset, whatever charset
            // the original body declared.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), content.toString());
            requestBuilder.post(requestBody);
        }

        return chain.proceed(requestBuilder.build());

    }

}
