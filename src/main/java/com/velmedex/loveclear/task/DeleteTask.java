/*
 * Deletes the given paths on a background thread while a progress dialog shows, then asks the
 * media scanner to rescan those paths. The dialog is created in onPreExecute and dismissed in
 * finish, which runs on both completion and cancellation.
 */
package com.velmedex.loveclear.task;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velmedex.loveclear.utils.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DeleteTask extends AsyncTask<String, Void, List<String>> {

    private MaterialDialog dialog;
    /**
     * Held weakly so a running task does not keep a closed Activity in memory.
     */
    private final WeakReference<Activity> activity;
    /**
     * The application's context outlives the Activity, so the rescan has one after it is closed.
     */
    private final Context context;

    public DeleteTask(final Activity activity) {
        this.activity = new WeakReference<>(activity);
        this.context = activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        final Activity activity = this.activity.get();
        if (activity != null) {
            dialog = new MaterialDialog.Builder(activity)
                    .progress(true, 0)
                    .content("是否删除文件")
                    .cancelable(true)
                    .build();

            // The dialog is shown only while the Activity is not finishing, because a dialog needs
            // a live window.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected List<String> doInBackground(final String... paths) {
        final List<String> deletedPaths = new ArrayList<>();
        for (String path : paths) {
            FileUtil.deleteTarget(path);
        }
        // The rescan lets MediaStore update its entries for these paths after the deletions, so
        // later media queries reflect the change.
        MediaScannerConnection.scanFile(context, paths, null, null);
        return deletedPaths;
    }

    @Override
    protected void onPostExecute(final List<String> files) {
        super.onPostExecute(files);
        finish(files);
    }

    @Override
    protected void onCancelled(final List<String> files) {
        super.onCancelled(files);
        finish(files);
    }

    /**
     * dialog stays null when the Activity was already gone in onPreExecute, hence the check.
     */
    private void finish(final List<String> files) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
