// Stand-in for the chat SDK: holds the Application the app initialised the SDK with.
package com.moor.imkf.utils;

import android.app.Application;

public final class YKFUtils {

    private static final YKFUtils INSTANCE = new YKFUtils();

    private volatile Application application;

    private YKFUtils() {
    }

    public static YKFUtils getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
    }

    /** Null until init is called. */
    public Application getApplication() {
        return application;
    }
}
