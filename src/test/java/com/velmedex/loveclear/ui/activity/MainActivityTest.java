/*
 * Covers the home screen's memory and storage figures, the import of the bundled rules into Room
 * on first start, the double-back exit prompt and the usage-access offer. Each test starts
 * MainActivity through start() after TestHost.phone prepares the device. Room queries go through
 * offMain, because Room by default rejects queries on the main thread. The back test moves both
 * the wall clock and the looper clock past the 2 s window between presses.
 */
package com.velmedex.loveclear.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;
import com.velmedex.loveclear.db.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * J4: the home screen's figures, its first-start rule import, double back and the usage-access offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.phone();
    }

    @Test
    public void showsUsageAndImportsRulesOnFirstStart() throws Exception {
        MainActivity main = start();
        TextView memory = main.findViewById(R.id.tv_phone_speed_desc);
        TestHost.waitUntil("memory figure", () -> memory.getText().toString().startsWith("内存使用"));
        assertEquals("内存使用75%", memory.getText().toString());
        // Only the form is checked, since the storage percent depends on the host's disk.
        assertTrue(((TextView) main.findViewById(R.id.tv_phone_clear_desc)).getText().toString().matches("存储占用\\d+%"));

        // assets: 14 rules, 5 package names; Room is read off the main thread.
        AppDatabase db = AppDatabase.getInstance(TestHost.app());
        // Polls until the import has written all five package names, then reads the rule count,
        // which must already be complete.
        TestHost.waitUntil("import", () -> offMain(() -> db.getPkgInfoDao().getAll().size()) == 5);
        assertEquals(14, (int) offMain(() -> db.getRuleDao().getAll().size()));
        assertEquals("微信", offMain(() -> db.getPkgInfoDao().getPkgInfo("com.tencent.mm").getPkgDesc()));
    }

    @Test
    public void backOnceOnlyAsksForASecondBack() throws Exception {
        MainActivity main = start();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("再按一次退出", TestHost.toast());
        assertFalse(main.isFinishing());
        // After 2 s a back press counts as a first one again (a second within 2 s would end the JVM).
        Thread.sleep(2100);
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // A second toast proves the press was handled as a first press again.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("再按一次退出", TestHost.toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void offersUsageAccessWhenMissing() throws Exception {
        AppOpsManager appOps = (AppOpsManager) TestHost.app().getSystemService(Context.APP_OPS_SERVICE);
        // Denies usage stats to this app, so start shows the offer dialog.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), TestHost.app().getPackageName(),
                AppOpsManager.MODE_IGNORED);
        MainActivity main = start();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("需要查看应用使用情况，是否去开启,否则无法清理干净？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        // Back from the settings without access granted.
        shadowOf(main).receiveResult(settings.intent, 0, null);
        assertEquals("未能开启部分App权限！", ShadowToast.getTextOfLatestToast());
    }

    private static MainActivity start() {
        return TestHost.start(MainActivity.class, new Intent(TestHost.app(), MainActivity.class));
    }

    private static <T> T offMain(Supplier<T> query) {
        // Runs the query on the common ForkJoinPool and blocks for its result. A failure surfaces
        // as a CompletionException from join.
        return CompletableFuture.supplyAsync(query).join();
    }
}
