/*
 * Checks HttpManager.postForm against a MockWebServer. post queues one answer, sends two fields
 * and pumps the main looper until the callback has recorded its outcome. The outcome is recorded
 * as "true:body" when onSuccess ran on the main thread, or as "failure".
 */
package com.elnovex.mahjong.vivo;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.javascript.Scripts;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void post(MockResponse answer) throws Exception {
        server.enqueue(answer);
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        // The space checks the form encoding: it must arrive as %20.
        params.put("b", "x y");
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).postForm(server.url("/form").toString(), params,
                new HttpManager.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        // Records whether the callback ran on the main looper, together with the
                        // body it received.
                        results.add((Looper.myLooper() == Looper.getMainLooper()) + ":" + body);
                    }

                    @Override
                    public void onFailure(String request) {
                        results.add("failure");
                    }
                });
        // Gives up after 10 s; with no result recorded, the assertions then fail on an empty list.
        Scripts.idleUntil(() -> !results.isEmpty());
    }

    @Test
    public void postFormSendsTheParamsAndAnswersOnTheMainThread() throws Exception {
        post(new MockResponse().setBody("done"));
        assertEquals("[true:done]", results.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("a=1&b=x%20y", request.getBody().readUtf8());
    }

    @Test
    public void serverErrorCallsOnFailure() throws Exception {
        post(new MockResponse().setResponseCode(500).setBody("boom"));
        // A 500 answer never reaches onSuccess, even though it has a body.
        assertEquals("[failure]", results.toString());
    }
}
