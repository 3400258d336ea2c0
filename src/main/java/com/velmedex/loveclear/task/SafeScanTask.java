/*
 * Scans for junk in the background and returns six TrashGroup rows for an expandable list. The
 * constructor builds the empty groups and three TrashType buckets and reads the installed
 * packages. doInBackground then walks the cleaning rules from AppDatabase, matching each rule's
 * directory under external storage to a group or bucket by the rule's mode. After that it walks
 * external storage recursively for APK files. Sizes and progress go out through mCallback as items
 * are found, and the three buckets are attached to the system group last.
 */
package com.velmedex.loveclear.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.app.App;
import com.velmedex.loveclear.bean.ApkInfo;
import com.velmedex.loveclear.bean.AppProcessInfo;
import com.velmedex.loveclear.bean.ComparatorApp;
import com.velmedex.loveclear.bean.TrashFile;
import com.velmedex.loveclear.bean.TrashGroup;
import com.velmedex.loveclear.bean.TrashType;
import com.velmedex.loveclear.db.AppDatabase;
import com.velmedex.loveclear.db.PkgInfoEntity;
import com.velmedex.loveclear.db.RuleEntity;
import com.velmedex.loveclear.preview.MimeTypes;
import com.velmedex.loveclear.ui.activity.MainActivity;
import com.velmedex.loveclear.utils.FileUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaredrummler.android.processes.AndroidProcesses;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafeScanTask extends BaseAsyncTask<Void, List<MultiItemEntity>> {

    /**
     * Held weakly so the activity can be collected while the task is alive, after which get()
     * returns null; the constructor reads it straight away, so the activity must be live at
     * construction.
     */
    private WeakReference<MainActivity> mContextRef;
    private ActivityManager mActivityManager;
    private PackageManager mPackageManager;
    private List<AppProcessInfo> mRunningProcessList;
    private List<AppProcessInfo> mTempList;

    /**
     * Installed packages are read once, in the constructor; getTrashType(File) matches APK package
     * names against this list.
     */
    private List<PackageInfo> packageInfos;
    /**
     * Icons for the six groups, where index i pairs with title[i]. Each group's position in result
     * is later read back through TrashGroup constants such as SYSTEM, CACHE and APK, so the order
     * of both arrays must match those constants.
     */
    private int[] resourceId = new int[]{
            R.drawable.ic_ram_junk, R.drawable.ic_system_junk, R.drawable.ic_cache_junk,
            R.drawable.ic_uninstall_junk, R.drawable.ic_ad_junk, R.drawable.ic_apk_junk};
    private int[] title = new int[]{
            R.string.ram_junk, R.string.system_junk, R.string.cache_junk,
            R.string.uninstall_junk, R.string.ad_cache, R.string.useless_apk};

    /**
     * These buckets collect entries during the rule scan: zero-length entries, mode 2 rules and
     * mode 5 rules. They join the system group only at the end of doInBackground.
     */
    private TrashType emptyTrashType;
    private TrashType logTrashType;
    private TrashType tempTrashType;

    public SafeScanTask(Callback<List<MultiItemEntity>> callback, MainActivity context) {
        super(callback);
        this.mContextRef = new WeakReference<>(context);
        this.mRunningProcessList = new ArrayList<>();
        this.mPackageManager = mContextRef.get().getPackageManager();
        this.mActivityManager =
                (ActivityManager) mContextRef.get().getSystemService(Context.ACTIVITY_SERVICE);
        packageInfos = getPackInfo();
        this.result = new ArrayList<>(6);
        for (int i = 0; i < title.length; i++) {
            TrashGroup trashGroup = new TrashGroup();
            trashGroup.setTitle(App.getInstance().getString(title[i])).setIcon(resourceId[i]);
            result.add(trashGroup);
        }

        emptyTrashType = new TrashType();
        emptyTrashType.setTitle("空文件").setCheck(true).setIcon(R.drawable.ic_dir);
        logTrashType = new TrashType();
        logTrashType.setTitle("日志文件").setCheck(true).setIcon(R.drawable.ic_dir);
        tempTrashType = new TrashType();
        tempTrashType.setTitle("临时文件").setCheck(true).setIcon(R.drawable.ic_dir);
    }

    @Override
    protected List<MultiItemEntity> doInBackground(Void... voids) {
        // Rules are scanned first and drive progress up to 0.9; the APK walk that follows posts no
        // progress.
        travelRule();
        File sdCard = Environment.getExternalStorageDirectory();
        travelPath(sdCard);
        // The three buckets are added after both scans, so the system group gets them with their
        // final contents. This also runs after a cancel, with whatever had been collected by then.
        TrashGroup trashGroup = (TrashGroup) result.get(TrashGroup.SYSTEM);
        trashGroup.addSubItem(emptyTrashType);
        trashGroup.addSubItem(logTrashType);
        trashGroup.addSubItem(tempTrashType);
        return result;
    }

    /**
     * Each call carries the size of one found entry, not a running total.
     */
    private void postCurrentSize(TrashType trashType) {
        if (mCallback != null) {
            mCallback.onCurrentSize(trashType.getSize());
        }
    }

    /**
     * Each rule names a directory relative to external storage and a mode. Rules whose path does
     * not exist are skipped, and cancellation is checked before each rule.
     */
    private void travelRule() {
        if (isCancelled()) {
            return;
        }
        AppDatabase appDatabase = AppDatabase.getInstance(App.getInstance());
        List<RuleEntity> all = appDatabase.getRuleDao().getAll();
        for (int i = 0; i < all.size(); i++) {
            if (isCancelled()) {
                return;
            }
            RuleEntity ruleEntity = all.get(i);
            // The rule dir is appended to the storage path as plain text, so a dir such as
            // "/Android/x" yields "<storage>/Android/x"; a dir without a leading separator would
            // run into the storage folder's name.
            File file = FileUtils.getFileByPath(Environment.getExternalStorageDirectory() + ruleEntity.getDir());
            if (!file.exists()) {
                continue;
            }
            // A file's length, or a folder's total.
            long length = FileUtils.getLength(file);
            // Zero-length entries go to the empty bucket whatever their mode, so the mode only
            // decides where non-empty entries land.
            if (length == 0) {//空文件
                TrashFile trashFile = getTrashFile(ruleEntity, file);
                emptyTrashType.addSubItem(trashFile);
            } else {
                TrashType trashType = getTrashType(ruleEntity, file);
                // Modes 1, 3 and 4 add a whole TrashType to the cache, ad or uninstall group.
                // Modes 2 and 5 add a TrashFile to the log or temp bucket. Any other mode adds
                // nothing and posts no size.
                switch (ruleEntity.getMode()) {
                    case 1:
                        TrashGroup trashGroup = (TrashGroup) result.get(TrashGroup.CACHE);
                        trashGroup.addSubItem(trashType);
                        postCurrentSize(trashType);
                        break;
                    case 2:
                        TrashFile trashFile = getTrashFile(ruleEntity, file);
                        logTrashType.addSubItem(trashFile);
                        postCurrentSize(trashType);
                        break;
                    case 3:
                        ((TrashGroup)result.get(TrashGroup.AD)).addSubItem(trashType);
                        postCurrentSize(trashType);
                        break;
                    case 4:
                        ((TrashGroup)result.get(TrashGroup.UNINSTALL)).addSubItem(trashType);
                        postCurrentSize(trashType);
                        break;
                    case 5:
                        TrashFile tempTrashFile = getTrashFile(ruleEntity, file);
                        tempTrashType.addSubItem(tempTrashFile);
                        postCurrentSize(trashType);
                        break;

                }
            }

            // Progress is index over count, scaled to 0.9. With 10 rules the first reports 0 and
            // the last reports 9 / 10 × 0.9 = 0.81, so this loop itself never reports 0.9.
            int size = all.size();

            if (mCallback != null) {
                // rule scanning covers 0~0.9 of the progress
                float percent = i * 1.0f / size * 0.9f;
                mCallback.onCurrentPercent(percent);
            }
        }
    }

    /**
     * Depth-first recursive walk that checks cancellation before each entry and adds every APK it
     * finds to the APK group.
     */
    private void travelPath(File dir) {
        if (isCancelled()) {
            return;
        }
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // A directory that cannot be listed gives null.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isCancelled()) {
                return;
            }
            // A null listing, which a plain file or an unreadable directory gives, sends the entry
            // to the APK check; anything that lists, even an empty folder, is descended into.
            if (file.listFiles() == null) {
                if (MimeTypes.isApk(file)) {//安装包
                    TrashType trashType = getTrashType(file);
                    TrashGroup trashGroup = (TrashGroup) result.get(TrashGroup.APK);
                    // getTrashType returns null when the APK's info cannot be read, and such files
                    // are left out.
                    if (trashType != null) {
                        trashGroup.addSubItem(trashType);
                    }
                }
            } else {
                travelPath(file);
            }
        }
    }

    /**
     * Reads the package name and version from the APK file. On a name match with an installed
     * package, desc is set and the entry is checked only if the installed version code is at least
     * the APK's: installed 12 with APK 10 is checked, while APK 15 is not. With no match, desc and
     * check keep TrashType's defaults.
     */
    private TrashType getTrashType(File file) {
        TrashType trashType = new TrashType();
        ApkInfo apkInfo = FileUtil.getApkInfo(file.getAbsolutePath());
        if (apkInfo == null) {
            return null;
        }
        for (PackageInfo info : packageInfos) {
            if (TextUtils.equals(info.packageName, apkInfo.getPackageName())) {
                // 已安装
                final boolean isInstall = info.versionCode >= apkInfo.getVersionCode();
                trashType.setDesc("已安装").setCheck(isInstall);
            }
        }
        // The title is the PkgInfoEntity description when the package has a row in the table,
        // otherwise the package name; all fields are set inside database.runInTransaction.
        AppDatabase database = App.getInstance().getDatabase();

        database.runInTransaction(() -> {
            PkgInfoEntity pkgInfo = database.getPkgInfoDao().getPkgInfo(apkInfo.getPackageName());
            trashType.setApkInfo(apkInfo).setPackName(apkInfo.getPackageName()).setPath(file.getPath()).setSize(FileUtils.getLength(file)).setTitle(pkgInfo == null ? apkInfo.getPackageName() : pkgInfo.getPkgDesc());


        });
        return trashType;
    }

    /**
     * Entry for a non-empty rule path, checked by default, with the size FileUtils.getLength
     * gives, which for a folder is its total.
     */
    private TrashType getTrashType(RuleEntity ruleEntity, File file) {
        TrashType trashType = new TrashType();
        trashType
                .setCheck(true)    //[0] 是否选中
                .setPackName(ruleEntity.getPkg())    //[1]包名
                .setPath(file.getPath())    //[2]路径
                .setSize(FileUtils.getLength(file))    //[3]大小
                .setTitle(ruleEntity.getTitle());    //[4]标题
        return trashType;
    }

    /**
     * Same fields as the rule TrashType, but built as a TrashFile, the child type placed inside
     * the empty, log and temp buckets.
     */
    private TrashFile getTrashFile(RuleEntity ruleEntity, File file) {
        TrashFile trashFile = new TrashFile();
        trashFile
                .setCheck(true)    //[0] 是否选中
                .setPackName(ruleEntity.getPkg())    //[1]包名
                .setPath(file.getPath())    //[2]路径
                .setSize(FileUtils.getLength(file))    //[3]大小
                .setTitle(ruleEntity.getTitle());    //[4]标题
        return trashFile;
    }


    private TrashFile getTrashFile(File file) {
        TrashFile trashFile = new TrashFile();
        trashFile
                .setCheck(true)    //[0] 是否选中
                .setPath(file.getPath())    //[2]路径
                .setSize(FileUtils.getLength(file))    //[3]大小
                .setTitle(file.isFile() ? FileUtils.getFileName(file) : FileUtils.getDirName(file));    //[4]标题
        return trashFile;
    }

    private boolean compareToInstall(int versionCode, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return versionCode <= packageInfo.versionCode;
    }

    private void getRunningProcessList() {
        mTempList = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processInfoList = AndroidProcesses.getRunningAppProcessInfo(mContextRef.get());
        final int size = processInfoList.size();
        long memorySize;
        int preUid = 0;
        for (int i = 0; i < size; ++i) {
            if (isCancelled()) {
                return;
            }

            ActivityManager.RunningAppProcessInfo info = processInfoList.get(i);
            if (!info.processName.equals(AppUtils.getAppPackageName())) {
                AppProcessInfo process =
                        new AppProcessInfo(info.processName, info.pid, info.uid);
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = mPackageManager.getApplicationInfo(info.processName, 0);
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        process.setSystem(true);
                    } else {
                        process.setSystem(false);
                    }

                    Drawable icon = applicationInfo.loadIcon(mPackageManager) == null
                            ? ActivityCompat.getDrawable(mContextRef.get(), R.mipmap.ic_launcher)
                            : applicationInfo.loadIcon(mPackageManager);
                    String name = applicationInfo.loadLabel(mPackageManager).toString();

                    process.setIcon(icon);
                    process.setAppName(name);
                } catch (PackageManager.NameNotFoundException e) {
                    if (info.processName.contains(":")) {
                        applicationInfo = getApplicationInfo(info.processName.split(":")[0]);
                        if (applicationInfo != null) {
                            process.setIcon(applicationInfo.loadIcon(mPackageManager));
                        } else {
                            process.setIcon(
                                    mContextRef.get().getResources()
                                            .getDrawable(R.mipmap.ic_launcher));
                        }
                    }
                    process.setSystem(true);
                    process.setAppName(info.processName);
                }

                android.os.Debug.MemoryInfo[] dm =
                        mActivityManager.getProcessMemoryInfo(new int[]{info.pid});
                memorySize = dm[0].getTotalPrivateDirty() * 1024;
                process.setMemory(memorySize);
                if (mCallback != null) {
                    mCallback.onCurrentSize(memorySize);
                }
                // process scanning covers 0.5~1 of the progress
                float percent = i * 1.0f / size * 0.5f + 0.5f;
                if (mCallback != null) {
                    mCallback.onCurrentSize(memorySize);
                    mCallback.onCurrentPercent(percent);
                }
                if (!process.isSystem()) {
                    process.setCheck(true);
                    mTempList.add(process);
                }
            }
        }
        Collections.sort(mTempList, new ComparatorApp());

        int uidIndex = -1;
        mRunningProcessList.clear();
        TrashGroup trashGroup = (TrashGroup) result.get(TrashGroup.PROCESS);
        for (AppProcessInfo temp : mTempList) {
            if (isCancelled()) {
                return;
            }

            if (preUid == temp.getUid()) {
                //combine memory size
                long sizePre =
                        mRunningProcessList.get(uidIndex).getMemory();
                long sizeNow = temp.getMemory();
                mRunningProcessList.get(uidIndex)
                        .setMemory(sizeNow + sizePre);
            } else {
                uidIndex++;
                mRunningProcessList.add(temp);
                preUid = temp.getUid();

                TrashType trashType = new TrashType();
                trashType.setAppProcessInfo(temp).setTitle(temp.getAppName()).setSize(temp.getMemory()).setCheck(true);
                trashGroup.addSubItem(trashType);
            }
        }

    }

    /**
     * Matches against each installed application's processName field, not its package name, and
     * returns the first match. It returns null for null input or when nothing matches, and every
     * call lists all installed applications again.
     */
    public ApplicationInfo getApplicationInfo(String processName) {
        if (processName == null) {
            return null;
        }


        final List<ApplicationInfo> applicationList =
                mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo applicationInfo : applicationList) {
            if (processName.equals(applicationInfo.processName)) {
                return applicationInfo;
            }
        }

        return null;
    }

    /**
     * GET_ACTIVITIES makes the package manager fill each entry's activities too, though only
     * packageName and versionCode are read from the list here.
     */
    private List<PackageInfo> getPackInfo() {
        PackageManager pm = App.getInstance().getPackageManager();
        return pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
    }

    /**
     * Runs on the shared thread pool, so this scan does not queue behind other AsyncTasks on the
     * default serial executor. It returns this so the caller can keep the reference, for example
     * to cancel the scan.
     */
    public SafeScanTask perform() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }
}
