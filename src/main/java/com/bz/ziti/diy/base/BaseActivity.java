/*
 * Runs the shared lifecycle of the app's screens. onCreate applies the translucent status bar when
 * isImmersive allows it, sets the subclass layout, registers with EventBus only when hasSubscriber
 * finds an @Subscribe method, and then runs init, so init sees inflated views and a live
 * subscription. onDestroy closes any loading dialog and unregisters. The static tip helper and
 * hasSubscriber also serve BaseFragment.
 */
package com.bz.ziti.diy.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bz.ziti.diy.dialog.MsgDialog;
import com.bz.ziti.diy.dialog.ProgressLoadingDialog;
import com.bz.ziti.diy.loginAndVip.ui.VipCenterActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import kotlin.Unit;

/**
 * Base of the app's screens: inflates getLayoutId(), registers with EventBus when the screen has
 * subscriber methods, then calls init(). Also shows the loading dialog and short tips.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * How long a tip dialog stays up, in milliseconds.
     */
    private static final long TIP_DURATION = 1500L;

    protected Context mContext;
    private ProgressLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isImmersive()) {
            QMUIStatusBarHelper.translucent(this);
        }
        setContentView(getLayoutId());
        // EventBus rejects registering an object that has no @Subscribe methods, hence the check.
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        // Called whether or not registration happened; for an object that was never registered,
        // EventBus only logs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    /**
     * Whether the screen draws under a translucent status bar.
     */
    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * onBackPressed goes through this hook, so a subclass can override it to intercept back and
     * call super to leave.
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    public void showLoading() {
        showLoadingTip("加载中");
    }

    public void showLoadingTip(String tip) {
        // Closes any earlier loading dialog first, so loadingDialog holds at most one dialog.
        dismissLoading();
        loadingDialog = new ProgressLoadingDialog(this, tip, false);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that a repeated call, such as the one in onDestroy, does nothing.
            loadingDialog = null;
        }
    }

    public void showMessage(View view, String msg) {
        showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_NOTHING, msg);
    }

    public void showWarning(View view, String msg) {
        showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    public void showSuccessTip(View view, String msg) {
        showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg);
    }

    public void showFailureTip(View view, String msg) {
        showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    public void showServerErrorTip(View view, String msg) {
        showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    /**
     * Tells a non-VIP user that the function needs VIP; the positive button opens the VIP page.
     */
    public void showVipTip() {
        new MsgDialog(this, "该功能为会员专享，开通会员后即可使用", "提示", "取消", "去开通",
                true, com.eydiesa.ltignri.etdd.R.drawable.btn_dialog_positive, result -> {
            // Only result 1, the positive button here, opens the VIP page, and other results do
            // nothing. Returning Unit.INSTANCE satisfies the Kotlin callback's return type.
            if (result == 1) {
                VipCenterActivity.show(this);
            }
            return Unit.INSTANCE;
        }).show();
    }

    /**
     * Shows a tip dialog and closes it after a moment, timed on the given view.
     */
    static void showTipDialog(View view, int iconType, String msg) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(view.getContext())
                .setIconType(iconType)
                .setTipWord(msg)
                .create();
        dialog.show();
        // Dismissal is posted on the view's handler and runs after TIP_DURATION, 1500 ms.
        view.postDelayed(dialog::dismiss, TIP_DURATION);
    }

    static boolean hasSubscriber(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
