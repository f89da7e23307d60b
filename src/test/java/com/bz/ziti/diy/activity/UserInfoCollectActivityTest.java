/*
 * Tests that the personal-information list screen opens only for a signed-in user and that each of
 * its four rows opens the privacy screen with a type number. Signed out, start() starts the login
 * screen instead. Signed in, the test builds the activity from the captured intent, taps each row
 * and builds the PrivacyActivity that results. It compares that screen's title and content with
 * the same index of two string arrays.
 */
package com.bz.ziti.diy.activity;

import static com.bz.ziti.diy.TestSupport.advance;
import static com.bz.ziti.diy.TestSupport.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bz.ziti.diy.TestSupport;
import com.bz.ziti.diy.loginAndVip.ui.LoginIndexActivity;
import com.eydiesa.ltignri.etdd.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoCollectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Signed out, start() opens the login screen instead. */
    @Test
    public void signedOutOpensLogin() {
        // No login in this test, so start() sees a signed-out state.
        UserInfoCollectActivity.Companion.start(app);
        assertEquals(LoginIndexActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed in: the title, four rows opening privacy types 4-7 with their texts, back finishes. */
    @Test
    public void rowsOpenPrivacyTypesAndBackFinishes() {
        TestSupport.login("u1", false);
        UserInfoCollectActivity.Companion.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoCollectActivity.class.getName(), started.getComponent().getClassName());
        UserInfoCollectActivity activity =
                Robolectric.buildActivity(UserInfoCollectActivity.class, started).setup().get();
        assertEquals("个人信息收集清单", title(activity));

        // Order matters: row i must open type 4 + i and show entry i of privacy_titles and
        // privacy_contents.
        int[] rows = {R.id.tvUserInfo, R.id.tvUserIdCardInfo, R.id.tvUserServiceInfo, R.id.tvUserDevice};
        String[] titles = app.getResources().getStringArray(R.array.privacy_titles);
        String[] contents = app.getResources().getStringArray(R.array.privacy_contents);
        for (int i = 0; i < rows.length; i++) {
            // 300 ms pass before each tap, including taps on different rows.
            advance(300);
            activity.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(4 + i, next.getIntExtra("type", -1));
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
            assertEquals(titles[i], title(privacy));
            // The content view must hold exactly one text, equal to the array entry.
            assertEquals(List.of(contents[i]), texts(privacy.findViewById(R.id.tv_content)));
        }

        advance(300);
        // The back arrow id comes from the QMUI library's own R class, not the app's.
        activity.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static String title(Activity activity) {
        // Reads the title text of the QMUI top bar with id topBar, the same way for both screens.
        return ((QMUITopBarLayout) activity.findViewById(R.id.topBar)).getTitleView().getText().toString();
    }
}
