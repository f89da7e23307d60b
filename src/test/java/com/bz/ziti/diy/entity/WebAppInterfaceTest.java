/*
 * Checks that the web page bridge's loading call, made from a non-main thread, shows a
 * ProgressLoadingDialog after the main looper runs. It also checks that the call sets
 * H5PayActivity's flag and that hideLoadingDialog dismisses the dialog.
 */
package com.bz.ziti.diy.entity;

import static com.bz.ziti.diy.TestSupport.latestDialogTexts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bz.ziti.diy.activity.PrivacyActivity;
import com.bz.ziti.diy.dialog.ProgressLoadingDialog;
import com.bz.ziti.diy.loginAndVip.ui.H5PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

    /** A page's call from a web thread shows the loading dialog on the UI thread and sets the flag. */
    @Test
    public void h5LoadingShowsAndHides() throws Exception {
        // The flag is cleared first, so the later true can only come from showH5Loading.
        H5PayActivity.setFlag(false);
        WebAppInterface bridge = new WebAppInterface(Robolectric.buildActivity(PrivacyActivity.class,
                new Intent().putExtra("type", 4)).setup().get());
        Thread web = new Thread(bridge::showH5Loading);
        web.start();
        // join makes sure the call has returned before the main looper is idled.
        web.join();
        // The dialog is checked only after idle runs the work queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressLoadingDialog && dialog.isShowing());
        assertEquals(List.of("加载中"), latestDialogTexts());
        assertTrue(H5PayActivity.getFlag());

        // Called from the test thread, the hide takes effect without another idle.
        bridge.hideLoadingDialog();
        assertFalse(dialog.isShowing());
    }
}
