/*
 * A screen that browses external storage one folder at a time, listing non-hidden entries sorted
 * by name, with check-all and delete handled by the adapter. The path label is also the current
 * location: showFiles writes it, and back navigation reads it to find the parent folder.
 * mTreeSteps counts how many folders deep the user is below the starting root, so each back press
 * climbs one level until the count reaches zero, and the next press leaves the screen. Event bus
 * messages update the path label and the delete button's selected-size text.
 */
package com.velmedex.loveclear.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.BindView;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.ui.adapter.FilePickerAdapter;
import com.velmedex.loveclear.ui.base.BaseActivity;
import com.velmedex.loveclear.utils.HiddenFilter;
import com.velmedex.loveclear.utils.OrderType;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class FilePickerActivity extends BaseActivity {

    @BindView(R.id.tv_check)
    TextView mTvCheck;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_path)
    TextView mTvPath;
    @BindView(R.id.tv_scan)
    TextView mTvScan;

    private FilePickerAdapter filePickerAdapter;

    /**
     * Raised by one for each folder opened and lowered by one for each back step, so zero means
     * the storage root is showing.
     */
    private int mTreeSteps = 0;//记录回退返回层级

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_file_picker;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTvPath.setHorizontallyScrolling(true);
        mTvPath.setMovementMethod(ScrollingMovementMethod.getInstance());
        filePickerAdapter = new FilePickerAdapter();
        filePickerAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.item_driver))
                .size(1)
                .margin(SizeUtils.dp2px(16), 0)
                .build());
        // Taps on plain files do nothing; only a directory opens, and its contents replace the
        // current list.
        filePickerAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<File> data = filePickerAdapter.getData();
            if (!data.isEmpty()) {
                // The position is checked against the list size before it is read.
                if (data.size() > position) {
                    File file = data.get(position);
                    if (file.isDirectory()) {
                        mTreeSteps += 1;
                        String filePath = file.getAbsolutePath();
                        filePickerAdapter.clear();
                        showFiles(filePath);
                    }
                }
            }
        });
        // Check-all and delete run inside the adapter; the delete label is then refreshed through
        // the update_check_size event below.
        mTvCheck.setOnClickListener((v) -> filePickerAdapter.checkAll());
        mTvScan.setOnClickListener((v) -> filePickerAdapter.delete());
        // Without usable storage, no listing is loaded and only a toast is shown.
        if (SDCardUtils.isSDCardEnableByEnvironment()) {
            File rootFile = Environment.getExternalStorageDirectory();
            showFiles(rootFile.getAbsolutePath());
        } else {
            ToastUtils.showLong("请检查是否安装存储卡");
        }
    }

    @Subscriber(tag = "update_file_path")
    public void updateFilePath(String path) {
        mTvPath.setText(path);
    }

    @Subscriber(tag = "update_check_size")
    public void updateCheckSize(Long size) {
        // A zero total gets a fixed text, while any other total is formatted into a readable size
        // by Formatter.formatFileSize.
        if (size == 0){
            mTvScan.setText("删除已选0.0B");
        } else {
            mTvScan.setText(String.format("删除已选%s", Formatter.formatFileSize(this, size)));
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toolbar.setTitle("手机存储");
    }

    @SuppressWarnings("unchecked")
    private void showFiles(String path) {
        mTvPath.setText(path);
        // The list may be null when the directory can't be read; sorting is then skipped and the
        // adapter is given null.
        List<File> files = FileUtils.listFilesInDirWithFilter(path, new HiddenFilter());
        if (files != null) {
            Collections.sort(files, OrderType.NAME.getComparator());
        }
        filePickerAdapter.setNewData(files);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Example: opening DCIM and then Camera from the root leaves the count at 2; back shows
        // DCIM (count 1), back again shows the root (count 0), and a third back closes the screen.
        if (mTreeSteps > 0) {
            // The parent path is read from the label before showFiles overwrites it.
            String path = getPreviousPath();
            mTreeSteps -= 1;
            filePickerAdapter.clear();
            showFiles(path);
        } else {
            super.onBackPressed();
        }
    }

    private String getCurrentPath() {
        return mTvPath.getText().toString();
    }

    private String getPreviousPath() {
        String currentPath = getCurrentPath();
        // Drops the last path segment, so "/a/b" becomes "/a"; a path with no separator is
        // returned unchanged.
        int index = currentPath.lastIndexOf(File.separator);
        return index < 0 ? currentPath : currentPath.substring(0, index);
    }
}
