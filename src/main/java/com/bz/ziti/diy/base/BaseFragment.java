/*
 * Ties ButterKnife binding and the EventBus subscription to the view's lifetime. Both start in
 * onViewCreated and end in onDestroyView, so a fragment that is only hidden and shown keeps them,
 * while one whose view is rebuilt binds and registers again. Loading and tip calls are forwarded
 * to the hosting BaseActivity.
 */
package com.bz.ziti.diy.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments, hosted by a BaseActivity: inflates getLayoutId(), binds the
 * ButterKnife views, registers with EventBus when the fragment has subscriber methods, then calls
 * initView, initData and initListeners.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // requireActivity throws when there is no host activity. The casts in showLoading and
        // hideLoading also need that host to be a BaseActivity.
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        if (BaseActivity.hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        initListeners();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Unbinding clears the bound view fields, so they no longer point into the destroyed view.
        unbinder.unbind();
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    /**
     * Starts the fragment's action, see startShuffle.
     */
    protected void requestStart() {
        // By default, starting means shuffling. A subclass overrides startShuffle, or overrides
        // requestStart to put a step before it.
        startShuffle();
    }

    protected void startShuffle() {
    }

    protected void showLoading(String tip) {
        ((BaseActivity) mActivity).showLoadingTip(tip);
    }

    protected void hideLoading() {
        ((BaseActivity) mActivity).dismissLoading();
    }

    protected void showWarning(View view, String msg) {
        BaseActivity.showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    protected void showTip(View view, String msg) {
        BaseActivity.showTipDialog(view, QMUITipDialog.Builder.ICON_TYPE_NOTHING, msg);
    }
}
