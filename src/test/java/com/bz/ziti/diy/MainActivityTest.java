/*
 * Checks the launcher activity named in the manifest rather than a fixed class. The activity must
 * start on the home fragment, and after each tab click exactly one fragment may be visible: one of
 * that tab's class, with its tab view selected.
 */
package com.bz.ziti.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.bz.ziti.diy.fragment.HomeFrament;
import com.bz.ziti.diy.fragment.Tab2Frament;
import com.bz.ziti.diy.fragment.Tab4Fragment;
import com.bz.ziti.diy.fragment.TarotFragment;
import com.eydiesa.ltignri.etdd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The manifest's launcher opens on the zodiac tab, and each tab shows its own fragment. */
    @Test
    public void launcherShowsFourTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        assertShown(activity, HomeFrament.class);
        // The order starts away from home and ends on it, so the last click shows again a fragment
        // that was already added.
        int[] tabs = {R.id.tab_article, R.id.tab_tarot, R.id.tab_draw, R.id.tab_home};
        Class<?>[] expected = {Tab2Frament.class, TarotFragment.class, Tab4Fragment.class, HomeFrament.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertShown(activity, expected[i]);
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
    }

    private static void assertShown(FragmentActivity activity, Class<?> type) {
        int shown = 0;
        // Only added fragments are listed and hidden ones are skipped; each fragment left must be
        // of the expected class, with its view actually on screen.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown++;
                assertEquals(type, fragment.getClass());
                assertTrue(fragment.getView().isShown());
            }
        }
        // Exactly one, so a fragment still showing from an earlier tab fails the test.
        assertEquals(1, shown);
    }
}
