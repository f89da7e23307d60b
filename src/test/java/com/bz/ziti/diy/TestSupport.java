package com.bz.ziti.diy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bz.ziti.diy.loginAndVip.model.User;
import com.bz.ziti.diy.manager.UserManager;
import com.bz.ziti.diy.util.click.FastClickGuard;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import rxhttp.wrapper.param.RxHttp;

/** Helpers shared by the tests: the backend, the main looper, a user and what the screen shows. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in on a free port and points the app at it. */
    public static BackendServer startBackend() {
        resetClickGuard();
        BackendServer server = BackendServer.start(0);
        RxHttp.init(server.baseUrl());
        return server;
    }

    /** Runs the main looper (clock included) until the condition holds, failing after 20 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("condition not met in time");
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the time pass for the main looper and, since the app's click throttles read the wall
     * clock, for real too.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** FastClickGuard keeps the last tap of the test before: forget it. */
    public static void resetClickGuard() {
        ReflectionHelpers.setStaticField(FastClickGuard.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    public static User login(String id, boolean vip) {
        resetClickGuard();
        User user = new User();
        user.setId(id);
        user.setUsername("name_" + id);
        user.setNickName("nick_" + id);
        user.setLoginType("1");
        user.setVip(vip);
        UserManager.getInstance().login(user);
        shadowOf(Looper.getMainLooper()).idle();
        return user;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The texts of the latest dialog, empty when none was shown. */
    public static List<String> latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }
}
