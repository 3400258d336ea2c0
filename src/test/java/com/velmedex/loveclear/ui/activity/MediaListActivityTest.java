/*
 * Drives the media list end to end under Robolectric. FileCleanActivity is started over the files
 * that FileCleanActivityTest.phoneMedia places, and a tap on its pictures or documents row yields
 * the Intent that starts MediaListActivity. The test then checks the grouped layout, the
 * selected-size label, deletion on disk and the viewer Intent. The open helper ties the two
 * screens together, and the row, rowText and texts helpers from FileCleanActivityTest read the
 * lists. All steps run on the same screens in order, so each assertion rests on the checks and
 * deletes made before it.
 */
package com.velmedex.loveclear.ui.activity;

import static com.velmedex.loveclear.ui.activity.FileCleanActivityTest.row;
import static com.velmedex.loveclear.ui.activity.FileCleanActivityTest.rowText;
import static com.velmedex.loveclear.ui.activity.FileCleanActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/**
 * J11: the media list that FileCleanActivity fills over EventBus: age folders, grid or list,
 * checking, check all, delete and opening a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MediaListActivityTest {

    /**
     * Turns a tap on a category row into a running MediaListActivity. Robolectric records a
     * started activity instead of launching it, so the recorded Intent is replayed through
     * buildActivity.
     */
    private static ActivityController<MediaListActivity> open(FileCleanActivity screen, RecyclerView rows, int position) {
        row(rows, position).performClick();
        // Runs the work the click posts, so the start request is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(MediaListActivity.class, intent).setup();
    }

    @Test
    public void picturesGridCheckDeleteAndDocumentsOpen() throws Exception {
        TestHost.phone();
        FileCleanActivityTest.phoneMedia();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        ActivityController<FileCleanActivity> fileClean = Robolectric.buildActivity(FileCleanActivity.class).setup();
        RecyclerView rows = fileClean.get().findViewById(R.id.recycler_view);
        // The formatted size of all pictures, 10000 bytes, is what the pictures row shows once
        // sizing ends; it is reused below as the check-all label.
        String all = Formatter.formatFileSize(fileClean.get(), 10000);
        TestHost.waitUntil("pictures sized", () -> all.equals(rowText(rows, 0, R.id.tv_size)));
        // Only a nonzero size is awaited for documents, so the test does not depend on their exact
        // byte count.
        TestHost.waitUntil("documents sized", () -> !rowText(rows, 3, R.id.tv_size).startsWith("0"));

        // pictures: four age folders, each with its picture, as a 3-column grid
        ActivityController<MediaListActivity> pictures = open(fileClean.get(), rows, 0);
        MediaListActivity screen = pictures.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Headers and pictures alternate, one picture in each of the four age folders; the picture
        // rows show no title and read as '-'.
        assertEquals(List.of("近三天", "-", "过去一周", "-", "一个月内", "-", "更早", "-"), texts(list, R.id.tv_title));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        // The span lookup gives a header all three columns and a picture one, so each header
        // starts its own grid line.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertNotNull(row(list, 1).findViewById(R.id.iv_content));

        // checking a file, then all, then unchecking the oldest shows the selected size
        TextView scan = screen.findViewById(R.id.tv_scan);
        row(list, 1).findViewById(R.id.checkBox).performClick();
        // The one checked picture accounts for 1000 bytes.
        assertEquals("删除已选" + Formatter.formatFileSize(screen, 1000), scan.getText().toString());
        screen.findViewById(R.id.tv_check).performClick();
        // Check all is awaited rather than asserted at once, because the label reaches the full
        // 10000 bytes only after the activity's update runs.
        TestHost.waitUntil("all checked", () -> scan.getText().toString().equals("删除已选" + all));
        row(list, 7).findViewById(R.id.checkBox).performClick();
        // Unchecking the picture at position 7 leaves 6000 of the 10000 bytes, so the oldest file
        // holds 4000.
        assertEquals("删除已选" + Formatter.formatFileSize(screen, 6000), scan.getText().toString());

        // delete: the checked files leave disk and list, the oldest stays
        File dir = Environment.getExternalStorageDirectory();
        // Runs pending main-thread work from the clicks before the delete reads the checked state.
        ShadowLooper.idleMainLooper();
        scan.performClick();
        // The wait polls month.png; the next line then checks the other two deleted pictures.
        TestHost.waitUntil("files deleted", () -> !new File(dir, "month.png").exists());
        assertFalse(new File(dir, "new.jpg").exists() || new File(dir, "week.jpg").exists());
        assertTrue(new File(dir, "old.png").exists());
        // All four age headers stay although three folders are now empty; only old.png's row, read
        // as '-', is left under the oldest header.
        assertEquals(List.of("近三天", "过去一周", "一个月内", "更早", "-"), texts(list, R.id.tv_title));
        // The pattern accepts a zero size with or without a decimal and a space, so it holds for
        // either way Formatter spells it.
        assertTrue(scan.getText().toString().matches("删除已选0(\\.0)? ?B"));

        // a tap on a picture opens it with the system viewer
        row(list, 4).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // After the deletes, row 4 is old.png, so the viewer Intent carries the png type
        // registered at the start.
        assertEquals("image/png", view.getType());
        // The picture screen is torn down before the documents screen is opened from the same file
        // clean activity.
        pictures.pause().stop().destroy();

        // documents: list rows
        ActivityController<MediaListActivity> documents = open(fileClean.get(), rows, 3);
        list = documents.get().findViewById(R.id.recycler_view);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        // Six rows: four age headers, which have no name and read as '-', with plan.pdf under the
        // first and notes.txt under the third; the tap on row 1 below therefore targets plan.pdf.
        assertEquals(List.of("-", "plan.pdf", "-", "-", "notes.txt", "-"), texts(list, R.id.tv_name));
        row(list, 1).performClick();
        assertEquals("application/pdf", shadowOf(documents.get()).getNextStartedActivity().getType());
        documents.pause().stop().destroy();
        fileClean.pause().stop().destroy();
    }
}
