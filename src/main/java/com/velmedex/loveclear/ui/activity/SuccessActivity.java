/*
 * Shows the result screen after a clean or speed-up, configured entirely from two intent extras.
 * launchActivity packs a byte count and a type code into the intent, and onPostCreate reads them
 * back to choose the toolbar title, icon and three text lines. Types that report an amount split
 * the byte count into a number and a unit shown in separate views. The "already clean" and
 * "already fast" types ignore the size and show fixed messages with a blank number.
 */
package com.velmedex.loveclear.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.ui.base.BaseActivity;
import com.velmedex.loveclear.utils.MyUtils;

public class SuccessActivity extends BaseActivity {
    /**
     * Type codes run consecutively from 1 to 7 (MAIN 1, ACCELERATE 2, CLEAN 3, ACCELERATE_CLEAN 4,
     * IM 5, IM_CLEAN 6, CLEAN_CLEAN 7); callers of launchActivity must pass one of these.
     */
    public static final int MAIN = 1;
    public static final int ACCELERATE = MAIN + 1;
    public static final int CLEAN = ACCELERATE + 1;
    public static final int ACCELERATE_CLEAN = CLEAN + 1;
    public static final int IM = ACCELERATE_CLEAN + 1;
    public static final int IM_CLEAN = IM + 1;
    public static final int CLEAN_CLEAN = IM_CLEAN + 1;
    /**
     * Extra keys shared by launchActivity and onPostCreate; both sides must use the same strings.
     */
    private static final String SIZE = "size";
    private static final String TYPE = "type";
    @BindView(R.id.collapsing_tool_bar)
    CollapsingToolbarLayout mCollapsingToolBar;
    @BindView(R.id.tv_junk_num)
    TextView mTvJunkNum;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.iv_flag)
    ImageView mIvFlag;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_success;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Disabling the collapsing layout's own title leaves the toolbar's title as the only one
        // displayed.
        mCollapsingToolBar.setTitleEnabled(false);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing size reads as 0, and a missing type reads as 0, which matches no case, so
            // the screen keeps its layout defaults.
            long size = intent.getLongExtra(SIZE, 0);
            int type = intent.getIntExtra(TYPE, 0);
            switch (type) {
                case MAIN:
                    toolbar.setTitle("清理完成");
                    mIvFlag.setImageResource(R.drawable.ic_clean_success);
                    // Element 0 of the split result is the number and element 1 is the unit text,
                    // and each goes to its own view.
                    String[] mainSize = MyUtils.byte2FitMemorySize2(size);
                    mTvJunkNum.setText(mainSize[0]);
                    mTvUnit.setText(mainSize[1]);
                    mTvDesc.setText("成功清理");
                    break;
                case CLEAN:
                    toolbar.setTitle("手机清理");
                    mIvFlag.setImageResource(R.drawable.ic_clean_success);
                    String[] cleanSize = MyUtils.byte2FitMemorySize2(size);
                    mTvJunkNum.setText(cleanSize[0]);
                    mTvUnit.setText(cleanSize[1]);
                    mTvDesc.setText("成功清理");
                    break;
                case ACCELERATE:
                    toolbar.setTitle("手机加速");
                    mIvFlag.setImageResource(R.drawable.ic_accelerate_success);
                    String[] split = MyUtils.byte2FitMemorySize2(size);
                    mTvJunkNum.setText(split[0]);
                    mTvUnit.setText(split[1]);
                    mTvDesc.setText("已释放内存");
                    break;
                // This case ignores size; the number view is blanked and the unit view carries the
                // whole status sentence.
                case ACCELERATE_CLEAN:
                    toolbar.setTitle("手机加速");
                    mIvFlag.setImageResource(R.drawable.ic_accelerate_success);
                    mTvJunkNum.setText("");
                    mTvUnit.setText("手机速度已达到最佳状态");
                    mTvDesc.setText("赶紧去体验更多功能吧");
                    break;
                case IM:
                    toolbar.setTitle("聊天专清");
                    mIvFlag.setImageResource(R.drawable.ic_clean_success);
                    String[] imSize = MyUtils.byte2FitMemorySize2(size);
                    mTvJunkNum.setText(imSize[0]);
                    mTvUnit.setText(imSize[1]);
                    mTvDesc.setText("成功清理");
                    break;
                case IM_CLEAN:
                    toolbar.setTitle("聊天专清");
                    mIvFlag.setImageResource(R.drawable.ic_im_clean);
                    mTvJunkNum.setText("");
                    mTvUnit.setText("已经很干净了，无需清理");
                    mTvDesc.setText("赶紧去体验更多功能吧");
                    break;
                case CLEAN_CLEAN:
                    toolbar.setTitle("手机清理");
                    mIvFlag.setImageResource(R.drawable.ic_clean_success);
                    mTvJunkNum.setText("");
                    mTvUnit.setText("已经很干净了，无需清理");
                    mTvDesc.setText("赶紧去体验更多功能吧");
                    break;
            }
        }
    }

    /**
     * Callers start this screen only through this method, so the extras always use the keys read
     * in onPostCreate.
     */
    public static void launchActivity(Activity activity, long size, int type) {
        Intent intent = new Intent(activity, SuccessActivity.class);
        intent.putExtra(SIZE, size);
        intent.putExtra(TYPE, type);
        activity.startActivity(intent);
    }
}
