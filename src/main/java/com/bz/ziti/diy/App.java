package com.bz.ziti.diy;

import android.app.Application;
import android.content.Context;

import com.eydiesa.ltignri.etdd.R;
import com.moor.imkf.utils.YKFUtils;

import rxhttp.wrapper.param.RxHttp;

/**
 * The application: keeps its context for code without one, and hands the backend address
 * (string resource base_url) to the HTTP client.
 */
public class App extends Application {
    private static App context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        RxHttp.init(getString(R.string.base_url));
        YKFUtils.getInstance().init(this);
    }
}
