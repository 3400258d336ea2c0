/*
 * A Robolectric test that boots the app on a simulated phone without network and checks what
 * application start set up. It then follows the launcher screen through each activity it starts,
 * running the main looper's clock until a screen asks for the next one, which TestHost then
 * starts. It expects splash, ad and then the main screen, whose memory figure comes from the 4 GB
 * phone with 1 GB free.
 */
package com.velmedex.loveclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.velmedex.loveclear.http.AddCookiesInterceptor;
import com.velmedex.loveclear.http.ReceivedCookiesInterceptor;
import com.velmedex.loveclear.manager.CategoryManager;
import com.velmedex.loveclear.manager.CleanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J1, and the README's start command: starts the manifest's launcher activity with its App, lets
 * the clock run and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesMainScreen() throws Exception {
        // phone() must run first, because it sets memory and permissions and clears singletons
        // left by earlier tests.
        TestHost.phone();
        TestHost.noNetwork();
        // App.onCreate: OkGo keeps App's client with the two cookie interceptors, the managers are ready.
        assertTrue(OkGo.getInstance().getOkHttpClient().interceptors().get(0) instanceof AddCookiesInterceptor);
        assertTrue(OkGo.getInstance().getOkHttpClient().interceptors().get(1) instanceof ReceivedCookiesInterceptor);
        assertTrue(CategoryManager.getInstance() != null && CleanManager.getInstance() != null);

        Intent launch = TestHost.app().getPackageManager().getLaunchIntentForPackage(TestHost.app().getPackageName());
        @SuppressWarnings("unchecked")
        Activity screen = TestHost.start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        List<String> reached = new ArrayList<>();
        // At most five screens are followed, so screens that keep starting each other cannot loop
        // forever.
        while (screen != null && reached.size() < 5) {
            reached.add(screen.getClass().getSimpleName());
            System.out.println("screen: " + screen.getClass().getSimpleName());
            // Up to 100 steps of 100 ms, about ten seconds of looper time, wait for the screen to
            // start another.
            for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                assertTrue(screen.getClass().getSimpleName() + " goes on and finishes", screen.isFinishing());
            }
            Activity next = TestHost.next(screen);
            if (next == null) {
                break;
            }
            screen = next;
        }
        assertEquals(List.of("SplashActivity", "AdActivity", "MainActivity"), reached);

        TextView memory = screen.findViewById(R.id.tv_phone_speed_desc);
        TextView storage = screen.findViewById(R.id.tv_phone_clear_desc);
        TestHost.waitUntil("memory figure", () -> memory.getText().toString().startsWith("内存使用"));
        System.out.println("  " + memory.getText() + ", " + storage.getText());
        // Used memory is (4 GB - 1 GB) / 4 GB = 75%. Storage depends on the host, so only its form
        // is checked.
        assertEquals("内存使用75%", memory.getText().toString());
        assertTrue(storage.getText().toString().matches("存储占用\\d+%"));
    }
}
