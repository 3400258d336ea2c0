/*
 * Exercises the home screen's scan and clean together with SafeCleanActivity, the details list it
 * opens. The tests start MainActivity and wait until its rule.db import holds five package rows,
 * then tap scan_layout and poll tv_scan for the end text. The scan result is read from
 * MainActivity's private junkGroupList by reflection, and the details screen is built from the
 * Intent MainActivity started. A check changed in details shows up in main.checkTotalSize, and the
 * expanded rows survive a reopen. The clean test swaps in KillLog to record each process kill, and
 * the last test calls getTrashList directly on a hand-built flat list.
 */
package com.velmedex.loveclear.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;
import com.velmedex.loveclear.bean.TrashFile;
import com.velmedex.loveclear.bean.TrashGroup;
import com.velmedex.loveclear.bean.TrashType;
import com.velmedex.loveclear.db.AppDatabase;
import com.velmedex.loveclear.ui.view.MagicProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * J5 one-tap scan, J6 junk details and J7 clean on the home screen, with the scan states they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeScanCleanTest {

    /**
     * The MainActivity under test; startMain replaces it, as does the clean test when it reopens
     * the home screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.phone();
    }

    /** A file of the given size under external storage; a size below 0 makes an empty folder. */
    private static File put(String path, int bytes) throws Exception {
        // A size of -1 gives an empty folder; mkdirs must create it, so the path must not exist
        // yet.
        if (bytes >= 0) {
            return TestHost.write(path, bytes);
        }
        File file = new File(Environment.getExternalStorageDirectory(), path);
        assertTrue(file.mkdirs());
        return file;
    }

    /** The rule folders of assets/rule.json: 3000 bytes in modes 1 to 5, one empty folder, mode 6 left out. */
    private static void ruleFolders() throws Exception {
        // The counted files sum to 1000 + 200 + 300 + 400 + 500 + 600 = 3000 bytes; the 700 bytes
        // under qqmusic are outside that sum.
        put("Android/data/com.tencent.mm/cache/c", 1000);
        put("Android/data/com.tencent.mobileqq/cache", -1);
        put("tencent/MicroMsg/xlog/x.xlog", 200);
        put("tencent/MobileQQ/log/crash.log", 300);
        put(".ad_cache/a", 400);
        put("sina/weibo/w", 500);
        put(".tmp/t", 600);
        put("qqmusic/m", 700);
    }

    private void startMain() throws Exception {
        main = TestHost.start(MainActivity.class, new Intent(TestHost.app(), MainActivity.class));
        AppDatabase db = AppDatabase.getInstance(TestHost.app());
        // The scan needs the imported rules, so the wait is for five rows in the package info
        // table.
        TestHost.waitUntil("rule.db import", () -> {
            // Room answers off the main thread only
            FutureTask<Integer> rows = new FutureTask<>(() -> db.getPkgInfoDao().getAll().size());
            new Thread(rows).start();
            try {
                // A failed query counts as not ready, and waitUntil asks again.
                return rows.get() == 5;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static void tap(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return text(main, id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void scanned(String end) throws Exception {
        tap(main.findViewById(R.id.scan_layout));
        // The scan finishes asynchronously, so its end is polled through the button text.
        TestHost.waitUntil("scan end", () -> text(R.id.tv_scan).equals(end));
    }

    /** MainActivity's junkGroupList, the scan result that the details list shows. */
    private static Field groups() throws Exception {
        // Reflection is needed because the field is private; once rows are expanded, the list also
        // holds their children after them.
        Field field = MainActivity.class.getDeclaredField("junkGroupList");
        field.setAccessible(true);
        return field;
    }

    private List<TrashType> types(int group) throws Exception {
        // The groups at index 0 to 5 follow the order of the details rows, 进程垃圾 first and 安装包垃圾
        // last.
        return ((TrashGroup) ((List<?>) groups().get(main)).get(group)).getSubItems();
    }

    private static File apk() throws Exception {
        Properties config = new Properties();
        // Robolectric's test_config.properties names the resource APK of the test build; copying
        // it gives the scan a real archive to parse.
        try (InputStream in = SafeScanCleanTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // Writes an empty file first, so it sits under external storage, and then overwrites it
        // with the APK.
        File apk = put("Download/app.apk", 0);
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    @Test
    public void scanFillsTheSixGroups() throws Exception {
        ruleFolders();
        File apk = apk();
        startMain();
        assertEquals("开始扫描", text(R.id.tv_scan));
        scanned("立即清理");

        // The junk total is the 3000 rule bytes plus the APK, shown in KB; 3000 alone would read
        // 3000 / 1024 = 2.93.
        long total = 3000 + apk.length();
        assertEquals(String.format("%.2f", total / 1024.0), text(R.id.tv_junk_num));
        assertEquals("KB", text(R.id.tv_junk_unit));
        assertEquals("查看垃圾详情>", text(R.id.tv_scan_state));
        assertTrue(main.findViewById(R.id.tv_scan_state).isClickable());

        // No recent apps were set up, so the process group has no types.
        assertEquals(null, types(0));
        List<TrashType> system = types(1);
        // The empty mobileqq cache folder forms the first system type.
        assertEquals("空文件", system.get(0).getTitle());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mobileqq/cache").getPath(),
                system.get(0).getSubItems().get(0).getPath());
        assertEquals(2, system.get(1).getSubItems().size());
        // The second system type holds the two log files, 200 + 300 = 500 bytes; the third is the
        // 600-byte .tmp file.
        assertEquals(500, system.get(1).getSize());
        assertEquals(600, system.get(2).getSize());
        assertEquals("微信缓存", types(2).get(0).getTitle());
        assertEquals("微博卸载残留", types(3).get(0).getTitle());
        assertEquals("广告缓存", types(4).get(0).getTitle());
        TrashType app = types(5).get(0);
        // The APK type points at the copied archive and carries the package name and status the
        // scan reads from it.
        assertEquals(apk.getPath(), app.getPath());
        assertEquals("com.iclean", app.getPackName());
        assertEquals("已安装", app.getDesc());
    }

    @Test
    public void tapWhileRunningCancelsAndShowsWhatWasFound() throws Exception {
        ruleFolders();
        // An APK whose parsing waits until the cancel interrupts the scan thread.
        File apk = put("Download/slow.apk", 100);
        AtomicBoolean parsing = new AtomicBoolean();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.slow";
        // loadIcon is overridden so the scan blocks at the APK step; the flag tells the test it
        // got there.
        info.applicationInfo = new ApplicationInfo() {
            @Override
            public Drawable loadIcon(PackageManager pm) {
                parsing.set(true);
                try {
                    Thread.sleep(60_000);
                } catch (InterruptedException e) {
                    // the cancel
                }
                return null;
            }
        };
        // Robolectric hands this PackageInfo back when the scan parses slow.apk.
        shadowOf(TestHost.app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
        startMain();

        tap(main.findViewById(R.id.scan_layout));
        // The wait ends once the scan thread has reached the APK and sleeps inside loadIcon.
        TestHost.waitUntil("the APK step", parsing::get);
        ShadowLooper.idleMainLooper();
        assertEquals("停止扫描", text(R.id.tv_scan));
        assertEquals("已发现垃圾", text(R.id.tv_scan_state));
        // So far only the rule bytes are counted: 3000 / 1024 = 2.93.
        assertEquals("2.93", text(R.id.tv_junk_num));
        Field percent = MagicProgressBar.class.getDeclaredField("percent");
        percent.setAccessible(true);
        // rules cover 90 %; the last one found (qqmusic) is the 9th of 14
        assertEquals(8 / 14f * 0.9f, percent.getFloat(main.findViewById(R.id.magic_progress_bar)), 1e-6f);
        // A second tap during the scan cancels it, which interrupts the sleeping loadIcon.
        tap(main.findViewById(R.id.scan_layout));
        TestHost.waitUntil("cancelled scan", () -> text(R.id.tv_scan).equals("立即清理"));
        // After the cancel, the 100-byte slow.apk counts too: 3100 / 1024 = 3.03.
        assertEquals("3.03", text(R.id.tv_junk_num));
        assertTrue(main.findViewById(R.id.tv_scan_state).isClickable());
    }

    private ActivityController<SafeCleanActivity> detailsController;
    private SafeCleanActivity details;

    /** Runs the clock a little so posted refreshes and layout passes happen. */
    private static void settle() {
        // Five 20 ms steps, 100 ms in all, each running whatever became due.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private View row(String title) {
        RecyclerView list = details.findViewById(R.id.recycler_view);
        // Only attached children are searched, so the row must be laid out; a title not found
        // fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private int rows() {
        return ((RecyclerView) details.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private void openDetails() throws Exception {
        tap(main.findViewById(R.id.tv_scan_state));
        // Robolectric records the started Intent instead of launching it, so the details screen is
        // built from it here.
        detailsController = Robolectric.buildActivity(SafeCleanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        details = detailsController.get();
        settle();
    }

    private static void check(View row, boolean checked) {
        ((CompoundButton) row.findViewById(R.id.checkBox)).setChecked(checked);
        settle();
    }

    /** Expands 系统垃圾 and its 日志文件 and unchecks the 200 bytes of 微信日志. */
    private void uncheckWeChatLog() {
        // Each tap expands a row; settle lets the list rebuild so the child rows exist before
        // row() looks them up.
        tap(row("系统垃圾"));
        settle();
        tap(row("日志文件"));
        settle();
        check(row("微信日志"), false);
    }

    @Test
    public void detailsExpandCheckAndRefuseAnEmptyClean() throws Exception {
        ruleFolders();
        startMain();
        scanned("立即清理");
        openDetails();
        // Details show the same 3000 bytes as the home screen: 2.93.
        assertEquals("2.93", text(details, R.id.tv_jun_num));
        // Every entry starts checked, so the selection is the whole 3000 bytes.
        assertEquals("清理已选3.0 kB", text(details, R.id.tv_scan));
        assertEquals(6, rows());

        uncheckWeChatLog();
        // 6 groups, the 3 types of 系统垃圾, the 2 files of 日志文件
        assertEquals(11, rows());
        // 3000 − 200 = 2800 bytes stay checked, shown as 2.8 kB.
        assertEquals("清理已选2.8 kB", text(details, R.id.tv_scan));
        // The uncheck made in details reaches MainActivity's checkTotalSize.
        assertEquals(2800, main.checkTotalSize);
        // back with rows expanded, and the details again: they come back as they were left
        detailsController.pause().stop().destroy();
        openDetails();
        // The reopened details keep the 11 expanded rows.
        assertEquals(11, rows());
        assertEquals("2.93", text(details, R.id.tv_jun_num));
        tap(row("系统垃圾"));
        settle();
        // Collapsing 系统垃圾 hides its 3 types and the 2 log files: 11 − 5 = 6.
        assertEquals(6, rows());

        for (String group : new String[]{"进程垃圾", "系统垃圾", "缓存垃圾", "卸载残留", "广告垃圾", "安装包垃圾"}) {
            // a partly checked group is checked whole first
            check(row(group), true);
            check(row(group), false);
        }
        // With every group unchecked, nothing is selected in details or in main.
        assertEquals("清理已选0 B", text(details, R.id.tv_scan));
        assertEquals(0, main.checkTotalSize);
        tap(details.findViewById(R.id.scan_layout));
        assertEquals("请勾选需要清理的垃圾", TestHost.toast());
        // The empty clean is refused with a toast, and the details screen stays open.
        assertFalse(details.isFinishing());
    }

    /** Records every killBackgroundProcesses, where Robolectric keeps only the last. */
    @Implements(ActivityManager.class)
    public static class KillLog extends ShadowActivityManager {
        /**
         * Static, so the test can read it after the shadow records kills; the clean test clears it
         * first, because static state outlives a single test.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    /** A recently used, installed, non-system app whose package file holds 1000 bytes. */
    private static void recentApp(String name) throws Exception {
        File file = new File(TestHost.app().getFilesDir(), name + ".apk");
        // 1000 bytes, the file size the scan reads for the app.
        Files.write(file.toPath(), new byte[1000]);
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.sourceDir = file.getPath();
        shadowOf(TestHost.app().getPackageManager()).installPackage(info);
        // A usage window from 0 to Long.MAX_VALUE covers any query time.
        shadowOf((UsageStatsManager) TestHost.app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(name).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).build());
    }

    @Test
    @Config(shadows = KillLog.class)
    public void cleanDeletesTheCheckedAndKillsTheCheckedApps() throws Exception {
        KillLog.killed.clear();
        ruleFolders();
        recentApp("com.example.kept");
        recentApp("com.example.game");
        startMain();
        scanned("立即清理");
        long gameSize = 0;
        // The game's size is taken from the scan result, not assumed, and added to the expected
        // total.
        for (TrashType app : types(0)) {
            gameSize += app.getTitle().equals("com.example.game") ? app.getSize() : 0;
        }
        openDetails();
        tap(row("进程垃圾"));
        settle();
        // The kept app is unchecked, so only the game may be killed.
        check(row("com.example.kept"), false);
        uncheckWeChatLog();
        tap(details.findViewById(R.id.scan_layout));
        // Details finish at once; the clean goes on from MainActivity, whose started screen is
        // awaited below.
        assertTrue(details.isFinishing());

        TestHost.waitUntil("result screen", () -> {
            // Each poll advances the clock 100 ms so the clean's delayed steps run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("type", 0));
        // The 2800 checked file bytes plus the checked game.
        assertEquals(2800 + gameSize, result.getLongExtra("size", 0));
        assertEquals(List.of("com.example.game"), KillLog.killed);
        // no "清理失敗" for the app entries, which have no path
        assertEquals(0, ShadowToast.shownToastCount());
        File sd = Environment.getExternalStorageDirectory();
        String[] gone = {"Android/data/com.tencent.mm/cache", "Android/data/com.tencent.mobileqq/cache",
                "tencent/MobileQQ/log/crash.log", ".ad_cache", "sina/weibo", ".tmp"};
        for (String path : gone) {
            assertFalse(path, new File(sd, path).exists());
            // Each deleted path is also handed to the media scanner.
            assertTrue(path, ShadowMediaScannerConnection.getSavedPaths().contains(new File(sd, path).getPath()));
        }
        // The 200-byte x.xlog, left unchecked as 微信日志, stays.
        assertTrue(new File(sd, "tencent/MicroMsg/xlog/x.xlog").exists());
        // The qqmusic file is not among the scanned entries, so it stays.
        assertTrue(new File(sd, "qqmusic/m").exists());
        assertEquals("暂无垃圾", text(R.id.tv_scan));
        // within 60 s of a clean the home screen opens as clean
        main = TestHost.start(MainActivity.class, new Intent(TestHost.app(), MainActivity.class));
        assertEquals("暂无垃圾", text(R.id.tv_scan));
    }

    @Test
    public void nothingFoundEndsClean() throws Exception {
        startMain();
        // With no files, the scan ends on 暂无垃圾 and 0.00.
        scanned("暂无垃圾");
        assertEquals("0.00", text(R.id.tv_junk_num));
        // The details link stays inactive for an empty result.
        assertFalse(main.findViewById(R.id.tv_scan_state).isClickable());
        // a tap when clean starts nothing
        tap(main.findViewById(R.id.scan_layout));
        // A full second passes with no scan started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("暂无垃圾", text(R.id.tv_scan));
    }

    @Test
    public void trashListTakesEachCheckedPathOnce() throws Exception {
        // A collapsed group: its checked file f1 sits inside a type, and the checked type t1
        // carries its own path; f2 and t2 are unchecked.
        TrashGroup collapsed = new TrashGroup();
        TrashType files = new TrashType();
        files.addSubItem(new TrashFile().setPath("f1").setCheck(true));
        files.addSubItem(new TrashFile().setPath("f2"));
        collapsed.addSubItem(files);
        collapsed.addSubItem(new TrashType().setPath("t1").setCheck(true));
        collapsed.addSubItem(new TrashType().setPath("t2"));
        // An expanded group whose children, shut and open, follow it in the flat list, with open's
        // files f4 and f5 after open.
        TrashGroup expanded = new TrashGroup();
        expanded.setExpanded(true);
        TrashType shut = new TrashType();
        shut.addSubItem(new TrashFile().setPath("f3").setCheck(true));
        TrashType open = new TrashType();
        open.setExpanded(true);
        TrashFile f4 = new TrashFile().setPath("f4").setCheck(true);
        TrashFile f5 = new TrashFile().setPath("f5");
        open.addSubItem(f4);
        open.addSubItem(f5);
        expanded.addSubItem(shut);
        expanded.addSubItem(open);
        // an expanded row's children stand right after it in the same list
        main = Robolectric.buildActivity(MainActivity.class).get();
        groups().set(main, new ArrayList<>(List.of(collapsed, expanded, shut, open, f4, f5)));
        Method trashList = MainActivity.class.getDeclaredMethod("getTrashList");
        trashList.setAccessible(true);
        // f1 and t1 come from the collapsed group and f3 from the closed type. f4 appears once,
        // although it is both one of open's children and an entry of the flat list, and unchecked
        // paths are left out.
        assertEquals(List.of("f1", "t1", "f3", "f4"), trashList.invoke(main));
    }
}
