/*
 * Starts SuccessActivity through launchActivity with a size of 1536 and each type from 1 to 7, all
 * from one plain host activity, then checks the toolbar title, icon, number, unit and description
 * of the started screen against that type's table row.
 */
package com.velmedex.loveclear.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J14: the result screen for each of its types 1 to 7, opened through its launchActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SuccessActivityTest {

    @Test
    public void showsTitleIconAndSizeOrMessageForEachType() throws Exception {
        String done = "赶紧去体验更多功能吧";
        String clean = "已经很干净了，无需清理";
        // One row per type, with type n at index n - 1, holding the title, icon resource, number
        // text, unit text and description. Types 4, 6 and 7 expect an empty number, a message in
        // the unit field and done as the description; the others expect 1536 shown as "1.50" with
        // "KB", that is 1536 / 1024.
        Object[][] table = {
                {"清理完成", R.drawable.ic_clean_success, "1.50", "KB", "成功清理"},
                {"手机加速", R.drawable.ic_accelerate_success, "1.50", "KB", "已释放内存"},
                {"手机清理", R.drawable.ic_clean_success, "1.50", "KB", "成功清理"},
                {"手机加速", R.drawable.ic_accelerate_success, "", "手机速度已达到最佳状态", done},
                {"聊天专清", R.drawable.ic_clean_success, "1.50", "KB", "成功清理"},
                {"聊天专清", R.drawable.ic_im_clean, "", clean, done},
                {"手机清理", R.drawable.ic_clean_success, "", clean, done}};
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        for (int type = 1; type <= 7; type++) {
            Object[] row = table[type - 1];
            SuccessActivity.launchActivity(from, 1536, type);
            Activity screen = TestHost.next(from);
            // Prefixes every failure message, so a failing row names its type.
            String at = "type " + type;
            assertEquals(at, row[0], ((Toolbar) screen.findViewById(R.id.toolBar)).getTitle().toString());
            // Robolectric's shadow gives the resource the drawable was created from, which can be
            // compared with the row's id.
            assertEquals(at, row[1], shadowOf(((ImageView) screen.findViewById(R.id.iv_flag)).getDrawable()).getCreatedFromResId());
            assertEquals(at, row[2], ((TextView) screen.findViewById(R.id.tv_junk_num)).getText().toString());
            assertEquals(at, row[3], ((TextView) screen.findViewById(R.id.tv_unit)).getText().toString());
            assertEquals(at, row[4], ((TextView) screen.findViewById(R.id.tv_desc)).getText().toString());
        }
    }
}
