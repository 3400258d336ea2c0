/*
 * Loads every video from the external MediaStore on a background thread and sorts the rows into
 * four recency folders for an expandable list. The constructor creates the folders. doInBackground
 * reads each row into a LocalMedia, adds it to the folder picked by its modified time, and returns
 * the folder list.
 */
package com.velmedex.loveclear.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.velmedex.loveclear.bean.LocalMedia;
import com.velmedex.loveclear.bean.LocalMediaFolder;
import com.velmedex.loveclear.utils.MyUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoAsyncTask extends BaseAsyncTask<Void, List<MultiItemEntity>> {

    /**
     * Application context, so the task keeps no activity alive while the query runs.
     */
    private Context mContext;
    /**
     * Four LocalMediaFolder entries at fixed indexes 0 to 3, newest bucket first; doInBackground
     * indexes into this list directly.
     */
    private List<MultiItemEntity> localMediaFolders;


    public VideoAsyncTask(Context context, Callback<List<MultiItemEntity>> callback) {
        super(callback);
        this.mContext = context.getApplicationContext();
        initLocalMediaFolders();
    }

    @Override
    protected List<MultiItemEntity> doInBackground(Void... voids) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED};
        // Rows come newest first, so each folder receives its videos in descending modified order.
        // If the query returns null, the loop is skipped and the four folders come back empty.
        Cursor cursor = mContext.getContentResolver().query(uri,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalMedia localMedia = new LocalMedia();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String coverPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                // MediaStore keeps this time in seconds, and multiplying by 1000 gives
                // milliseconds: 1,000 s becomes 1,000,000 ms.
                long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)) * 1000;
                localMedia.setPictureType(mimeType);
                localMedia.setPath(path);
                localMedia.setDisplayName(displayName);
                localMedia.setTime(dateModified);
                localMedia.setSize(size);
                localMedia.setDuration(duration);
                localMedia.setThumbnailsPath(coverPath);

                String formattedFileSize = Formatter.formatFileSize(mContext, size);
                localMedia.setFormatSize(formattedFileSize);

                // The value from MyUtils.getDescriptionTimeFromTimestamp is used as a list index,
                // so it must be 0 to 3; any other value makes get throw.
                LocalMediaFolder localMediaFolder = (LocalMediaFolder) localMediaFolders.get(
                        MyUtils.getDescriptionTimeFromTimestamp(localMedia.getTime()));
                localMediaFolder.addSubItem(localMedia);
            }
            cursor.close();
        }
        return localMediaFolders;
    }

    /**
     * The order here fixes what each index means: 0 is the last three days, 1 the past week, 2
     * within a month and 3 earlier.
     */
    private void initLocalMediaFolders() {
        localMediaFolders = new ArrayList<>();
        LocalMediaFolder localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("近三天");
        localMediaFolders.add(localMediaFolder);

        localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("过去一周");
        localMediaFolders.add(localMediaFolder);

        localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("一个月内");
        localMediaFolders.add(localMediaFolder);

        localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("更早");
        localMediaFolders.add(localMediaFolder);
    }

    /**
     * Uses the shared thread pool rather than the serial default, and returns this so the caller
     * can keep the task.
     */
    public VideoAsyncTask perform() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }
}
