/*
 * Drives the chat clean screen over a tencent/ tree written with TestHost.write, with rules loaded
 * through PhoneCleanActivityTest.fillRules before each test. The screen scans into five rows whose
 * sizes, totals and initial selection are checked. Rows open the media list, where deletions feed
 * back into the row sizes. Cleaning reports to the result screen, with the io work held by a
 * TestScheduler to show where it runs. Other tests cover an unticked cache row, a scan that
 * finishes while the screen is stopped, and an empty tree. tearDown resets the Rx scheduler hooks
 * after each test.
 */
package com.velmedex.loveclear.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;
import com.velmedex.loveclear.utils.MyUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J13: chat clean over a tencent/ tree and the mode 12 rule folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ImClearActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.phone();
        // Loads the cleaning rules the scan relies on, including those for the cache folder.
        PhoneCleanActivityTest.fillRules();
    }

    private static ImClearActivity start() {
        // TestHost.start receives an explicit intent for ImClearActivity.
        return TestHost.start(ImClearActivity.class, new Intent(TestHost.app(), ImClearActivity.class));
    }

    private static String size(RecyclerView list, int position) {
        // Reads a row's size text through PhoneCleanActivityTest.row, so the looper is idled first
        // and the row is laid out.
        return ((TextView) PhoneCleanActivityTest.row(list, position).findViewById(R.id.tv_size)).getText().toString();
    }

    private static String kb(long bytes) {
        // Formats with the app context, as the screen's own size texts are expected to look.
        return Formatter.formatFileSize(TestHost.app(), bytes);
    }

    @Test
    public void sortsChatFilesAndCleansTheChecked() throws Exception {
        File cache = TestHost.write("tencent/MicroMsg/Cache/c.dat", 4000);       // mode 12
        File sns = TestHost.write("tencent/MicroMsg/sns/s.dat", 800);            // mode 6: not here
        File picture = TestHost.write("tencent/MicroMsg/WeiXin/a.JPG", 2000);
        File kept = TestHost.write("tencent/QQ_Images/b.png", 500);
        File video = TestHost.write("tencent/MicroMsg/WeiXin/v.mp4", 3000);
        TestHost.write("tencent/QQfile_recv/s.mp3", 1500);
        TestHost.write("tencent/QQfile_recv/d/d.pdf", 1200);
        TestHost.write("tencent/QQfile_recv/x.bin", 900);                        // no kind: left out

        ImClearActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestHost.waitUntil("scan result", () -> list.getAdapter().getItemCount() == 5);
        // Advances the main looper clock 1.1 s so delayed UI updates after the scan have run
        // before the rows are read.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(kb(4000), size(list, 0));
        // Row 1 is chat pictures: a.JPG 2000 + b.png 500 = 2500. The upper-case extension still
        // counts, and pictures from both chat folders are summed.
        assertEquals(kb(2500), size(list, 1));
        assertEquals(kb(1500), size(list, 2));
        assertEquals(kb(3000), size(list, 3));
        // Documents include d.pdf in a subfolder, so the scan walks nested folders.
        assertEquals(kb(1200), size(list, 4));
        // The junk figure is the sum of all five rows: 4000+2500+1500+3000+1200 = 12200. x.bin and
        // the sns file are not included.
        assertEquals(MyUtils.byte2FitMemorySize2(12200)[0], ((TextView) activity.findViewById(R.id.tv_junk_num)).getText().toString());
        // Only the cache row starts ticked, so the clean button shows 4000 bytes.
        assertEquals("清理已选" + MyUtils.byte2FitMemorySize(4000), ((TextView) activity.findViewById(R.id.tv_scan)).getText().toString());

        // The chat pictures open in the media list; a picture deleted there leaves the row.
        PhoneCleanActivityTest.click(PhoneCleanActivityTest.row(list, 1));
        // Peeked, not taken, so TestHost.next can still start this same intent as the media
        // screen.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("code", 0));
        assertTrue(intent.getBooleanExtra("im", false));
        Activity media = TestHost.next(activity);
        RecyclerView mediaList = media.findViewById(R.id.recycler_view);
        // Position 1 of the media list is the 2000-byte a.JPG, as its size text confirms.
        View tile = PhoneCleanActivityTest.row(mediaList, 1);
        assertEquals(kb(2000), ((TextView) tile.findViewById(R.id.tv_size)).getText().toString());
        PhoneCleanActivityTest.click(tile.findViewById(R.id.checkBox));
        PhoneCleanActivityTest.click(media.findViewById(R.id.tv_scan));
        TestHost.waitUntil("picture deleted", () -> !picture.exists());
        Toolbar toolbar = media.findViewById(R.id.toolBar);
        // Clicks every ImageButton in the toolbar, which for this layout closes the media screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                PhoneCleanActivityTest.click(toolbar.getChildAt(i));
            }
        }
        assertTrue(media.isFinishing());
        // Only b.png (500 bytes) remains in the pictures row after the deletion.
        assertEquals(kb(500), size(list, 1));

        // the cache row unticked and ticked again selects its files again; they are deleted on
        // the io thread, not on the UI thread
        untickCache(list, activity);
        PhoneCleanActivityTest.click(PhoneCleanActivityTest.row(list, 0).findViewById(R.id.checkBox));
        // With the io scheduler swapped for a TestScheduler, work scheduled on io waits until
        // triggerActions, while main-thread work keeps running.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        PhoneCleanActivityTest.click(activity.findViewById(R.id.scan_layout));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The file is still there after the UI thread has idled, so the delete has not run on the
        // main thread.
        assertTrue(cache.exists());
        io.triggerActions();
        ShadowLooper.idleMainLooper();
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessActivity.IM, success.getIntExtra("type", 0));
        // The result screen reports only the cache row's 4000 bytes.
        assertEquals(4000, success.getLongExtra("size", 0));
        // The whole Cache folder is gone, not just c.dat.
        assertFalse(cache.getParentFile().exists());
        // Unticked rows, the sns folder and the unmatched picture stay on disk.
        assertTrue(video.exists() && sns.exists() && kept.exists());
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so a TestScheduler set in one test cannot hold back io
        // work in the next.
        RxJavaPlugins.reset();
    }

    private static void untickCache(RecyclerView list, ImClearActivity activity) {
        // Row 0 starts ticked, so one click unticks it and the selection drops to zero bytes.
        PhoneCleanActivityTest.click(PhoneCleanActivityTest.row(list, 0).findViewById(R.id.checkBox));
        assertEquals("清理已选" + MyUtils.byte2FitMemorySize(0), ((TextView) activity.findViewById(R.id.tv_scan)).getText().toString());
    }

    @Test
    public void uncheckedCacheStays() throws Exception {
        File cache = TestHost.write("tencent/MicroMsg/Cache/blob", 6000);
        File picture = TestHost.write("tencent/MicroMsg/WeiXin/wx1.jpg", 11000);
        ImClearActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestHost.waitUntil("scan result", () -> list.getAdapter().getItemCount() == 5);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        untickCache(list, activity);
        // the row bound again stays unticked
        list.getAdapter().notifyItemChanged(0);
        assertFalse(((CheckBox) PhoneCleanActivityTest.row(list, 0).findViewById(R.id.checkBox)).isChecked());
        assertEquals("清理已选" + MyUtils.byte2FitMemorySize(0), ((TextView) activity.findViewById(R.id.tv_scan)).getText().toString());
        PhoneCleanActivityTest.click(activity.findViewById(R.id.scan_layout));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        TestHost.waitUntil("result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The default of -1 keeps a missing extra from passing as zero.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getLongExtra("size", -1));
        assertTrue(cache.exists() && picture.exists());
    }

    @Test
    public void scanGoesOnWhileTheScreenIsAway() throws Exception {
        TestHost.write("tencent/MicroMsg/WeiXin/wx1.jpg", 11000);
        List<Runnable> scans = new ArrayList<>();
        // AsyncTask work is collected here instead of executed, so the scan can be run later,
        // while the screen is stopped.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<ImClearActivity> screen = Robolectric.buildActivity(ImClearActivity.class).setup();
        screen.pause().stop();
        // Runs the collected scan on a separate thread, then joins so it has finished before the
        // screen is resumed.
        Thread worker = new Thread(() -> scans.forEach(Runnable::run));
        worker.start();
        worker.join();
        screen.restart().resume();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // No screen was started, so a result arriving while stopped did not turn into the
        // nothing-found path.
        assertNull(shadowOf(screen.get()).peekNextStartedActivity());
        assertEquals(kb(11000), size(screen.get().findViewById(R.id.recycler_view), 1));
    }

    @Test
    public void nothingFoundIsAlreadyClean() throws Exception {
        // An empty tree: the scan finds no files at all.
        ImClearActivity activity = start();
        TestHost.waitUntil("result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SuccessActivity.IM_CLEAN, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }
}
