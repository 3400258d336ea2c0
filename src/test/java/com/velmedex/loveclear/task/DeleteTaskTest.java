/*
 * Creates a file and a nested folder holding a file under external storage, then runs DeleteTask
 * from a SuccessActivity on both paths. It checks that a progress dialog shows and then closes,
 * with both paths gone afterwards.
 */
package com.velmedex.loveclear.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.velmedex.loveclear.TestHost;
import com.velmedex.loveclear.ui.activity.SuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * J15: DeleteTask removes a file and a folder with its files behind a progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteTaskTest {

    @Test
    public void deletesFilesAndFoldersBehindAProgressDialog() throws Exception {
        TestHost.phone();
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root, "a.txt");
        File folder = new File(root, "old/sub");
        folder.mkdirs();
        Files.write(file.toPath(), new byte[10]);
        Files.write(new File(folder, "b.txt").toPath(), new byte[20]);
        SuccessActivity activity = TestHost.start(SuccessActivity.class, new Intent(TestHost.app(), SuccessActivity.class));

        // folder.getParent() is the top folder "old", so the delete has to recurse through "sub"
        // and its file.
        new DeleteTask(activity).execute(file.getPath(), folder.getParent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("progress dialog shown", dialog != null && dialog.isShowing());
        // The test treats the dialog closing as the end of the background work, so the existence
        // checks come after it.
        TestHost.waitUntil("dialog closed", () -> !dialog.isShowing());
        assertFalse(file.exists());
        assertFalse(folder.getParentFile().exists());
    }
}
