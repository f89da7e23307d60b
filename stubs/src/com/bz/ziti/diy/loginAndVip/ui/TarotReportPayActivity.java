// Stand-in for the billing service: the pay screen for a tarot report, where payment never completes.
package com.bz.ziti.diy.loginAndVip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bz.ziti.diy.loginAndVip.model.ServerPriceConfigModel;

public class TarotReportPayActivity extends AppCompatActivity {

    private static final String EXTRA_CONFIG = "config";

    public static void start(Context context, ServerPriceConfigModel config) {
        Intent intent = new Intent(context, TarotReportPayActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        Screens.open(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerPriceConfigModel config = (ServerPriceConfigModel) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            finish(); // nothing to pay for
            return;
        }
        LinearLayout column = Screens.column(this);
        Screens.text(column, config.getServerName(), 20);
        Screens.text(column, "¥" + config.getPrice(), 18);
        Screens.button(column, "立即支付",
                v -> Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show());
    }
}
