/*
 * Scans chat-related storage for cleanable files in a background AsyncTask and returns five
 * groups: a cache group filled from stored rules, then picture, audio, video and document groups,
 * each split into four age buckets. The constructor builds every group and bucket up front.
 * doInBackground first walks the rules, then recurses through four fixed folders under external
 * storage, filing each file by type and age and reporting sizes and progress through the callback.
 * Only after all scans does it attach the bucket lists to groups 1 to 4 and total the cache size.
 */
package com.velmedex.loveclear.task;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.app.App;
import com.velmedex.loveclear.bean.LocalMedia;
import com.velmedex.loveclear.bean.LocalMediaFolder;
import com.velmedex.loveclear.bean.LocalMediaType;
import com.velmedex.loveclear.db.AppDatabase;
import com.velmedex.loveclear.db.RuleEntity;
import com.velmedex.loveclear.preview.MimeTypes;
import com.velmedex.loveclear.utils.MyUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImCleanTask extends BaseAsyncTask<Void, List<LocalMediaType>> {

    private String rootDir;
    /**
     * Age buckets per media type, filled by categoryFileType and attached to result entries 1 to 4
     * only at the end of doInBackground; each comes from its own getLocalMediaFolders call, so no
     * bucket is shared between types.
     */
    private List<MultiItemEntity> photoMediaFolders;
    private List<MultiItemEntity> musicMediaFolders;
    private List<MultiItemEntity> videoMediaFolders;
    private List<MultiItemEntity> fileMediaFolders;

    /**
     * titles and icons are read in step by index, so they must stay the same length and in the
     * order picture, audio, video, download that matches the photo, music, video and file lists
     * attached later.
     */
    private String[] titles;
    private int[] icons;

    public ImCleanTask(Callback<List<LocalMediaType>> callback) {
        super(callback);
        rootDir = Environment.getExternalStorageDirectory().getPath();
        titles = new String[]{"聊天图片", "聊天语音", "聊天小视频", "下载文件"};
        icons = new int[]{R.drawable.ic_pic, R.drawable.ic_im_audio, R.drawable.ic_im_video, R.drawable.ic_im_download};

        // Index 0 is the cache group and indexes 1 to 4 are the typed groups; doInBackground
        // relies on these fixed positions.
        result = new ArrayList<>(5);

        photoMediaFolders = getLocalMediaFolders();
        musicMediaFolders = getLocalMediaFolders();
        videoMediaFolders = getLocalMediaFolders();
        fileMediaFolders = getLocalMediaFolders();

        //cache
        LocalMediaType cacheMediaType = new LocalMediaType();
        cacheMediaType.setIcon(R.drawable.ic_im_cache);
        cacheMediaType.setTitle("缓存垃圾(放心清理)");
        // Checked like the cache files that travelRule adds to it.
        cacheMediaType.setChecked(true);

        // The cache group holds a single unnamed folder at index 0, which travelRule fills and the
        // size total in doInBackground reads back.
        List<MultiItemEntity> cacheMediaFolders = new ArrayList<>();
        cacheMediaFolders.add(new LocalMediaFolder());
        cacheMediaType.setMultiItemEntityList(cacheMediaFolders);
        result.add(cacheMediaType);

        //photo, audio, video, download
        for (int i = 0; i < titles.length; i++) {
            LocalMediaType localMediaType = new LocalMediaType();
            localMediaType.setIcon(icons[i]);
            localMediaType.setTitle(titles[i]);
            result.add(localMediaType);
        }
    }

    /**
     * 初始化分类item
     *
     * @return MultiItemEntity list
     */
    private List<MultiItemEntity> getLocalMediaFolders() {
        // Bucket order matters: the index from MyUtils.getDescriptionTimeFromTimestamp picks the
        // bucket, so that index must fall in 0 to 3.
        List<MultiItemEntity> list = new ArrayList<>();
        LocalMediaFolder localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("近三天");
        list.add(localMediaFolder);
        localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("过去一周");
        list.add(localMediaFolder);
        localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("一个月内");
        list.add(localMediaFolder);
        localMediaFolder = new LocalMediaFolder();
        localMediaFolder.setName("更早");
        list.add(localMediaFolder);
        return list;
    }

    @Override
    protected List<LocalMediaType> doInBackground(Void... voids) {
        // Progress moves in fixed steps: 0.2 after the rules, then 0.2 per scanned directory,
        // reaching 1.0 after the fourth whatever each step found.
        travelRule();
        if (mCallback != null)
            mCallback.onCurrentPercent(0.2f);

        // A missing or non-directory path is skipped inside categoryFileType, leaving its buckets
        // untouched.
        categoryFileType(FileUtils.getFileByPath(rootDir + "/tencent/MicroMsg/Download"));
        mCallback.onCurrentPercent(0.4f);

        categoryFileType(FileUtils.getFileByPath(rootDir + "/tencent/MicroMsg/WeiXin"));
        mCallback.onCurrentPercent(0.6f);

        categoryFileType(FileUtils.getFileByPath(rootDir + "/tencent/QQfile_recv"));
        mCallback.onCurrentPercent(0.8f);

        categoryFileType(FileUtils.getFileByPath(rootDir + "/tencent/QQ_Images"));
        mCallback.onCurrentPercent(1.0f);

        //size
        LocalMediaType localMediaType = result.get(0);
        LocalMediaFolder cacheFolder = (LocalMediaFolder) localMediaType.getMultiItemEntityList().get(0);
        if (cacheFolder.getSubItems() != null && cacheFolder.getSubItems().size() > 0) {
            long size = 0;
            for (LocalMedia subItem : cacheFolder.getSubItems()) {
                size += subItem.getSize();
            }
            localMediaType.setSize(size);
        }

        result.get(1).setMultiItemEntityList(photoMediaFolders);
        result.get(2).setMultiItemEntityList(musicMediaFolders);
        result.get(3).setMultiItemEntityList(videoMediaFolders);
        result.get(4).setMultiItemEntityList(fileMediaFolders);

        return result;
    }

    private void postCurrentSize(LocalMedia localMedia) {
        if (mCallback != null)
            mCallback.onCurrentSize(localMedia.getSize());
    }

    /**
     * 规则中安全的项
     */
    private void travelRule() {
        if (isCancelled())
            return;
        // Each rule's dir is appended to the storage path with no separator, so it must begin with
        // one: "/a/b" gives the storage path followed by "/a/b".
        List<RuleEntity> rules = AppDatabase.getInstance(App.getInstance()).getRuleDao().getAll();
        for (int j = 0; j < rules.size(); j++) {
            if (isCancelled())
                return;
            RuleEntity ruleEntity = rules.get(j);

            File file = FileUtils.getFileByPath(Environment.getExternalStorageDirectory() + ruleEntity.getDir());
            if (file.exists()) {
                LocalMedia localMedia = getLocalMedia(file);
                // Only rules with mode 12 feed the cache group, each item pre-checked; existing
                // paths under other modes are measured but dropped.
                if (ruleEntity.getMode() == 12) {
                    localMedia.setChecked(true);
                    ((LocalMediaFolder) result.get(0).getMultiItemEntityList().get(0)).addSubItem(localMedia);
                    postCurrentSize(localMedia);
                }
            }
        }
    }

    /**
     * A null listFiles on an entry means it is not a directory or cannot be listed, so it is
     * handled as one file; otherwise the walk descends into it.
     */
    private void categoryFileType(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // A directory that cannot be listed gives null.
            if (files == null)
                return;
            for (File f : files) {
                // Checked before every entry, so a cancelled task stops within one file and leaves
                // the buckets partly filled.
                if (isCancelled())
                    return;

                if (f.listFiles() == null) {
                    LocalMedia localMedia = getLocalMedia(f);
                    // Size is reported for every file seen, even one that matches no type below
                    // and is not kept.
                    if (mCallback != null)
                        mCallback.onCurrentSize(localMedia.getSize());

                    // Tests run in order and the first match wins; pictures are all marked
                    // image/png and videos video/mp4, while audio and documents get an empty type
                    // and an icon instead.
                    if (MimeTypes.isPicture(f)) {
                        LocalMediaFolder folder = (LocalMediaFolder) photoMediaFolders.get(MyUtils.getDescriptionTimeFromTimestamp(localMedia.getTime()));
                        localMedia.setPictureType("image/png");
                        folder.addSubItem(localMedia);
                    } else if (MimeTypes.isVideo(f)) {
                        LocalMediaFolder folder = (LocalMediaFolder) videoMediaFolders.get(MyUtils.getDescriptionTimeFromTimestamp(localMedia.getTime()));
                        localMedia.setPictureType("video/mp4");
                        folder.addSubItem(localMedia);
                    } else if (MimeTypes.isMusic(f)) {
                        LocalMediaFolder folder = (LocalMediaFolder) musicMediaFolders.get(MyUtils.getDescriptionTimeFromTimestamp(localMedia.getTime()));
                        localMedia.setPictureType("");
                        localMedia.setIcon(R.drawable.ic_audio);
                        folder.addSubItem(localMedia);
                    } else if (MimeTypes.isDoc(f)) {
                        LocalMediaFolder folder = (LocalMediaFolder) fileMediaFolders.get(MyUtils.getDescriptionTimeFromTimestamp(localMedia.getTime()));
                        localMedia.setIcon(MyUtils.getFileIconByPath(f.getPath()));
                        localMedia.setPictureType("");
                        folder.addSubItem(localMedia);
                    }
                } else {
                    categoryFileType(f);
                }
            }
        }
    }

    /**
     * Builds an item from a file or directory: path, byte length, directory or file name, type
     * from LocalMedia.fileToType, last-modified time used later for the age bucket, and a
     * human-readable size.
     */
    private LocalMedia getLocalMedia(File file) {
        LocalMedia localMedia = new LocalMedia();
        long length = FileUtils.getLength(file);
        localMedia.setPath(file.getPath());
        localMedia.setSize(length);
        localMedia.setDisplayName(FileUtils.isDir(file) ? FileUtils.getDirName(file) : FileUtils.getFileName(file));
        localMedia.setPictureType(LocalMedia.fileToType(file));
        localMedia.setTime(FileUtils.getFileLastModified(file));
        localMedia.setFormatSize(Formatter.formatFileSize(Utils.getApp(), length));
        return localMedia;
    }

    /**
     * Runs on the shared thread pool rather than the default serial executor, so it can overlap
     * other tasks; returning this lets callers keep the handle, for example to cancel it.
     */
    public ImCleanTask perform() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

}
