/*
 * Starts the download service against a MockWebServer with a url and a name, as the ad screen
 * does, and checks both outcomes. A served body is written byte for byte to demo.apk in the app's
 * external files folder, followed by an install view intent; a 404 leaves no file and starts
 * nothing.
 */
package com.velmedex.loveclear.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.velmedex.loveclear.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * J3: the download service fetches the promoted app and asks the system to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    /**
     * Each test instance gets its own server, and tearDown shuts it down after the test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsTheApkAndAsksToInstallIt() throws Exception {
        byte[] served = new byte[50_000];
        // The fixed seed gives the same 50,000 bytes on every run.
        new Random(1).nextBytes(served);
        server.enqueue(new MockResponse().setBody(new Buffer().write(served)));
        File apk = download();
        // The test waits for the install intent before it reads the file back.
        TestHost.waitUntil("install", () -> shadowOf(TestHost.app()).peekNextStartedActivity() != null);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(TestHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/demo.apk"));
    }

    @Test
    public void aFailedDownloadOnlyLogs() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        File apk = download();
        // The test needs both the recorded request and an idle OkGo dispatcher, because the
        // request can be recorded before the client has finished handling the answer.
        TestHost.waitUntil("answer", () -> server.getRequestCount() == 1
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // One more idle runs any callback posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(apk.exists());
        assertNull(shadowOf(TestHost.app()).getNextStartedActivity());
    }

    /** Starts the service as AdActivity does and returns where the apk belongs. */
    private File download() throws Exception {
        server.start();
        Intent intent = new Intent(TestHost.app(), DownLoadService.class)
                .putExtra("url", server.url("/app.apk").toString()).putExtra("name", "demo");
        // create and then startCommand mirror the system starting the service; the file path is
        // built from the name extra plus ".apk".
        Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
        return new File(TestHost.app().getExternalFilesDir(null), "demo.apk");
    }
}
