/*
 * Tests the customer-service chat helper together with the chat SDK classes it calls, and the
 * Glide-based image loader for chat media. The first test reads back, through the SDK singletons,
 * what the helper wrote on each call: unread counts, the visitor id and name, and extra user
 * parameters. The counts depend on who is signed in. The second test loads a backend image into a
 * view and as a file, then checks the calls on a loader created before the SDK had its
 * application.
 */
package com.bz.ziti.diy.chat;

import static com.bz.ziti.diy.TestSupport.idleUntil;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import backend.BackendServer;
import com.bz.ziti.diy.TestSupport;
import com.bz.ziti.diy.loginAndVip.model.User;
import com.bz.ziti.diy.manager.UserManager;
import com.m7.imkfsdk.KfStartHelper;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.listener.IMoorImageLoaderListener;
import com.moor.imkf.utils.YKFUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class KfChatHelperTest {

    /** Unread counts answer only for a signed-in visitor; startChat hands over that visitor. */
    @Test
    public void startChatAndUnreadCountUseTheSignedInVisitor() throws Exception {
        KfChatHelper kf = KfChatHelper.getInstance();
        IMChatManager im = IMChatManager.getInstance();
        KfStartHelper sdk = KfStartHelper.getInstance();
        List<Integer> counts = new ArrayList<>();
        // Before login the callback is not called at all, so counts stays empty.
        kf.queryUnReadCount(counts::add);
        assertEquals(List.of(), counts);

        User user = TestSupport.login("kf1", false);
        // Two unread messages for kf1 make the next query report 2.
        im.addUnreadMessage("kf1");
        im.addUnreadMessage("kf1");
        kf.queryUnReadCount(counts::add);
        assertEquals(List.of(2), counts);

        kf.startChat();
        assertEquals("kf1", sdk.getChatUserId());
        assertEquals(user.getUsername(), sdk.getChatUserName());
        JSONObject params = im.getUserOtherParams();
        assertEquals("kf1", params.getString("用户ID"));
        assertEquals(user.getUsername(), params.getString("用户名"));
        kf.queryUnReadCount(counts::add);
        // After startChat the same query reports 0, appended after the earlier 2.
        assertEquals(List.of(2, 0), counts);

        // Login type "2" switches the chat name to the nickname and the login-method parameter to
        // 微信登录; login() stores the changed user.
        user.setLoginType("2");
        UserManager.getInstance().login(user);
        kf.startChat();
        assertEquals(user.getNickName(), sdk.getChatUserName());
        params = im.getUserOtherParams();
        // The user was signed in with false as login's second argument, and the member parameter
        // reads 不是.
        assertEquals("不是", params.getString("会员用户"));
        assertEquals("微信登录", params.getString("用户登录方式"));
    }

    /**
     * A chat image URL loads into the view and reaches the listener; the first-frame path reports a
     * file; before the SDK has its application, clearing and video thumbnails do nothing.
     */
    @Test
    public void imageLoaderLoadsIntoViewAndReportsFirstFrameFile() {
        BackendServer server = TestSupport.startBackend();
        String url = server.baseUrl() + "images/card/1.png";
        List<Object> got = new CopyOnWriteArrayList<>();
        IMoorImageLoaderListener listener = new IMoorImageLoaderListener() {
            public void onResourceReady(File file) { got.add(file); }
            public void onResourceReady(Bitmap bitmap) { got.add(bitmap); }
            public void onLoadFailed() { }
        };
        MoorGlideImageLoader loader = new MoorGlideImageLoader();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        // With the second flag false, the image is decoded into the view at 40x40 and the listener
        // gets the same Bitmap that the view shows.
        loader.loadImage(false, false, url, view, 40, 40, 0, null, null, listener);
        idleUntil(() -> got.size() == 1);
        assertEquals(got.get(0), ((BitmapDrawable) view.getDrawable()).getBitmap());
        // With the second flag true, the listener gets a downloaded File instead, and the test
        // expects it to be non-empty.
        loader.loadImage(false, true, url, view, 0, 0, 0, null, null, listener);
        idleUntil(() -> got.size() == 2);
        assertTrue(((File) got.get(1)).length() > 0);
        server.stop();

        // init(null) comes before the loader is built, so it is created while the SDK has no
        // application; the later init does not change that loader's behaviour, since clear and
        // loadVideoImage leave the first bitmap in the view.
        YKFUtils.getInstance().init(null);
        MoorGlideImageLoader early = new MoorGlideImageLoader();
        YKFUtils.getInstance().init(RuntimeEnvironment.getApplication());
        early.clear(view);
        early.loadVideoImage(url, view, 40, 40, 1, 0, listener);
        assertEquals(got.get(0), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
