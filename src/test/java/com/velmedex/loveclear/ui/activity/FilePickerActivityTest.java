/*
 * Drives the file browser over an external storage tree built with TestHost.write. It uses
 * FileCleanActivityTest's row and texts helpers to read the list. The first test browses the root,
 * enters a folder, checks all, deletes after the confirm, backs up and leaves. The second ticks
 * one file among 60, scrolls so row views are reused, and checks that exactly that file is
 * deleted. confirmDelete must follow a tap on the delete text, since it reads the latest dialog.
 */
package com.velmedex.loveclear.ui.activity;

import static com.velmedex.loveclear.ui.activity.FileCleanActivityTest.row;
import static com.velmedex.loveclear.ui.activity.FileCleanActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * J12: the file browser over external storage: no hidden entries, name order, enter a folder and
 * back up, check all, and delete after the confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FilePickerActivityTest {

    /** Answers the delete question with its positive button. */
    private static void confirmDelete() {
        // Takes the most recently shown dialog, so it must be called right after the tap that
        // opens the confirm.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除后将无法恢复，确定删除？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the deletion and list refresh posted by the button run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browseEnterBackCheckAllAndDelete() throws Exception {
        TestHost.phone();
        // Marks external storage as mounted before the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music");
        TestHost.write("Music/a.mp3", 1000);
        TestHost.write("Music/b.mp3", 2000);
        new File(root, "apps").mkdirs();
        File notes = TestHost.write("notes.txt", 10);
        TestHost.write(".hidden", 10);
        TestHost.write(".cache/x", 10);

        ActivityController<FilePickerActivity> controller = Robolectric.buildActivity(FilePickerActivity.class).setup();
        FilePickerActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TextView path = screen.findViewById(R.id.tv_path);
        TextView scan = screen.findViewById(R.id.tv_scan);
        assertEquals(root.getAbsolutePath(), path.getText().toString());
        // Hidden entries (.hidden, .cache) are absent. "apps" sorts before "Music" and "Music"
        // before "notes.txt", which holds only when letter case is ignored, because plain String
        // order puts "M" before "a".
        assertEquals(List.of("apps", "Music", "notes.txt"), texts(list, R.id.tv_title));

        // a folder opens with nothing ticked; check all and delete after the confirm empties it
        // on disk and in the list, and leaves the file ticked in the folder above
        row(list, 2).findViewById(R.id.checkBox).performClick();
        row(list, 1).performClick();
        assertEquals(music.getAbsolutePath(), path.getText().toString());
        // "0.0B" shows the selection in the new folder starts empty.
        assertEquals("删除已选0.0B", scan.getText().toString());
        assertEquals(List.of("a.mp3", "b.mp3"), texts(list, R.id.tv_title));
        screen.findViewById(R.id.tv_check).performClick();
        // Check all selects both files: 1000 + 2000 = 3000 bytes.
        assertEquals("删除已选" + Formatter.formatFileSize(screen, 3000), scan.getText().toString());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkBox)).isChecked());
        scan.performClick();
        confirmDelete();
        // The folder itself remains but holds nothing.
        assertEquals(0, music.list().length);
        assertTrue(notes.exists());
        assertEquals(List.of(), texts(list, R.id.tv_title));

        // back goes up a level; a single checked file is deleted, the rest stay
        screen.onBackPressed();
        assertEquals(root.getAbsolutePath(), path.getText().toString());
        assertEquals(List.of("apps", "Music", "notes.txt"), texts(list, R.id.tv_title));
        row(list, 2).findViewById(R.id.checkBox).performClick();
        // Lets the tick's update run before the delete text is tapped.
        ShadowLooper.idleMainLooper();
        scan.performClick();
        confirmDelete();
        assertFalse(notes.exists());
        assertTrue(music.exists());
        assertEquals(List.of("apps", "Music"), texts(list, R.id.tv_title));

        // back at the root leaves
        screen.onBackPressed();
        // Back at the storage root finishes the screen instead of moving up.
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTickStaysWithItsFileWhenRowsAreReused() throws Exception {
        TestHost.phone();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // Zero-padded names (f00…f59) make name order equal number order, so position i holds
            // the file of size 100 + i.
            files.add(TestHost.write(String.format("f%02d", i), 100 + i));
        }
        FilePickerActivity screen = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Scrolls first so row 59 is bound and its checkbox can be clicked.
        list.scrollToPosition(59);
        row(list, 59).findViewById(R.id.checkBox).performClick();
        // Scrolling to the top, middle and back rebinds reused row views. A tick stored on the
        // view instead of the file would show up on the wrong row or be lost here.
        for (int position : new int[]{0, 30, 59}) {
            list.scrollToPosition(position);
            row(list, position);
        }
        TextView scan = screen.findViewById(R.id.tv_scan);
        // Only f59 is selected: 100 + 59 = 159 bytes.
        assertEquals("删除已选" + Formatter.formatFileSize(screen, 159), scan.getText().toString());
        scan.performClick();
        confirmDelete();
        // remove(59) returns f59 and drops it from the list, so the next check covers only the 59
        // files that must remain.
        assertFalse(files.remove(59).exists());
        assertTrue(files.stream().allMatch(File::exists));
    }
}
