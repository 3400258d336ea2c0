/*
 * Shows one category of media or file items in a single list, as a grid for image and video
 * categories and as a plain list for the rest, and lets the user select and delete them.
 * launchActivity passes a category code and an im flag as extras. initData reads them, builds the
 * adapter, picks the layout and then posts the code on the event bus, so that data for the
 * category can arrive through getData. The delete button's label tracks the selected size the
 * adapter reports, and onPostCreate sets the title from the same code and flag. When the screen
 * closes in im mode, the remaining items are posted back under "im_update".
 */
package com.velmedex.loveclear.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.widget.TextView;

import butterknife.BindView;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.constant.Constants;
import com.velmedex.loveclear.ui.adapter.MediaAdapter;
import com.velmedex.loveclear.ui.adapter.MyGridLayoutManager;
import com.velmedex.loveclear.ui.adapter.MyLinearLayoutManager;
import com.velmedex.loveclear.ui.base.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MediaListActivity extends BaseActivity {

    /**
     * Intent extra keys shared by launchActivity and initData; both sides must use the same keys.
     */
    private static final String IM = "im";
    private static final String CODE = "code";
    @BindView(R.id.tv_check)
    TextView mTvCheck;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_scan)
    TextView mTvScan;
    /**
     * Category selector from 0 to 4 whose meaning depends on im: for example, 1 is chat images
     * with im set but audio without it.
     */
    private int code;
    private MediaAdapter mediaAdapter;
    private boolean im;

    public static void launchActivity(Activity activity, int code,
                                      boolean im) {
        Intent intent = new Intent(activity, MediaListActivity.class);
        intent.putExtra(CODE, code);
        intent.putExtra(IM, im);
        activity.startActivity(intent);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_media_list;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(v -> this.killMyself());
        // Starts the label at zero bytes selected before any item is checked.
        mTvScan.setText("删除已选0.0B");
        Intent intent = getIntent();
        // With no intent, code stays 0 and im stays false, which gives the image grid and the
        // image title.
        if (intent != null) {
            code = intent.getIntExtra(CODE, 0);
            im = intent.getBooleanExtra(IM, false);
        }
        mediaAdapter = new MediaAdapter();
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.item_driver))
                .size(1)
                .margin(SizeUtils.dp2px(16), 0)
                .build());
        // The adapter is bound here and the layout manager is chosen next; both are in place
        // before the event is posted below.
        mediaAdapter.bindToRecyclerView(mRecyclerView);
        if (im) {
            // In im mode, codes 1 and 3 (chat images and short videos) use a three-column grid;
            // any other code uses a list.
            if (code == 1 || code == 3) {
                MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // A MEDIA_HEAD item spans all 3 columns and any other item takes 1, so
                        // three thumbnails share each row under a full-width header.
                        return mediaAdapter.getItemViewType(position) == Constants.MEDIA_HEAD ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                mRecyclerView.setLayoutManager(gridLayoutManager);
            } else {
                mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            }
        } else {
            // Outside im mode, codes 0 and 2 (images and video) are the grid cases.
            if (code == 0 || code == 2) {
                MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return mediaAdapter.getItemViewType(position) == Constants.MEDIA_HEAD ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                mRecyclerView.setLayoutManager(gridLayoutManager);
            } else {
                mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            }
        }

        // Posted last, so the adapter already exists if a reply comes back under
        // postLocalFoldersData.
        EventBus.getDefault().post(code, "mediaListActivityCreated");
        mTvCheck.setOnClickListener(v -> mediaAdapter.checkAll());
        mTvScan.setOnClickListener(v -> {
            // After deletion the selection is empty, so the label is reset to zero directly
            // instead of waiting for a size callback.
            mediaAdapter.delete();
            mTvScan.setText("删除已选0.0B");
        });
        // l is the selected byte total, formatted into a short size string for the label.
        mediaAdapter.setOnCheckSizeChange(l -> mTvScan.setText(String.format("删除已选%s",
                Formatter.formatFileSize(this, l))));
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscriber(tag = "postLocalFoldersData")
    public void getData(List<MultiItemEntity> data) {
        // Replaces the adapter's whole list; mediaAdapter must already exist, which holds once
        // initData has run.
        mediaAdapter.setNewData(data);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        switch (code) {
            case 0:
                toolbar.setTitle("图片");
                break;
            case 1:
                toolbar.setTitle(im ? "聊天图片" : "音频");
                break;
            case 2:
                toolbar.setTitle(im ? "聊天语音" : "视频");
                break;
            case 3:
                toolbar.setTitle(im ? "聊天小视频" : "文档");
                break;
            case 4:
                // Code 4 sets a title only in im mode; otherwise the toolbar keeps its existing
                // title.
                if (im)
                    toolbar.setTitle("下载文件");
                break;
            default:
                break;
        }
    }

    @Override
    public void killMyself() {
        // Scrolling stops before the screen closes. In im mode, the adapter's current list, after
        // any deletions, is posted under im_update.
        mRecyclerView.stopScroll();
        if (im)
            EventBus.getDefault().post(mediaAdapter.getData(), "im_update");
        super.killMyself();
    }
}
