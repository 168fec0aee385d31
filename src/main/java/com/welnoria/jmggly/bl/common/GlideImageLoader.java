/*
 * Wraps a Glide load in a small builder: create stores the context, setModel the source,
 * placeholder or buildRequest the options, and loadInto starts the request with whatever options
 * were set last.
 */
package com.welnoria.jmggly.bl.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideImageLoader {
    Context context;

    private Object model;

    /**
     * Null until placeholder or buildRequest runs; loadInto applies it as it stands.
     */
    private RequestOptions requestBuilder;

    private GlideImageLoader(Context context){
        this.context=context;
    }

    public static GlideImageLoader create(Context context){
        return new GlideImageLoader(context);
    }

    public  GlideImageLoader setModel(Object o){
        this.model=o;
        return GlideImageLoader.this;
    }


    /**
     * Replaces any options set earlier with a centre crop and the placeholder and error drawables;
     * the call that ran last decides.
     */
    public GlideImageLoader placeholder(int placeholderId,int errorId){
        requestBuilder = RequestOptions.centerCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false).placeholder(placeholderId).error(errorId).dontAnimate();
        return  GlideImageLoader.this;
    }
    /**
     * Same caching and no-animation settings as placeholder, but without centre crop or
     * placeholder and error images, and it also replaces any earlier options.
     */
    public  GlideImageLoader buildRequest(){
        requestBuilder =
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate();
        return  GlideImageLoader.this;
    }

    public Target<Drawable> loadInto(ImageView imageView) {
        // Returns null without loading anything when there is no view or no context.
        if (null == imageView) return null;
        if (context != null) {
            Target<Drawable> into = Glide.with(context)
                    .load(model)
                    .apply(requestBuilder)
                    .into(imageView);

            return into;
        }
        return null;
    }


}
