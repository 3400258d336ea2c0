/*
 * Scans audio on external storage through MediaStore on a background thread and sorts each track
 * into one of four folder entries by its modification time. The constructor builds the empty
 * folders, and doInBackground fills them from a cursor. BaseAsyncTask's onPostExecute then hands
 * that same list to the callback. Call perform() once; an AsyncTask can be executed only once, so
 * the folders are filled a single time.
 */
package com.velmedex.loveclear.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.LocalMedia;
import com.velmedex.loveclear.bean.LocalMediaFolder;
import com.velmedex.loveclear.utils.MyUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AudioAsyncTask extends BaseAsyncTask<Void, List<MultiItemEntity>> {

    private Context mContext;
    private List<MultiItemEntity> localMediaFolders;

    public AudioAsyncTask(Context context, Callback<List<MultiItemEntity>> callback) {
        super(callback);
        // The application context is kept so the task holds no Activity while the query runs.
        mContext = context.getApplicationContext();
        // The folders must exist before doInBackground, which only looks them up by index.
        initLocalMediaFolders();
    }

    @Override
    protected List<MultiItemEntity> doInBackground(Void... params) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.MIME_TYPE,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED
        };
        ContentResolver contentResolver = mContext.getContentResolver();
        // With no selection, every audio row is returned, newest first.
        Cursor cursor = contentResolver
                .query(uri, columns, null
                        , null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalMedia localMedia = new LocalMedia();
                String path = cursor.getString(cursor.getColumnIndex(columns[1]));
                long size = cursor.getLong(cursor.getColumnIndex(columns[2]));
                String name = cursor.getString(cursor.getColumnIndex(columns[3]));
                String mimeType = cursor.getString(cursor.getColumnIndex(columns[4]));
                long duration = cursor.getLong(cursor.getColumnIndex(columns[5]));
                // DATE_MODIFIED is in seconds; multiplying by 1000 gives the millisecond value,
                // e.g. 1000 becomes 1000000, that setTime stores and the bucketing below reads.
                long date = cursor.getLong(cursor.getColumnIndex(columns[6]))*1000;
                localMedia.setPictureType(mimeType);
                localMedia.setPath(path);
                localMedia.setDisplayName(name);
                localMedia.setTime(date);
                localMedia.setSize(size);
                localMedia.setDuration(duration);
                localMedia.setFormatSize(Formatter.formatFileSize(mContext, size));
                localMedia.setIcon(R.drawable.ic_audio);
                // The index from MyUtils.getDescriptionTimeFromTimestamp picks a folder in the
                // order initLocalMediaFolders added them, so it must be 0 to 3 or get throws
                // IndexOutOfBoundsException.
                LocalMediaFolder localMediaFolder = (LocalMediaFolder) localMediaFolders.get(MyUtils.getDescriptionTimeFromTimestamp(localMedia.getTime()));
                localMediaFolder.addSubItem(localMedia);
            }
            // A null cursor skips the loop, and the four folders are still returned, empty.
            cursor.close();
        }
        return localMediaFolders;
    }

    /**
     * Creates exactly four folders in a fixed order that the bucket index relies on; reordering
     * them changes which folder receives each track.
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

    public AudioAsyncTask perform(){
        // The thread pool executor lets this scan run alongside other tasks instead of queueing on
        // the serial default executor; returning this lets the caller keep the task to cancel it.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }
}
