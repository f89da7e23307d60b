// Stand-in for the billing service: the H5 pay page, plus the flag its web bridge sets while a page loads.
package com.bz.ziti.diy.loginAndVip.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class H5PayActivity extends AppCompatActivity {

    private static volatile boolean flag;

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean getFlag() {
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Screens.text(Screens.column(this), "支付页面", 18);
    }
}
