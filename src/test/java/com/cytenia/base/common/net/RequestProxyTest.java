/*
 * Tests URL completion in RequestProxy and the GET and POST builders in CommonRequest. The system
 * property sdk.backend.url sets the base URL, and restore puts back its earlier value after each
 * test.
 */
package com.cytenia.base.common.net;

import static org.junit.Assert.*;

import com.cytenia.base.common.net.request.CommonRequest;
import com.cytenia.base.common.net.request.RequestParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class RequestProxyTest {
    /**
     * JUnit makes a new instance per test, so this reads the property before each test changes it.
     */
    private final String saved = System.getProperty("sdk.backend.url");

    @After
    public void restore() {
        if (saved != null) {
            System.setProperty("sdk.backend.url", saved);
        } else {
            System.clearProperty("sdk.backend.url");
        }
    }

    @Test
    public void fixUrlCompletesRelativePaths() {
        System.clearProperty("sdk.backend.url");
        // Without the property, relative paths get the built-in default base.
        assertEquals("https://api.backend.example/api/x", RequestProxy.fixUrl("/api/x"));
        System.setProperty("sdk.backend.url", "http://127.0.0.1:1");
        assertEquals("http://127.0.0.1:1/api/x", RequestProxy.fixUrl("/api/x"));
        // An absolute URL is left unchanged; empty and null both give "".
        assertEquals("https://other.example/y", RequestProxy.fixUrl("https://other.example/y"));
        assertEquals("", RequestProxy.fixUrl(""));
        assertEquals("", RequestProxy.fixUrl(null));
    }

    @Test
    public void requestsCarryParamsInQueryOrBody() throws Exception {
        System.setProperty("sdk.backend.url", "http://127.0.0.1:1");
        Map<String, Object> map = new HashMap<>();
        map.put("type", "android");
        map.put("n", 5);
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("X-Token", "t1");

        // GET sends params as query parameters and the second RequestParams as headers; the URL
        // must not end in a stray "&".
        Request get = CommonRequest.createGetRequest("/a", new RequestParams(map), new RequestParams(headerMap));
        assertEquals("/a", get.url().encodedPath());
        assertEquals("android", get.url().queryParameter("type"));
        assertEquals("5", get.url().queryParameter("n"));
        assertFalse(get.url().toString().endsWith("&"));
        assertEquals("t1", get.header("X-Token"));
        assertEquals("http://127.0.0.1:1/a", CommonRequest.createGetRequest("/a", null).url().toString());

        // POST sends the params as a JSON body; it parses back equal to the map, with n still the
        // number 5.
        Request post = CommonRequest.createPostRequest("/b", new RequestParams(map));
        assertEquals("http://127.0.0.1:1/b", post.url().toString());
        assertEquals("application/json; charset=utf-8", post.body().contentType().toString());
        Buffer body = new Buffer();
        post.body().writeTo(body);
        assertEquals(map, com.alibaba.fastjson.JSON.parseObject(body.readUtf8()));
        assertEquals("POST", CommonRequest.createPostRequest("/b", null).method());
    }
}
