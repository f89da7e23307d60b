/*
 * Subclasses supply a layout id and a setup hook; each dialog uses the CustomDialog theme, and
 * onCreate inflates the layout before setup runs.
 */
package com.bz.ziti.diy.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.eydiesa.ltignri.etdd.R;

/**
 * Base of the app's simple dialogs: shows getContentViewId(), then calls initView().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // initView comes after setContentView so its view lookups find the inflated layout; run
        // first, they would find no views.
        initView();
    }

    protected abstract int getContentViewId();

    protected abstract void initView();
}
