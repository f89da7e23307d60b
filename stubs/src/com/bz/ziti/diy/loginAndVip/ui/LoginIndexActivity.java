// Stand-in for the sign-in service: a screen that signs in a local account on this device.
package com.bz.ziti.diy.loginAndVip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bz.ziti.diy.loginAndVip.model.User;
import com.bz.ziti.diy.manager.UserManager;

import java.util.UUID;

public class LoginIndexActivity extends AppCompatActivity {

    /** fromMain is not used by this stand-in: the screen is the same either way. */
    public static void start(Context context, boolean fromMain) {
        Screens.open(context, new Intent(context, LoginIndexActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = Screens.column(this);
        Screens.text(column, "登录", 22);
        Screens.button(column, "账号登录", v -> loginLocalAccount());
    }

    private void loginLocalAccount() {
        String suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        User user = new User();
        user.setId("u" + suffix);
        user.setUsername("user" + suffix);
        user.setNickName("本机用户");
        user.setLoginType("1");
        user.setVip(false);
        UserManager.getInstance().login(user);
        finish();
    }
}
