// Stand-in for the billing service: the VIP screen, where a purchase never completes.
package com.bz.ziti.diy.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class VipCenterActivity extends AppCompatActivity {

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, VipCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = Screens.column(this);
        Screens.text(column, "会员中心", 22);
        Screens.text(column, "未开通会员", 16);
        Screens.button(column, "立即开通",
                v -> Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show());
    }
}
