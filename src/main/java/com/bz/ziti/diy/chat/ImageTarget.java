/*
 * A Glide target that lets BitmapImageViewTarget put the bitmap or the error drawable into the
 * ImageView first. It then reports success with the bitmap, or failure, to the chat SDK's loader
 * listener.
 */
package com.bz.ziti.diy.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.moor.imkf.listener.IMoorImageLoaderListener;

/**
 * Shows a chat image in its view and tells the chat SDK's listener how the load ended.
 */
public class ImageTarget extends BitmapImageViewTarget {
    private final IMoorImageLoaderListener listener;

    public ImageTarget(ImageView view, IMoorImageLoaderListener listener) {
        super(view);
        this.listener = listener;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        // The listener may be null, in which case only the view is updated.
        if (listener != null) {
            listener.onResourceReady(resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null) {
            listener.onLoadFailed();
        }
    }
}
