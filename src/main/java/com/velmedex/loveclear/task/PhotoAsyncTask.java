/*
 * Queries the system media store for JPEG and PNG images in a background AsyncTask and sorts each
 * into one of four age buckets built in the constructor. Rows arrive newest first; each becomes a
 * LocalMedia with path, size, name, MIME type and modified time. It then goes to the bucket whose
 * index MyUtils.getDescriptionTimeFromTimestamp returns. The same bucket list is returned, with
 * empty buckets kept.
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

public class PhotoAsyncTask extends BaseAsyncTask<Void, List<MultiItemEntity>> {

    private Context mContext;
    private List<MultiItemEntity> localMediaFolders;


    public PhotoAsyncTask(Context context, Callback<List<MultiItemEntity>> callback) {
        super(callback);
        // Only the application context is kept, so the task holds no reference to the caller's own
        // context while it runs.
        this.mContext = context.getApplicationContext();
        initLocalMediaFolders();
    }

    @Override
    protected List<MultiItemEntity> doInBackground(Void... voids) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED};
        // The placeholders are bound to the three MIME strings in selectionArgs; image/jpg is
        // listed alongside image/jpeg so rows stored under either form are found.
        String selection = MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=?" + " or "
                + MediaStore.MediaColumns.MIME_TYPE + "=?";//jpg png image/jpg
        String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg"};
        // query can return null; then no rows are read and the empty buckets are returned.
        Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalMedia localMedia = new LocalMedia();
                String picPath = cursor.getString(cursor.getColumnIndex(projection[1]));
                long size = cursor.getLong(cursor.getColumnIndex(projection[2]));
                String displayName = cursor.getString(cursor.getColumnIndex(projection[3]));
                String pictureType = cursor.getString(cursor.getColumnIndex(projection[4]));
                // The media store keeps DATE_MODIFIED in seconds, so it is scaled to milliseconds
                // for bucketing: 1000 s becomes 1000000 ms.
                long time = cursor.getLong(cursor.getColumnIndex(projection[5])) * 1000;

                localMedia.setPictureType(pictureType);
                localMedia.setPath(picPath);
                localMedia.setDisplayName(displayName);
                localMedia.setTime(time);
                localMedia.setSize(size);
                localMedia.setFormatSize(Formatter.formatFileSize(mContext, size));

                ((LocalMediaFolder)localMediaFolders.get(MyUtils.getDescriptionTimeFromTimestamp(localMedia.getTime()))).addSubItem(localMedia);
            }
            cursor.close();
        }
        return localMediaFolders;
    }

    /**
     * Bucket order must match the indexes 0 to 3 that MyUtils.getDescriptionTimeFromTimestamp
     * yields; any other index would throw when an item is filed.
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

    public PhotoAsyncTask perform() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

}
