/*
 * Lists document files from MediaStore's external Files table on a background thread. The query
 * keeps only twelve text, PDF and office MIME types, and each result goes into one of four folders
 * by its modification time. The constructor creates the folders, and doInBackground queries newest
 * first and adds one LocalMedia entry per row. BaseAsyncTask then passes the filled list to the
 * callback. Run it once through perform(), since an AsyncTask executes only once.
 */
package com.velmedex.loveclear.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.velmedex.loveclear.bean.LocalMedia;
import com.velmedex.loveclear.bean.LocalMediaFolder;
import com.velmedex.loveclear.utils.MyUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class FileAsyncTask extends BaseAsyncTask<Void, List<MultiItemEntity>> {
    private Context context;
    private List<MultiItemEntity> localMediaList;

    public FileAsyncTask(Context context, Callback<List<MultiItemEntity>> callback) {
        super(callback);
        // The application context avoids holding an Activity for as long as the query runs.
        this.context = context.getApplicationContext();
        initLocalMediaFolders();
    }

    @Override
    protected List<MultiItemEntity> doInBackground(Void... params) {
        // "external" names the primary shared storage volume.
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] columns = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        // Each type is bound in order to one "?" in where below, so adding or removing a type
        // needs the same change to the placeholders.
        String[] types = {"text/plain",
                "application/pdf",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.openxmlformats-officedocument.presentationml.template",
                "application/vnd.openxmlformats-officedocument.presentationml.slideshow"};
        ContentResolver contentResolver = context.getContentResolver();
        // Twelve equality tests joined by or match a row whose MIME type equals any listed type;
        // the number of placeholders has to equal types.length for the arguments to bind one to
        // one.
        String where = MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        Cursor cursor = contentResolver
                .query(uri, columns, where
                        , types, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalMedia localMedia = new LocalMedia();
                String path = cursor.getString(cursor.getColumnIndex(columns[1]));
                long size = cursor.getLong(cursor.getColumnIndex(columns[2]));
                String title = cursor.getString(cursor.getColumnIndex(columns[3]));
                String mimeType = cursor.getString(cursor.getColumnIndex(columns[4]));
                // Seconds to milliseconds, e.g. 1000 becomes 1000000.
                long date = cursor.getLong(cursor.getColumnIndex(columns[5])) * 1000;
                localMedia.setPictureType(mimeType);
                localMedia.setPath(path);
                // Uses the file name when the path is an existing file; otherwise
                // FileUtils.getDirName(path) supplies the label, so rows for directories or files
                // no longer on disk still get a name.
                localMedia.setDisplayName(FileUtils.isFile(path) ? FileUtils.getFileName(path) : FileUtils.getDirName(path));
                localMedia.setTime(date);
                localMedia.setSize(size);
                localMedia.setFormatSize(Formatter.formatFileSize(context, size));
                // The icon is chosen per path by MyUtils.getFileIconByPath, since the matched
                // types differ.
                localMedia.setIcon(MyUtils.getFileIconByPath(path));
                // The same folder precondition as the audio scan holds here:
                // MyUtils.getDescriptionTimeFromTimestamp must return 0 to 3, in the order
                // initLocalMediaFolders added the folders, or get throws
                // IndexOutOfBoundsException.
                LocalMediaFolder localMediaFolder = (LocalMediaFolder) localMediaList.get(MyUtils.getDescriptionTimeFromTimestamp(localMedia.getTime()));
                localMediaFolder.addSubItem(localMedia);
            }
            // When the cursor is null, the loop and close are skipped and four empty folders are
            // returned.
            cursor.close();
        }
        return localMediaList;
    }

    /**
     * Builds four folders in a fixed order that the bucket index depends on; moving one changes
     * where files land.
     */
    private void initLocalMediaFolders() {
        localMediaList = new ArrayList<>();
        LocalMediaFolder localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("近三天");
        localMediaList.add(localMediaFolder);
        localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("过去一周");
        localMediaList.add(localMediaFolder);
        localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("一个月内");
        localMediaList.add(localMediaFolder);
        localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("更早");
        localMediaList.add(localMediaFolder);
    }

    public FileAsyncTask perform() {
        // The thread pool executor runs this query in parallel with other tasks rather than
        // queueing it on the serial default executor; returning this lets the caller keep a handle
        // for cancelTask.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

}
