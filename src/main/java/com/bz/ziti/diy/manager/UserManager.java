package com.bz.ziti.diy.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bz.ziti.diy.App;
import com.bz.ziti.diy.loginAndVip.model.User;
import com.bz.ziti.diy.loginAndVip.model.UserEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user, kept in preferences so that a sign-in outlives the app's process.
 */
public class UserManager {
    public static final UserManager instance = new UserManager();
    private static final String KEY_USER = "user";

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public User getCurrentUser() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public boolean isLogin() {
        return getCurrentUser() != null;
    }

    public boolean isVip() {
        User user = getCurrentUser();
        return user != null && user.isVip();
    }

    /**
     * The signed-in user's id, "" when nobody is signed in.
     */
    public String getUserId() {
        User user = getCurrentUser();
        return user == null ? "" : user.getId();
    }

    /**
     * Signs the user in and tells the screens through a UserEvent.
     */
    public void login(User user) {
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
        EventBus.getDefault().post(new UserEvent());
    }
}
