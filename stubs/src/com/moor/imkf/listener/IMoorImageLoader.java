// Stand-in for the chat SDK: the image loader the app plugs into the chat screens.
package com.moor.imkf.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IMoorImageLoader {

    void clear(ImageView imageView);

    void loadImage(boolean isSender, boolean isLoadFirstFrame, String url, ImageView imageView,
                   int fixedWidth, int fixHeight, float radius, Drawable placeholderDrawable,
                   Drawable errorDrawable, IMoorImageLoaderListener callback);

    void loadVideoImage(String url, ImageView imageView, int width, int height, int videoTime,
                        float radius, IMoorImageLoaderListener callback);
}
