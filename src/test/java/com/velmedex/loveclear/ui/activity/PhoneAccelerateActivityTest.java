/*
 * Checks phone accelerate over apps faked into Robolectric's package manager and usage stats.
 * usedApp installs a package whose APK size sets its memory figure and records it as used now;
 * start then launches the activity. The first test reads the adapter rows, the totals, the
 * checkbox toggles, the kill request and the success Intent. The second test plants a timestamp
 * under "phone_accelerate" in SPUtils to show that, with the last accelerate more than 90 s old
 * and no used apps, the screen ends as ACCELERATE_CLEAN. The stored time is shared state: the
 * first test's accelerate makes its immediate second start skip straight to the result.
 */
package com.velmedex.loveclear.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;
import com.velmedex.loveclear.bean.AppProcessInfo;
import com.velmedex.loveclear.ui.adapter.ProcessAdapter;
import com.velmedex.loveclear.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J9: phone accelerate over recently used apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PhoneAccelerateActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.phone();
    }

    /** Installs a package whose file has the given size and marks it as used just now. */
    private static void usedApp(String name, long size, boolean system) throws Exception {
        // Builds the package by hand; sourceDir points at a written file of the given length,
        // which is the size the activity reads for it.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // The label is the part after the last dot, e.g. maps for com.example.maps, and it is what
        // the row title shows.
        info.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
        info.applicationInfo.sourceDir = TestHost.write("apps/" + name + ".apk", size).getPath();
        // Packages flagged as system are expected to stay off the list.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(TestHost.app().getPackageManager()).installPackage(info);
        // The usage window runs from an hour before now to an hour after, so any daily query made
        // during the test includes it.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) TestHost.app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(name)
                        .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now + 3_600_000).build());
    }

    private static PhoneAccelerateActivity start() {
        return TestHost.start(PhoneAccelerateActivity.class, new Intent(TestHost.app(), PhoneAccelerateActivity.class));
    }

    @Test
    public void listsRecentAppsAndKillsThem() throws Exception {
        usedApp("com.example.reader", 1000, false);
        usedApp("com.example.maps", 204_800_001L, false);
        usedApp("com.android.helper", 3000, false);
        usedApp("com.example.system", 4000, true);

        PhoneAccelerateActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Advances the main looper 1.1 s so the activity's delayed steps run before the adapter is
        // read.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        List<AppProcessInfo> rows = ((ProcessAdapter) list.getAdapter()).getData();
        // Two rows, reader and maps; com.android.helper and the package flagged as system are not
        // listed. helper's 3000 bytes times 3 would already exceed the 5000 limit checked below,
        // so the second row can only be reader.
        assertEquals(2, rows.size());
        long total = 0;
        for (AppProcessInfo row : rows) {
            // Over 204,800,000 bytes the package size is kept, below it counts 3 to 5 times.
            long memory = row.getMemory();
            // maps has 204,800,001 bytes, one over the limit, so its memory equals its size;
            // reader's 1000 bytes become 3000, 4000 or 5000.
            assertTrue(row.getProcessName().endsWith("maps") ? memory == 204_800_001L : memory >= 3000 && memory <= 5000 && memory % 1000 == 0);
            total += memory;
        }
        // byte2FitMemorySize2 returns the number and the unit apart; element 0 is the number
        // tv_jun_num shows.
        assertEquals(MyUtils.byte2FitMemorySize2(total)[0], ((TextView) activity.findViewById(R.id.tv_jun_num)).getText().toString());
        TextView scan = activity.findViewById(R.id.tv_scan);
        assertEquals("清理已选" + MyUtils.byte2FitMemorySize(total), scan.getText().toString());

        CheckBox first = PhoneCleanActivityTest.row(list, 0).findViewById(R.id.checkBox);
        assertEquals(rows.get(0).getAppName(), ((TextView) PhoneCleanActivityTest.row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        // Rows start checked, so the label first holds the whole total.
        assertTrue(first.isChecked());
        PhoneCleanActivityTest.click(first);
        // With the first row unchecked, only the second row's memory is selected.
        assertEquals("清理已选" + MyUtils.byte2FitMemorySize(rows.get(1).getMemory()), scan.getText().toString());
        // Check all rechecks the first row and restores the full total.
        PhoneCleanActivityTest.click(activity.findViewById(R.id.tv_check));
        assertTrue(((CheckBox) PhoneCleanActivityTest.row(list, 0).findViewById(R.id.checkBox)).isChecked());
        assertEquals("清理已选" + MyUtils.byte2FitMemorySize(total), scan.getText().toString());

        PhoneCleanActivityTest.click(activity.findViewById(R.id.scan_layout));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The shadow keeps only the last package passed to killBackgroundProcesses, so this reads
        // the kill for the second row.
        assertEquals(rows.get(1).getProcessName(),
                shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessActivity.ACCELERATE, success.getIntExtra("type", 0));
        // The success screen receives the total memory of both rows as its size.
        assertEquals(total, success.getLongExtra("size", 0));
        assertTrue(activity.isFinishing());

        // Again within 90 s: straight to the result.
        PhoneAccelerateActivity again = start();
        // The accelerate just done lies within 90 s, so the new activity starts the result screen
        // at once and finishes.
        assertEquals(SuccessActivity.ACCELERATE, shadowOf(again).getNextStartedActivity().getIntExtra("type", 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void nothingFoundAfterTheNinetySeconds() throws Exception {
        // A stored time 91 s ago is past the 90 s window, so a scan runs; with no used app
        // installed, it finds nothing.
        SPUtils.getInstance().put("phone_accelerate", System.currentTimeMillis() - 91_000);
        PhoneAccelerateActivity activity = start();
        assertEquals(SuccessActivity.ACCELERATE_CLEAN, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }
}
