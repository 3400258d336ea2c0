/*
 * Collects cleanable items on external storage in a background AsyncTask into three groups:
 * software data and short videos found by stored rules, and big files found by walking the whole
 * storage tree. doInBackground runs travelRule first, which moves progress from 0 toward 0.5, then
 * travelPath, which raises it from 0.5 in small steps. Both report each kept item's size through
 * the callback. The groups sit at fixed indexes 0, 1 and 2 of the inherited result list, set up in
 * the constructor.
 */
package com.velmedex.loveclear.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.app.App;
import com.velmedex.loveclear.bean.TrashGroup;
import com.velmedex.loveclear.bean.TrashType;
import com.velmedex.loveclear.db.AppDatabase;
import com.velmedex.loveclear.db.RuleEntity;
import com.velmedex.loveclear.preview.MimeTypes;
import com.velmedex.loveclear.utils.ALog;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneCleanTask extends BaseAsyncTask<Void, List<MultiItemEntity>> {

    public PhoneCleanTask(Callback<List<MultiItemEntity>> callback) {
        super(callback);
        // Insertion order fixes the indexes used later: 0 software data, 1 big files, 2 short
        // videos.
        result = new ArrayList<>(3);
        //soft data
        TrashGroup softData = new TrashGroup();
        softData.setIcon(R.drawable.ic_soft_data)
                .setTitle("软件数据(请慎重清理)");
        result.add(softData);

        //big file
        TrashGroup bigFile = new TrashGroup();
        bigFile.setIcon(R.drawable.ic_big_file)
                .setTitle("大文件");
        result.add(bigFile);

        //small video
        TrashGroup miniVideo = new TrashGroup();
        miniVideo.setIcon(R.drawable.ic_mini_video)
                .setTitle("短视频");
        result.add(miniVideo);
    }

    @Override
    protected List<MultiItemEntity> doInBackground(Void... voids) {
        travelRule();
        travelPath(Environment.getExternalStorageDirectory());
        return result;
    }

    private void postCurrentSize(TrashType trashType) {
        if (mCallback != null)
            mCallback.onCurrentSize(trashType.getSize());
    }

    /**
     * 添加规则中安全的项,并且回调进度
     */
    private void travelRule() {
        if (isCancelled())
            return;
        List<RuleEntity> rules = AppDatabase.getInstance(App.getInstance()).getRuleDao().getAll();
        int count = rules.size();
        float percent;
        for (int j = 0; j < rules.size(); j++) {
            if (isCancelled())
                return;
            RuleEntity ruleEntity = rules.get(j);
            File file = FileUtils.getFileByPath(Environment.getExternalStorageDirectory() + ruleEntity.getDir());
            if (file.exists()) {
                TrashType trashType = getTrashType(ruleEntity, file);
                // Mode 6 goes to group 0 and mode 7 to group 2; any other mode is measured but
                // dropped.
                switch (ruleEntity.getMode()) {
                    case 6:
                        ((TrashGroup) result.get(0)).addSubItem(trashType);
                        postCurrentSize(trashType);
                        break;
                    case 7:
                        ((TrashGroup) result.get(2)).addSubItem(trashType);
                        postCurrentSize(trashType);
                        break;
                    default:
                        break;
                }
                if (mCallback != null) {
                    // This local shadows the field below and spans only the first half: with 4
                    // rules, j = 3 gives 3 / 4 * 0.5 = 0.375, so it never reaches 0.5 here, and it
                    // is posted only for rules whose path exists.
                    percent = j * 1.0f / count * 0.5f;
                    mCallback.onCurrentPercent(percent);
                }
            }
        }
    }

    /**
     * Starting point for travelPath's progress, where travelRule leaves off; as a field it lets
     * every recursive call add to one running value.
     */
    float percent = 0.5f;

    /**
     * 遍历目录查找大文件
     *
     * @param file 要遍历的目录
     */
    private void travelPath(File file) {
        if (isCancelled())
            return;
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // A directory that cannot be listed gives null.
            if (files == null)
                return;
            for (File f : files) {
                if (isCancelled())
                    return;
                // A null listing marks a plain file, or a directory that cannot be listed, to test
                // for size; anything else is descended into, so the whole external storage tree is
                // visited.
                if (f.listFiles() == null) {
                    if (MimeTypes.isBigFile(f)) {
                        TrashType trashType = getTrashType(f);
                        ((TrashGroup) result.get(1)).addSubItem(trashType);
                        postCurrentSize(trashType);

                        if (mCallback != null) {
                            // Each big file adds 0.004, so 125 big files take progress from 0.5 to
                            // 1.0, where it stays.
                            percent = Math.min(percent + 0.004f, 1.0f);
                            ALog.i(percent);
                            mCallback.onCurrentPercent(percent);
                        }
                    }
                } else {
                    travelPath(f);
                }
            }
        }
    }

    private TrashType getTrashType(RuleEntity ruleEntity, File file) {
        TrashType trashType = new TrashType();
        trashType.setPackName(ruleEntity.getPkg())
                .setPath(file.getPath())
                .setSize(FileUtils.getLength(file))
                .setTitle(ruleEntity.getTitle());
        return trashType;
    }

    /**
     * Names the item after the file, or after the directory when the path is not a regular file;
     * unlike the rule overload it sets no package name.
     */
    private TrashType getTrashType(File file) {
        TrashType trashType = new TrashType();
        trashType.setPath(file.getPath())
                .setSize(FileUtils.getLength(file))
                .setTitle(FileUtils.isFile(file) ? FileUtils.getFileName(file) : FileUtils.getDirName(file));
        return trashType;
    }

    /**
     * Runs on the shared thread pool so it can overlap other tasks, and returns this so callers
     * can hold the handle.
     */
    public PhoneCleanTask perform() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

}
