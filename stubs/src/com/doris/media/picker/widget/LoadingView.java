// Stand-in for the media picker's LoadingView: a centred tip text with an optional bordered button.
package com.doris.media.picker.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingView extends FrameLayout {

    private static final int DEFAULT_COLOR = 0xFF666666;

    private final TextView tipView;
    private final TextView btnView;
    private final GradientDrawable btnBorder = new GradientDrawable();
    private final int borderWidth;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = dp(1);

        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setTextColor(DEFAULT_COLOR);
        tipView.setGravity(Gravity.CENTER);

        btnBorder.setCornerRadius(dp(16));
        btnBorder.setStroke(borderWidth, DEFAULT_COLOR);
        btnView = new TextView(context);
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btnView.setTextColor(DEFAULT_COLOR);
        btnView.setGravity(Gravity.CENTER);
        btnView.setPadding(dp(20), dp(6), dp(20), dp(6));
        btnView.setBackground(btnBorder);
        btnView.setVisibility(GONE);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(tipView);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = dp(12);
        column.addView(btnView, btnParams);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showTip(String tip) {
        setVisibility(VISIBLE);
        tipView.setText(tip);
        btnView.setVisibility(GONE);
    }

    public void showTipBtn(String tip, String btnText) {
        setVisibility(VISIBLE);
        tipView.setText(tip);
        btnView.setText(btnText);
        btnView.setVisibility(VISIBLE);
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        btnView.setOnClickListener(listener);
    }

    public void setTipColor(int color) {
        tipView.setTextColor(color);
    }

    public void setPermissionBtnColor(int color) {
        btnView.setTextColor(color);
    }

    public void setPermissionBtnBorderColor(int color) {
        btnBorder.setStroke(borderWidth, color);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
