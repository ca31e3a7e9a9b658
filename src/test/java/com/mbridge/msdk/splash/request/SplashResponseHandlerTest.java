/*
 * Drives a response handler's success and error paths with JSON bodies, then checks which callback
 * fires, with which values, and on which thread. Recorder overrides the three a methods to store
 * their arguments and count down a latch, so a test can wait for a delivery made on another
 * thread. send() copies the steps of one request: onPreExecute, then onSuccess with the parsed
 * body and the given header list. Error and empty cases reuse the same recorder, and calls shows
 * whether a callback came at all.
 */
package com.mbridge.msdk.splash.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.e;
import com.mbridge.msdk.foundation.same.net.toolbox.a;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.g;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashResponseHandlerTest {

    /** A d that records its callbacks. */
    static class Recorder extends d {
        /**
         * The first callback counts this down; await() fails the test if nothing arrives within 20
         * seconds.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The delivering thread writes the fields, and the latch's countdown orders those writes
         * before the test's reads after await().
         */
        volatile int calls;
        List<g> headers;
        CampaignUnit unit;
        int code;
        String message;
        /**
         * Lets a test check that parsing and delivery left the caller's thread.
         */
        Thread thread;

        @Override
        public void a(List<g> list, CampaignUnit campaignUnit) {
            headers = list;
            unit = campaignUnit;
            called();
        }

        @Override
        public void a(List<Frame> frames) {
            called();
        }

        @Override
        public void a(int code, String message) {
            this.code = code;
            this.message = message;
            called();
        }

        private void called() {
            thread = Thread.currentThread();
            calls++;
            done.countDown();
        }

        Recorder await() throws InterruptedException {
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    private static Recorder send(String body, List<g> headers) throws Exception {
        Recorder r = new Recorder();
        r.onPreExecute();
        r.onSuccess(new e<>(new JSONObject(body), new a(headers)));
        return r;
    }

    @Test
    public void status1IsParsedOnPoolAndDeliveredWithHeaders() throws Exception {
        List<g> headers = Collections.singletonList(new g("Content-Type", "application/json"));
        // Two ads give a unit of size 2 whose first id is a1. The same header list object comes
        // through, and with no version field isV5 is false.
        Recorder r = send("{status:1,data:{ads:[{id:'a1'},{id:'a2'}]}}", headers).await();
        assertSame(headers, r.headers);
        assertEquals(2, r.unit.getAds().size());
        assertEquals("a1", r.unit.getAds().get(0).optString("id"));
        assertFalse(r.unit.isV5());
        assertNotSame(Thread.currentThread(), r.thread);

        r = send("{status:1,version:'v5',data:{ads:[{id:'a1'}]}}", headers).await();
        assertTrue(r.unit.isV5());
    }

    @Test
    public void otherStatusOrNoAdsCallsCodeAndMessage() throws Exception {
        // No await here: with status 0, calls is already 1 when send returns, so this reply is
        // delivered on the calling thread.
        Recorder r = send("{status:0,msg:'no fill'}", null);
        assertEquals(1, r.calls);
        assertEquals(0, r.code);
        assertEquals("no fill", r.message);

        // status 1 with no ads: code 1, the unit's message first, else the top-level one
        r = send("{status:1,msg:'top',data:{msg:'unit empty',ads:[]}}", null).await();
        assertEquals(1, r.code);
        assertEquals("unit empty", r.message);
        r = send("{status:1,msg:'top'}", null).await();
        assertEquals(1, r.code);
        assertEquals("top", r.message);
    }

    @Test
    public void errorCallsCodeAndMessage() {
        Recorder r = new Recorder();
        // The 404 error reaches the code-and-message callback at once, since calls is checked
        // without waiting.
        r.onError(new com.mbridge.msdk.foundation.same.net.exception.a(404, "not found"));
        assertEquals(1, r.calls);
        assertEquals(404, r.code);
        assertEquals("not found", r.message);
    }

    @Test
    public void nullResponseOrBodyCallsNothing() throws Exception {
        Recorder r = new Recorder();
        // A null response and a response built with null as its second argument both give no
        // callback. Waiting 200 ms shows that none arrives late.
        r.onSuccess(null);
        r.onSuccess(new e<>(new JSONObject("{status:1,data:{ads:[{id:'a1'}]}}"), null));
        assertFalse(r.done.await(200, TimeUnit.MILLISECONDS));
        assertEquals(0, r.calls);
    }
}
