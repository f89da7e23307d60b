/*
 * Turns a type number into an index into two parallel string arrays, one of titles and one of
 * texts. It shows the matching pair, with a back button in the top bar.
 */
package com.bz.ziti.diy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bz.ziti.diy.base.BaseActivity;
import com.eydiesa.ltignri.etdd.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Shows one type of collected personal information (types 4 to 7): its title and its items.
 */
public class PrivacyActivity extends BaseActivity {
    private static final int FIRST_TYPE = 4;

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, PrivacyActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void init() {
        // Types start at 4, so type 6 gives index 2, and a missing extra counts as 4 and gives
        // index 0. Only types from 4 up to the arrays' length plus 3 land inside both arrays.
        int index = getIntent().getIntExtra("type", FIRST_TYPE) - FIRST_TYPE;
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle(getResources().getStringArray(R.array.privacy_titles)[index]);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        TextView content = findViewById(R.id.tv_content);
        content.setText(getResources().getStringArray(R.array.privacy_contents)[index]);
    }
}
