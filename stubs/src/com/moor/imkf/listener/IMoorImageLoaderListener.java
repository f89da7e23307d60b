// Stand-in for the chat SDK: hears the outcome of an image load.
package com.moor.imkf.listener;

import android.graphics.Bitmap;

import java.io.File;

public interface IMoorImageLoaderListener {

    void onResourceReady(File file);

    void onResourceReady(Bitmap bitmap);

    void onLoadFailed();
}
