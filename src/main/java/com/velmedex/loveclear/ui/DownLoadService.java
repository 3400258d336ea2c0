/*
 * Downloads the file named in the intent extras in the background and passes the finished file to
 * the system installer. The intent carries "url" and "name". OkGo fetches the url into the app's
 * external files directory, and its callback logs the start, progress and errors before it
 * installs on success. execute with a callback returns at once, so the download goes on after
 * onHandleIntent has returned.
 */
package com.velmedex.loveclear.ui;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velmedex.loveclear.utils.ALog;
import com.blankj.utilcode.util.AppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

public class DownLoadService extends IntentService {

    public DownLoadService() {
        super("DownLoadService");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            String url = extras.getString("url");
            String name = extras.getString("name");
            OkGo.<File>get(url)
                    .execute(new FileCallback(getExternalFilesDir(null).getPath(), new File(name + ".apk").getName()) {
                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            ALog.i("下载开始");
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                            ALog.i("下载完成");
                            // response.body() is the saved file, and installApp starts the package
                            // installer for it.
                            AppUtils.installApp(response.body());
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            ALog.i(progress);
                        }

                        @Override
                        public void onError(Response<File> response) {
                            ALog.i(response.getException());
                        }
                    });
        }
    }
}
