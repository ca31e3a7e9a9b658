/*
 * Reads a JSON response file, named by the "response" system property or
 * examples/splash_response.json by default, and hands it to the onSuccess of an anonymous d,
 * together with one header pair of "Content-Type" and "application/json". The three overridden a
 * methods print what they receive, and each one counts down a shared latch. The test then waits up
 * to five seconds for that latch, so whichever callback comes first ends the wait.
 */
package com.mbridge.msdk.splash.request;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.e;
import com.mbridge.msdk.foundation.same.net.toolbox.a;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.g;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Feeds a response file to a d that prints its callbacks:
 * mvn -q test -Dtest=SplashResponseExample -Dresponse=examples/splash_response.json
 */
public class SplashResponseExample {

    @Test
    public void run() throws Exception {
        String path = System.getProperty("response", "examples/splash_response.json");
        // The whole file is decoded as UTF-8; a missing file, or text that is not a JSON object,
        // throws out of the test before any callback runs.
        JSONObject body = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        // A count of one is enough because only the first callback matters; further countDown
        // calls on a released latch change nothing.
        CountDownLatch done = new CountDownLatch(1);
        d handler = new d() {
            @Override
            public void a(List<g> headers, CampaignUnit unit) {
                for (g header : headers) {
                    System.out.println("header " + header.a + ": " + header.b);
                }
                // The "(v5)" tag appears only when isV5 is true, so a line reading "campaign unit,
                // ads = 3" means three ads and no v5 flag.
                System.out.println("campaign unit" + (unit.isV5() ? " (v5)" : "") + ", ads = " + unit.getAds().size());
                for (JSONObject ad : unit.getAds()) {
                    System.out.println("  ad " + ad);
                }
                done.countDown();
            }

            @Override
            public void a(List<Frame> frames) {
                for (Frame frame : frames) {
                    System.out.println("frame, ads = " + frame.getAds().size());
                }
                done.countDown();
            }

            @Override
            public void a(int code, String message) {
                System.out.println("error " + code + ": " + message);
                done.countDown();
            }
        };
        System.out.println("response " + path);
        handler.onPreExecute();
        handler.onSuccess(new e<>(body, new a(Collections.singletonList(new g("Content-Type", "application/json")))));
        // await returns false only when five seconds pass with no callback, which prints "no
        // callback" instead of failing the test.
        if (!done.await(5, TimeUnit.SECONDS)) {
            System.out.println("no callback");
        }
    }
}
