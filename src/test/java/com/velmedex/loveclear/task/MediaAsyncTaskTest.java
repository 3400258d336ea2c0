/*
 * Fills the simulated media store, for each media type, with four rows aged 0, 5, 20 and 60 days
 * plus one 90-day row over 2 GB. It runs the photo, audio, video and file tasks and checks that
 * each returns four folders, in age order, whose items carry the expected sizes.
 */
package com.velmedex.loveclear.task;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velmedex.loveclear.TestHost;
import com.velmedex.loveclear.bean.LocalMediaFolder;
import com.velmedex.loveclear.ui.activity.FileCleanActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * The age folders of the four media tasks (MyUtils.getDescriptionTimeFromTimestamp on the rows'
 * DATE_MODIFIED): now, 5, 20 and 60 days ago land in folders 0 to 3. A row over 2 GB keeps its size.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAsyncTaskTest {

    @Test
    public void eachTaskSortsRowsIntoTheFourAgeFolders() throws Exception {
        FileCleanActivityTest.useMediaStore();
        Uri[] uris = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.getContentUri("external")};
        String[] types = {"image/jpeg", "audio/mpeg", "video/mp4", "application/pdf"};
        // The ages fall into the buckets of getDescriptionTimeFromTimestamp: 0 days is within 3, 5
        // is within 7, 20 is within 30 and 60 is beyond.
        int[] days = {0, 5, 20, 60};
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // The size is 100*i+j, so each size names its type and its age; the 20-day audio
                // row, for example, has size 102.
                FileCleanActivityTest.media(uris[i], "m" + i + j, types[i], 100 * i + j, days[j]);
            }
            ContentValues big = new ContentValues();
            big.put(MediaStore.MediaColumns.DATA, "/big" + i);
            // 3,000,000,000 exceeds Integer.MAX_VALUE (2147483647), and adding i keeps each type's
            // value distinct.
            big.put(MediaStore.MediaColumns.SIZE, 3_000_000_000L + i);
            big.put(MediaStore.MediaColumns.MIME_TYPE, types[i]);
            // DATE_MODIFIED is in seconds, hence the division; 90 days puts this row in the last
            // folder, after the 60-day row.
            big.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000 - 90 * 86400L);
            TestHost.app().getContentResolver().insert(uris[i], big);
        }
        List<BaseAsyncTask<Void, List<MultiItemEntity>>> tasks = List.of(
                new PhotoAsyncTask(TestHost.app(), null).perform(), new AudioAsyncTask(TestHost.app(), null).perform(),
                new VideoAsyncTask(TestHost.app(), null).perform(), new FileAsyncTask(TestHost.app(), null).perform());
        for (int i = 0; i < 4; i++) {
            List<String> folders = new ArrayList<>();
            // perform() has already started every task above; get blocks for up to 20 seconds per
            // task until its list is ready.
            for (MultiItemEntity entity : tasks.get(i).get(20, TimeUnit.SECONDS)) {
                LocalMediaFolder folder = (LocalMediaFolder) entity;
                folders.add(folder.getName() + (folder.getSubItems() == null ? "" : folder.getSubItems().stream()
                        .map(media -> " " + media.getSize()).collect(Collectors.joining())));
            }
            assertEquals(List.of("近三天 " + 100 * i, "过去一周 " + (100 * i + 1), "一个月内 " + (100 * i + 2),
                    "更早 " + (100 * i + 3) + " " + (3_000_000_000L + i)), folders);
        }
    }
}
