package com.velmedex.loveclear.utils;

import android.content.Context;
import android.content.Intent;

import com.velmedex.loveclear.bean.LocalMedia;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public final class OpenFileUtils {

    private OpenFileUtils() {
    }

    /**
     * 用系统中能打开该类型的应用打开文件
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 the Uri comes from utilcode's file provider, so the viewer needs the
        // read grant.
        intent.setDataAndType(UriUtils.file2Uri(file), LocalMedia.fileToType(file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
