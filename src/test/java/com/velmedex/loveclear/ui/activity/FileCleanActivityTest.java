/*
 * Checks that the file clean screen sizes its four rows from MediaStore and sends each tap to the
 * right screen. The nested provider answers "media" queries from an in-memory SQLite database.
 * phoneMedia registers that provider and inserts rows through the app's content resolver, each
 * backed by a real file. The test then reads storage figures and row texts, using row and texts,
 * which FilePickerActivityTest also imports. useMediaStore must run before any media call, because
 * inserts go through the registered "media" provider.
 */
package com.velmedex.loveclear.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;
import com.velmedex.loveclear.utils.FormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J10: the file clean screen sizes its four rows from MediaStore, which a small in-memory provider
 * for the "media" authority answers here.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCleanActivityTest {

    /** MediaStore for the tests: one table per kind of URI ("images", "audio", "video", "file"). */
    public static class MediaProvider extends ContentProvider {
        /**
         * In-memory database created in onCreate. Every query and insert goes to the table named
         * by the URI's second path segment.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLiteDatabase create an in-memory database, so the tables vanish
            // with the provider and each test starts empty.
            db = SQLiteDatabase.create(null);
            for (String kind : new String[]{"images", "audio", "video", "file"}) {
                db.execSQL("create table " + kind + " (_id integer primary key, _data text, _size integer,"
                        + " _display_name text, title text, mime_type text, duration integer, date_modified integer)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The table name comes from the path, and the projection, selection and sort order
            // pass straight to SQLite. A URI with fewer than two segments throws
            // IndexOutOfBoundsException.
            return db.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI it was given, not a URI for the new row, so callers cannot learn the
            // row id from it.
            db.insert(uri.getPathSegments().get(1), null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Delete and update change nothing and report zero rows, so rows inserted during a test
         * stay until the provider is discarded.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Registers the provider for this test. */
    public static void useMediaStore() {
        // Binds the provider to MediaStore.AUTHORITY, so the app's MediaStore queries and the
        // inserts in media both reach the in-memory tables.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** A file of the given size under external storage and its MediaStore row, dated days ago. */
    public static void media(Uri uri, String name, String mime, int size, int daysAgo) throws Exception {
        ContentValues values = new ContentValues();
        // _data holds the path of a real file of that many bytes, so the stored size and the file
        // on disk agree.
        values.put(MediaStore.MediaColumns.DATA, TestHost.write(name, size).getPath());
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // date_modified is in seconds, hence the division by 1000. For daysAgo 5 that is now/1000
        // − 432000. The 86400L literal keeps the product in long arithmetic.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000 - daysAgo * 86400L);
        TestHost.app().getContentResolver().insert(uri, values);
    }

    /** Pictures in all four age folders, audio, video and documents, and rows the screen leaves out. */
    static void phoneMedia() throws Exception {
        useMediaStore();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri files = MediaStore.Files.getContentUri("external");
        media(images, "new.jpg", "image/jpeg", 1000, 0);
        media(images, "week.jpg", "image/jpeg", 2000, 5);
        media(images, "month.png", "image/png", 3000, 20);
        media(images, "old.png", "image/png", 4000, 60);
        // A gif of 70000 bytes. The picture row total of 10000 passes only if gif is left out.
        media(images, "anim.gif", "image/gif", 70000, 0);
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", "audio/mpeg", 5000, 5);
        media(videos, "clip.mp4", "video/mp4", 9000, 1);
        media(videos, "film.mp4", "video/mp4", 20000, 60);
        media(files, "plan.pdf", "application/pdf", 2000, 2);
        media(files, "notes.txt", "text/plain", 500, 10);
        // A png in the generic file table. The document row total of 2500 passes only if this
        // image is not counted as a document.
        media(files, "shot.png", "image/png", 80000, 0);
    }

    /** The row at position, after a frame has laid the list out. */
    static View row(RecyclerView list, int position) {
        // Moves the main looper 20 ms ahead so a pending layout pass runs. Until then,
        // findViewHolderForAdapterPosition returns null for rows not yet bound.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The text of view id in the row at position; "-" for a row without it. */
    static String rowText(RecyclerView list, int position, int id) {
        View row = row(list, position);
        TextView text = row == null ? null : row.findViewById(id);
        // Returns "-" for a missing row or view, so a size comparison against a real size string
        // simply fails instead of throwing.
        return text == null ? "-" : text.getText().toString();
    }

    /** The text of view id in every row. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each index calls rowText, which idles the looper again, so later rows can be laid out
        // while the list is walked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(rowText(list, i, id));
        }
        return texts;
    }

    @Test
    public void rowsSizedFromMediaStoreOpenTheirLists() throws Exception {
        TestHost.phone();
        phoneMedia();
        ActivityController<FileCleanActivity> controller = Robolectric.buildActivity(FileCleanActivity.class).setup();
        FileCleanActivity screen = controller.get();

        // storage used/total, and the circle's percent
        File storage = Environment.getExternalStorageDirectory();
        TextView percent = screen.findViewById(R.id.tv_storage_percent);
        // The "used/total" text must end with the total of external storage, formatted by
        // FormatUtil rather than the platform formatter.
        assertTrue(percent.getText().toString().endsWith("/" + FormatUtil.formatFileSize(storage.getTotalSpace())));
        TextView circle = screen.findViewById(R.id.circle_tv_progress_bar);
        assertTrue(circle.getText().toString().matches("\\d+\\.0%"));
        // Drops the "%" sign and truncates, so "75.0%" becomes 75.
        int used = (int) Float.parseFloat(circle.getText().toString().replace("%", ""));
        // Checks against used space over total. For total 100 and free 25, (100 − 25) * 100 / 100
        // = 75. The tolerance of 1 absorbs rounding differences between the screen and this
        // integer division.
        assertTrue(Math.abs(used - (storage.getTotalSpace() - storage.getFreeSpace()) * 100 / storage.getTotalSpace()) <= 1);
        // The circle view's private progress field must hold the same whole percent as its text.
        assertEquals(used, (int) ReflectionHelpers.getField(circle, "progress"));

        // each row is the sum of its media: pictures jpeg/png only, documents by their types only
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Expected totals per row. Pictures 1000+2000+3000+4000 = 10000. Audio is 5000. Video
        // 9000+20000 = 29000. Documents 2000+500 = 2500.
        long[] sizes = {10000, 5000, 29000, 2500};
        for (int i = 0; i < 4; i++) {
            // Copied into an effectively final local so the lambda can capture it.
            int position = i;
            // Formatted with the activity as context, the same way the expected text must appear
            // in the row.
            String size = Formatter.formatFileSize(screen, sizes[i]);
            TestHost.waitUntil("row " + i + " " + size, () -> size.equals(rowText(list, position, R.id.tv_size)));
        }
        assertEquals(List.of("图片", "音频", "视频", "文档"), texts(list, R.id.tv_title));

        // a row opens its media list, "phone storage" the file browser
        row(list, 2).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("code", -1));
        // Defaults to true, so the assertion fails when the extra is missing and does not only
        // pass when it is false.
        assertFalse(intent.getBooleanExtra("im", true));
        // Lets posted work from the first click run before the second click, so
        // getNextStartedActivity next returns the file browser intent.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.tv_phone_storage).performClick();
        assertEquals(FilePickerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
