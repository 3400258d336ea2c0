/*
 * Drives the ad screen against a MockWebServer that answers for the ad server. An interceptor
 * records the url each OkGo request asks for, then sends the request to the mock server over http.
 * One test checks the signed ad request, the native picture, the download started by a tap, the
 * five-second countdown and the skip. The other checks that a failed request, a non-200 code or
 * isStatus 1 each open the main screen after three seconds, with the countdown hidden.
 */
package com.velmedex.loveclear.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;
import com.velmedex.loveclear.ui.DownLoadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * J2: the splash ad screen against an ad server on a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    /**
     * The bytes served for /pic.png, so the screen has a picture to load.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private final MockWebServer server = new MockWebServer();
    /**
     * The answer for every path except /pic.png; start() sets it, or the second test sets it
     * directly.
     */
    private MockResponse adAnswer;
    /**
     * The last url the app asked for before the rewrite, kept so its https scheme can be checked.
     */
    private HttpUrl asked;

    @Before
    public void setUp() throws Exception {
        TestHost.phone();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // /pic.png gets the picture bytes; every other path gets whatever adAnswer holds
                // at that moment.
                return request.getPath().equals("/pic.png") ? new MockResponse().setBody(new Buffer().write(PNG)) : adAnswer;
            }
        });
        server.start();
        // The ad server's host is answered by the mock server, same path and query, without TLS.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    // This is written on OkHttp's thread and read by the test only after the call
                    // has finished.
                    asked = chain.request().url();
                    return chain.proceed(chain.request().newBuilder().url(asked.newBuilder().scheme("http")
                            .host(server.getHostName()).port(server.getPort()).build()).build());
                }).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void nativeAdShowsPictureCountsDownAndDownloadsOnTap() throws Exception {
        String answer = "{\"code\":200,\"data\":{\"isStatus\":2,\"litpic\":\"" + server.url("/pic.png")
                + "\",\"linkurl\":\"" + server.url("/app.apk") + "\",\"title\":\"demo\"}}";
        AdActivity ad = start(answer);

        // The signed request, over https: sign = md5(md5("k=v&..." over the other params sorted by name) + SECRET_KEY).
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/index.php", url.encodedPath());
        assertTrue(asked.isHttps());
        assertEquals("ad-key-id", url.queryParameter("appkey"));
        assertEquals("ali", url.queryParameter("market"));
        assertTrue(url.queryParameter("t").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Rebuilds the signing input the way MD5Util.getSign does: names sorted, sign itself left
        // out, and k=v pairs joined with &.
        StringBuilder signed = new StringBuilder();
        for (String name : new TreeSet<>(url.queryParameterNames())) {
            if (!name.equals("sign")) {
                signed.append(signed.length() > 0 ? "&" : "").append(name).append('=').append(url.queryParameter(name));
            }
        }
        assertEquals(md5(md5(signed.toString()) + "ad-secret-key"), url.queryParameter("sign"));

        ImageView picture = ad.findViewById(R.id.iv_pic);
        View countdown = ad.findViewById(R.id.circle_tv_progress_bar);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The picture loads in the background, so the looper runs until the drawable is set; the
        // next recorded request must be /pic.png.
        TestHost.waitUntil("native picture", () -> picture.getDrawable() != null);
        assertEquals("/pic.png", server.takeRequest().getPath());

        picture.performClick();
        Intent download = shadowOf(TestHost.app()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        assertEquals(server.url("/app.apk").toString(), download.getStringExtra("url"));
        assertEquals("demo", download.getStringExtra("name"));

        // 4950 ms opens nothing and 50 ms more opens the main screen, which pins the countdown at
        // five seconds after the answer.
        ShadowLooper.idleMainLooper(4950, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(ad).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertMainOpened(ad);

        // A tap on the countdown skips at once, and the countdown opens nothing more.
        AdActivity skipped = start(answer);
        skipped.findViewById(R.id.circle_tv_progress_bar).performClick();
        assertMainOpened(skipped);
        // Six more seconds of clock show that the skip left nothing pending to open the main
        // screen again.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(skipped).peekNextStartedActivity());
    }

    @Test
    public void withoutNativeAdTheStandInSplashOpensHomeAfterThreeSeconds() throws Exception {
        // A failed request, a code other than 200, and isStatus 1 (the splash SDK's ad).
        for (MockResponse answer : new MockResponse[]{new MockResponse().setResponseCode(500),
                new MockResponse().setBody("{\"code\":201,\"message\":\"no ad\"}"),
                new MockResponse().setBody("{\"code\":200,\"data\":{\"isStatus\":1}}")}) {
            adAnswer = answer;
            AdActivity ad = start(null);
            // Nothing is opened at 2.5 s, and main is opened at 3 s after the answer.
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(ad).peekNextStartedActivity());
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertMainOpened(ad);
            assertEquals(View.GONE, ad.findViewById(R.id.circle_tv_progress_bar).getVisibility());
        }
    }

    /** Starts the screen and lets the ad server's answer come back. */
    private AdActivity start(String answer) throws Exception {
        // A null answer keeps the adAnswer already set, which is how the second test passes its
        // three answers.
        if (answer != null) {
            adAnswer = new MockResponse().setBody(answer);
        }
        // Counting requests before the start lets the wait tell this screen's ad request from
        // earlier ones.
        int sent = server.getRequestCount();
        AdActivity ad = TestHost.start(AdActivity.class, new Intent(TestHost.app(), AdActivity.class));
        TestHost.waitUntil("ad answer", () -> server.getRequestCount() > sent
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // One more idle runs whatever the answer posted to the main looper before the screen is
        // returned.
        ShadowLooper.idleMainLooper();
        return ad;
    }

    /**
     * Consumes the next started intent, so a later call sees only later starts; the screen must
     * also be finishing.
     */
    private static void assertMainOpened(AdActivity ad) {
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Lowercase hex padded to 32 digits, because BigInteger drops leading zeros; this matches
        // MD5Util's lowercase output.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
