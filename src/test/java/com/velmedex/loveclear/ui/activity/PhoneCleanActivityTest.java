/*
 * Runs phone clean against rule folders loaded into rule.db from assets/rule.json and files
 * written under external storage. setUp fills the rules before each test. The activity then scans,
 * groups what it finds in the RecyclerView and, on clean, deletes the checked entries and starts
 * SuccessActivity with the cleaned byte count. The static row and click helpers lay out the list
 * and run the main looper after a tap; PhoneAccelerateActivityTest uses them too.
 */
package com.velmedex.loveclear.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;
import com.velmedex.loveclear.db.AppDatabase;
import com.velmedex.loveclear.db.RuleEntity;
import com.velmedex.loveclear.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J8: phone clean over the rule folders of assets/rule.json and a big file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PhoneCleanActivityTest {

    /**
     * 11 MiB, 11 × 1,048,576 = 11,534,336 bytes, the size of the big file the scan lists.
     */
    private static final long BIG = 11L << 20;

    @Before
    public void setUp() throws Exception {
        TestHost.phone();
        // The rules must be in the database before the activity scans, so setUp fills them first.
        fillRules();
    }

    /** Fills rule.db from assets/rule.json, off the main thread as the app does. */
    static void fillRules() throws Exception {
        try (InputStream in = TestHost.app().getAssets().open("rule.json")) {
            List<RuleEntity> rules = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), RuleEntity.class);
            // join holds setUp until the insert ends, so the scan sees every rule.
            Thread thread = new Thread(() -> AppDatabase.getInstance(TestHost.app()).getRuleDao().insertAll(rules));
            thread.start();
            thread.join();
        }
    }

    /** Lays the list out, so changed rows are bound again, and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        // Exact 1080 × 4000 specs leave room for every row, so findViewHolderForAdapterPosition
        // finds a holder at any position in these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View view) {
        view.performClick();
        // Runs the work the click posts, so the assertion after it sees the result.
        ShadowLooper.idleMainLooper();
    }

    private static String size(View row) {
        return ((TextView) row.findViewById(R.id.tv_size)).getText().toString();
    }

    @Test
    public void scansGroupsAndCleansTheCheckedEntries() throws Exception {
        File music = TestHost.write("qqmusic/song.dat", 3000);                                         // mode 6
        File video = TestHost.write("Android/data/com.ss.android.ugc.aweme/cache/video/v.mp4", 5000);  // mode 7
        File cache = TestHost.write("Android/data/com.tencent.mm/cache/c.tmp", 7000);                   // mode 1: not here
        File big = TestHost.write("Movies/big.mkv", BIG);

        PhoneCleanActivity activity = TestHost.start(PhoneCleanActivity.class, new Intent(TestHost.app(), PhoneCleanActivity.class));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three groups: the mode 6 song, the big file and the mode 7 video; the mode 1 cache is
        // not scanned.
        TestHost.waitUntil("scan result", () -> list.getAdapter().getItemCount() == 3);
        // Advances 1.1 s so the activity's delayed display steps finish.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("软件数据(请慎重清理)", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(MyUtils.byte2FitMemorySize(3000), size(row(list, 0)));
        assertEquals(MyUtils.byte2FitMemorySize(BIG), size(row(list, 1)));
        assertEquals(MyUtils.byte2FitMemorySize(5000), size(row(list, 2)));
        // The junk total is BIG + 3000 + 5000; the 7000-byte cache is not counted.
        assertEquals(MyUtils.byte2FitMemorySize2(BIG + 8000)[0],
                ((TextView) activity.findViewById(R.id.tv_junk_num)).getText().toString());
        View clean = activity.findViewById(R.id.scan_layout);
        assertEquals(View.VISIBLE, clean.getVisibility());

        click(clean);
        // With nothing checked, the clean is refused with a toast.
        assertEquals("请勾选要清理的垃圾", TestHost.toast());

        // The software data group is checked collapsed, the big file inside its opened group.
        click(row(list, 0).findViewById(R.id.checkBox));
        click(row(list, 1));
        click(row(list, 2).findViewById(R.id.checkBox));
        row(list, 0); // the group rows report the checked size when bound
        // The checked total is the song group's 3000 bytes plus BIG; the video group was never
        // checked.
        assertEquals("清理已选" + MyUtils.byte2FitMemorySize(BIG + 3000),
                ((TextView) activity.findViewById(R.id.tv_scan)).getText().toString());
        click(clean);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The clean finishes asynchronously, so the started success screen is polled.
        TestHost.waitUntil("success screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessActivity.CLEAN, success.getIntExtra("type", 0));
        assertEquals(BIG + 3000, success.getLongExtra("size", 0));
        assertTrue(activity.isFinishing());
        // The mode 6 entry takes its whole qqmusic folder, not just the file.
        assertFalse(music.getParentFile().exists());
        assertFalse(big.exists());
        // The unchecked video and the unscanned cache both stay.
        assertTrue(video.exists() && cache.exists());
    }

    @Test
    public void nothingFoundIsAlreadyClean() throws Exception {
        // No files were written, so the scan finds nothing and goes straight to CLEAN_CLEAN.
        PhoneCleanActivity activity = TestHost.start(PhoneCleanActivity.class, new Intent(TestHost.app(), PhoneCleanActivity.class));
        TestHost.waitUntil("result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SuccessActivity.CLEAN_CLEAN, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }
}
