/*
 * Checks HeaderInterceptor through a real OkHttpClient talking to a local MockWebServer. The query
 * parameter given to its Builder is appended to every URL. Entries put in its formParams map are
 * appended to form-post bodies, while other bodies pass unchanged. The server starts before each
 * test and shuts down after it.
 */
package com.dorravik.newvideotwo.net.http;

import static org.junit.Assert.assertEquals;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {
    private final MockWebServer server = new MockWebServer();
    private HeaderInterceptor interceptor;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server.start();
        interceptor = new HeaderInterceptor.Builder().addQueryParam("media_type", "eq.TV_on_demand").build();
        client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues one empty response per call, runs the call synchronously and closes it, then returns
     * the request the server received. Without the enqueue, the server's queue would hold no
     * response for the call, and takeRequest pairs each call with its own recorded request.
     */
    private RecordedRequest send(Request.Builder request) throws Exception {
        server.enqueue(new MockResponse());
        client.newCall(request.build()).execute().close();
        return server.takeRequest();
    }

    @Test
    public void queryParameterIsAddedToEveryRequest() throws Exception {
        assertEquals("/cache/live/channel?media_type=eq.TV_on_demand", send(new Request.Builder().url(server.url("/cache/live/channel"))).getPath());
        // An existing query stays first and the parameter follows it after '&'.
        assertEquals("/x?a=1&media_type=eq.TV_on_demand", send(new Request.Builder().url(server.url("/x?a=1"))).getPath());
    }

    @Test
    public void formParametersFollowAFormPostsBody() throws Exception {
        // The field is put straight into the interceptor's map, so b=2 comes from the interceptor
        // and not from the FormBody builder.
        interceptor.formParams.put("b", "2");
        RecordedRequest filled = send(new Request.Builder().url(server.url("/form")).post(new FormBody.Builder().add("a", "1").build()));
        // The form's own fields come first and the extra one is appended, giving a=1&b=2. The
        // header below shows that the rebuilt body names UTF-8 explicitly.
        assertEquals("a=1&b=2", filled.getBody().readUtf8());
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", filled.getHeader("Content-Type"));
        RecordedRequest empty = send(new Request.Builder().url(server.url("/form")).post(new FormBody.Builder().build()));
        // An empty form still receives the extra field, giving just b=2.
        assertEquals("b=2", empty.getBody().readUtf8());
        RecordedRequest json = send(new Request.Builder().url(server.url("/json"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")));
        // A JSON body is not a form, so it passes through unchanged.
        assertEquals("{}", json.getBody().readUtf8());
    }
}
