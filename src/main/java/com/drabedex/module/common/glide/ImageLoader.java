/*
 * Sends each URL through Glide, whose request is tied to the image view's context.
 */
package com.drabedex.module.common.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images from their URLs into ImageViews with Glide.
 */
public class ImageLoader {

    public static void load(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * The placeholder shows while loading and when the image cannot be had.
     */
    public static void load(String url, int placeholderRes, ImageView imageView) {
        // The same resource serves as placeholder and error image, so a failed load looks like one
        // still in progress.
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
