/*
 * Shows a junk list in an expandable list and lets the user ask for the checked items to be
 * cleaned, without scanning or deleting anything itself. The list and a size arrive as bus events
 * tagged "junkGroupList" and "size": the first fills the adapter and header totals, and the second
 * sets checkTotalSize and the button text. Each change of the checked size, whether from the
 * adapter or from a "size" event, is posted back on the bus together with the adapter's current
 * data. The clean button posts "clean_junk" when something is checked and then closes the screen.
 */
package com.velmedex.loveclear.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.bean.TrashFile;
import com.velmedex.loveclear.bean.TrashGroup;
import com.velmedex.loveclear.bean.TrashType;
import com.velmedex.loveclear.ui.adapter.JunkExpandableItemAdapter;
import com.velmedex.loveclear.ui.base.BaseActivity;
import com.velmedex.loveclear.utils.ALog;
import com.velmedex.loveclear.utils.MyUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 安全清理的界面
 */
public class SafeCleanActivity extends BaseActivity {
    @BindView(R.id.collapsing_tool_bar)
    CollapsingToolbarLayout mCollapsingToolBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.scan_layout)
    FrameLayout mScanLayout;
    @BindView(R.id.tv_jun_num)
    TextView mTvJunkNum;
    @BindView(R.id.tv_junk_unit)
    TextView mTvJunkUnit;
    @BindView(R.id.tv_scan_state)
    TextView mTvScanState;
    @BindView(R.id.tv_scan)
    TextView mTvScan;
    private JunkExpandableItemAdapter junkExpandableItemAdapter;
    /**
     * Total bytes of the listed junk, recomputed on each "junkGroupList" event.
     */
    private long totalSize;
    /**
     * Last checked size from the adapter or a "size" event. While it is 0 the clean button only
     * shows a toast.
     */
    private long checkTotalSize;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_safe_clean;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mCollapsingToolBar.setTitleEnabled(false);

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color
                (getResources().getColor(R.color.item_driver)).size(1).margin(SizeUtils.dp2px(16f),
                0).build());
        junkExpandableItemAdapter = new JunkExpandableItemAdapter();
        //监听checkbox的选中数量
        junkExpandableItemAdapter.setOnCheckSizeChange(checkTotalSize -> {
            // Every check change is echoed on the bus under "update_check_total_size" and
            // "update_junk_group_list", with the adapter's own list, so listeners see the current
            // checks.
            ALog.i(checkTotalSize);
            this.checkTotalSize = checkTotalSize;
            mTvScan.setText(String.format("清理已选%s", Formatter.formatShortFileSize(this, this.checkTotalSize)));
            EventBus.getDefault().post(checkTotalSize, "update_check_total_size");
            EventBus.getDefault().post(junkExpandableItemAdapter.getData(), "update_junk_group_list");
        });

        // The adapter is created and bound before "SafeCleanActivityCreated" is posted, because
        // the list and size handlers below read it.
        junkExpandableItemAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //重置扫描状态
        mTvScan.setText("清理已选0.0B");
        mTvScanState.setText("已发现垃圾");
        // Posted last, once the adapter and the reset texts are in place, so any list or size
        // event handled after this finds the screen ready.
        EventBus.getDefault().post(0, "SafeCleanActivityCreated");
    }

    //获取扫描好的垃圾大小
    @Subscriber(tag = "size")
    public void currentSize(Long size) {
        // Takes the size as the checked total and sends it back out with the adapter's data, the
        // same way the adapter's own listener does.
        checkTotalSize = size;
        mTvScan.setText(String.format("清理已选%s", Formatter.formatShortFileSize(this, size)));
        EventBus.getDefault().post(size, "update_check_total_size");
        EventBus.getDefault().post(junkExpandableItemAdapter.getData(), "update_junk_group_list");
    }

    //获取扫描好的垃圾列表
    @Subscriber(tag = "junkGroupList")
    public void getJunkGroupList(ArrayList<MultiItemEntity> junkGroupList) {
        // Loads the list into the adapter first, then updates the header from the recomputed
        // total.
        junkExpandableItemAdapter.setNewData(junkGroupList);
        getTotalSize(junkGroupList);
        //如果没有发现垃圾
        if (totalSize == 0) {
            // With no junk, fixed texts show a zero size, since the header would otherwise keep
            // whatever it showed before.
            mTvScanState.setText("已发现垃圾");
            mTvJunkNum.setText("0.0");
            mTvJunkUnit.setText("B");
            mTvScan.setText("清理已选0.0B");
        } else {
            // Index 0 holds the number and index 1 the unit for the two header views.
            String[] str = MyUtils.byte2FitMemorySize2(totalSize);
            mTvScanState.setText("已发现垃圾");
            mTvJunkNum.setText(str[0]);
            mTvJunkUnit.setText(str[1]);
            mTvScan.setText("清理已选" + MyUtils.byte2FitMemorySize(totalSize));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate inflates any views, or they would be styled
        // with the default theme.
        setTheme(R.style.OrangeTheme);
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.scan_layout)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_layout:
                //如果没有要删除的垃圾
                if (checkTotalSize == 0) {
                    ToastUtils.showShort("请勾选需要清理的垃圾");
                } else {
                    //通知开始删除垃圾
                    EventBus.getDefault().post(0, "clean_junk");
                    // The deletion itself is left to whatever handles "clean_junk"; this screen
                    // only closes after posting it.
                    killMyself();
                }

                break;
        }
    }

    /**
     * Same rule as the phone scan: a type with files counts its files instead of its own size. Rows
     * that this list expanded stand in the same list, so only the groups are walked.
     */
    private void getTotalSize(List<MultiItemEntity> junkGroupList) {
        totalSize = 0;
        for (MultiItemEntity group : junkGroupList) {
            if (!(group instanceof TrashGroup)) continue;
            List<TrashType> junkChildList = ((TrashGroup) group).getSubItems();
            // An empty or missing child list adds nothing, so an empty junk list leaves totalSize
            // at 0 and takes the zero branch above.
            if (junkChildList == null || junkChildList.isEmpty()) {
                continue;
            }
            for (TrashType junkChild : junkChildList) {
                if (junkChild.getSubItems() != null && junkChild.getSubItems().size() > 0) {
                    for (TrashFile file : junkChild.getSubItems()) {
                        totalSize += file.getSize();
                    }
                } else {
                    totalSize += junkChild.getSize();
                }
            }
        }

    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
