package com.welnoria.jmggly.bl.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.u7bd9u7aa7u6803u84dfu8d44.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e.u8034u9c55;

/**
 * Builds one image request. Get a fresh instance per load through create.
 */
public class GlideImageLoader {
    Context context;

    private Object model;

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
     * Replaces any options set earlier with a width and height; the call that ran last decides.
     */
    public GlideImageLoader resize(int width,int height){
        requestBuilder = (RequestOptions) RequestOptions.袺瀨()
                .diskCacheStrategy(DiskCacheStrategy.鼾觛项塘灅荩钭蘸烞愯堣)
                .鲍唧灇彽屾窝(false).偎术嫱鯓塹(width).鋒旮劋臫癭噤噉供煰(height).焅訖醅嵿篧倜禮();
        return  GlideImageLoader.this;
    }
    public  GlideImageLoader buildRequest(){
        requestBuilder =
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.鼾觛项塘灅荩钭蘸烞愯堣)
                        .鲍唧灇彽屾窝(false)
                        .焅訖醅嵿篧倜禮();
        return  GlideImageLoader.this;
    }

    /**
     * Returns null without loading when the view or context is null.
     */
    public u8034u9c55<Drawable> loadInto(ImageView viewById) {
        if (null == viewById) return null;
        if (context != null) {
            u8034u9c55<Drawable> into = Glide.with(context)
                    .load(model)
                    .apply(requestBuilder)
                    .into(viewById);

            return into;
        }
        return null;
    }


}
