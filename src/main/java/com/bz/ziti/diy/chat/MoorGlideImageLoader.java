/*
 * Implements the chat SDK's image-loading interface with Glide, and every request uses the SDK's
 * application context. loadImage takes one of three paths. In first-frame mode it downloads the
 * file on a new thread and passes the File to the callback. For a sender it loads a drawable
 * straight into the view with raw-data disk caching. For a receiver it loads a bitmap into an
 * ImageTarget that is given the callback. loadVideoImage draws one frame of a video as a
 * thumbnail, and clear cancels Glide's request for a view.
 */
package com.bz.ziti.diy.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.m7.imkfsdk.R;
import com.moor.imkf.lib.utils.MoorDensityUtil;
import com.moor.imkf.listener.IMoorImageLoader;
import com.moor.imkf.listener.IMoorImageLoaderListener;
import com.moor.imkf.utils.YKFUtils;

import java.io.File;
import java.util.concurrent.Future;

public class MoorGlideImageLoader implements IMoorImageLoader {

    /**
     * This is the application from the SDK and may be null, in which case every call does nothing.
     */
    private final Context context;

    public MoorGlideImageLoader() {
        this.context = YKFUtils.getInstance().getApplication();
    }

    @Override
    public void clear(ImageView imageView) {
        if (context == null) {
            return;
        }
        Glide.with(context).clear(imageView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadImage(boolean isSender,
                          boolean isLoadFirstFrame, String url,
                          ImageView imageView,
                          int fixedWidth,
                          int fixHeight,
                          float radius,
                          Drawable placeholderDrawable,
                          Drawable errorDrawable,
                          IMoorImageLoaderListener callback) {
        if (context == null) {
            return;
        }

        // First-frame mode ignores the view, the size, the radius and both drawables, and only
        // reports the downloaded file.
        if (isLoadFirstFrame) {
            // future.get blocks until the download ends, so it runs on its own thread, and the
            // callback is invoked on that worker thread rather than the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 在子线程中同步获取图片文件后回调
                    Future<File> future = Glide.with(context)
                            .downloadOnly()
                            .load(url)
                            .error(R.drawable.ykfsdk_image_download_fail_icon)
                            .submit();
                    try {
                        File file = future.get();
                        if (null != callback) {
                            callback.onResourceReady(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return;
        }
        RequestOptions options = new RequestOptions();
        // Images are center-cropped with no fade. The placeholder and error image fall back to SDK
        // drawables when the caller passes null.
        options.centerCrop().dontAnimate();
        if (null != placeholderDrawable) {
            options.placeholder(placeholderDrawable);
        } else {
            options.placeholder(R.drawable.ykfsdk_kf_pic_thumb_bg);
        }
        if (null != errorDrawable) {
            options.error(errorDrawable);
        } else {
            options.error(R.drawable.ykfsdk_image_download_fail_icon);
        }
        // radius is in dp and dp2px converts it to pixels for RoundedCorners. A radius of zero or
        // below leaves the corners square.
        if (radius > 0) {
            options.apply(RequestOptions.bitmapTransform(new RoundedCorners(MoorDensityUtil.dp2px(radius))));
        }
        if (isSender) {
            // DATA caches the original downloaded bytes rather than the transformed result.
            options.diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            options.centerCrop();

            // Size is forced only when both dimensions are non-zero, so a request of 200 by 0
            // loads at the view's own size.
            if (fixedWidth != 0 && fixHeight != 0) {
                options.override(fixedWidth, fixHeight);
            }
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new ImageTarget(imageView, callback));
        }
    }

    @Override
    public void loadVideoImage(String url, ImageView imageView, int width, int height, int videoTime, float radius, IMoorImageLoaderListener callback) {
        if (context == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ykfsdk_kf_pic_thumb_bg)
                .error(R.drawable.ykfsdk_image_download_fail_icon)
                .dontAnimate();

        RequestBuilder<Drawable> thumbnail = Glide.with(context)
                .load(url)
                .frame(videoTime);
        thumbnail.apply(options).into(imageView);
    }
}
