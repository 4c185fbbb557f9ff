/*
 * Static helpers that send image loads to Glide, always bound to the application-wide context that
 * getContent() returns, so requests are not tied to any activity's lifecycle. Most entry points
 * first pass a String or null source through getImagetUrl. That method leaves strings starting
 * with "http" alone, prefixes other strings longer than four characters with a fixed base address,
 * and turns everything else into an empty string. Other source objects, such as resource ids or
 * files, reach Glide unchanged. Each loader then builds RequestOptions with one drawable serving
 * as both placeholder and error image, full disk caching, and a circle or rounded-corner transform
 * where needed, and loads into the given ImageView.
 */
package com.prideto.wear.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;

public class GlideHelp {


    /**
     * 加载图片
     * @param object
     * @param imageView
     */
    public static void load(Object object, ImageView imageView){
        // R.drawable.logo48 becomes both the placeholder and the error image.
        load(object,imageView, R.drawable.logo48);
    }

    /**
     * 加载图片
     * @param object
     * @param imageView
     */
    public static void load(Object object, ImageView imageView,int errorResId) {

        // The null test is needed because null is not an instance of String; casting null to
        // String succeeds, so a null source reaches getImagetUrl and becomes an empty string.
        if(object instanceof String||object==null) {
            object = getImagetUrl((String) object);
        }
        Glide.with(getContent())
                .load(object)
                .apply(getRequestOptions(errorResId))
                .into(imageView);
    }

    /**
     * sd卡图片
     * @param path
     * @param imageView
     */
    public static void loadSd(String path,ImageView imageView){
        // Unlike the other loaders, the path skips getImagetUrl, so a local file path is used as
        // given instead of being prefixed with the base address.
        Glide.with(getContent()).load(path).apply(getRequestOptions()).into(imageView);
    }

    /**
     * 图片格式配置
     * @param errorResId
     * @return
     */
    public static RequestOptions getRequestOptions(int errorResId) {
        // errorResId fills both the image shown while loading and the one shown on failure;
        // DiskCacheStrategy.ALL keeps both the original data and the decoded result on disk.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(errorResId)
                .error(errorResId)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return requestOptions;
    }

    /**
     * 图片格式配置
     * @return
     */
    public static RequestOptions getRequestOptions() {
        // Same settings as getRequestOptions(int) with logo48 fixed; loadSd uses this variant.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.logo48)
                .error(R.drawable.logo48)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return requestOptions;
    }

    /**
     * 加载圆形图片
     * @param object
     * @param imageView
     */
    public static void loadRotundity(Object object, ImageView imageView,int errorResId) {
        if(object instanceof String||object==null) {
            object = getImagetUrl((String) object);
        }
        // bitmapTransform(new CircleCrop()) starts from options whose transform is a circular
        // crop, so the loaded image is cut to a circle before display.
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new CircleCrop())
                .placeholder(errorResId)
                .error(errorResId)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getContent())
                .load(object)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载圆形图片
     * @param object
     * @param imageView
     */
    public static void loadRotundity2(Object object, ImageView imageView) {

        if(object instanceof String||object==null) {
            object = getImagetUrl((String) object);
        }
        // Same options as loadRotundity, with logo48 fixed in place of a caller-supplied resource.
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.logo48)
                .error(R.drawable.logo48)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getContent())
                .load(object)
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * 加载圆形图片,头像
     * @param object
     * @param imageView
     */
    public static void loadRotundityHead(Object object, ImageView imageView) {
        if(object instanceof String||object==null) {
            object = getImagetUrl((String) object);
        }
        // Builds the same circular-crop options as loadRotundity2, with logo48 as placeholder and
        // error image.
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.logo48)
                .error(R.drawable.logo48)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getContent())
                .load(object)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     * @param object
     * @param imageView
     * @param w
     * @param h
     * @param r
     */
    public static void loadHR(Object object, ImageView imageView, int w, int h, int r) {
        if(object instanceof String||object==null) {
            object = getImagetUrl((String) object);
        }
        // override(w, h) sets the decoded size in pixels before GlideRoundTransform is applied
        // with r, so r is given in the same pixel units; no priority is set here, so Glide's
        // default applies.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo48)
                .error(R.drawable.logo48)
                .override(w, h)
                .transform(new GlideRoundTransform(getContent(), r))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getContent())
                .load(object)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     * @param object
     * @param imageView
     * @param w
     * @param h
     * @param r
     */
    public static void loadHR2(Object object, ImageView imageView, int w, int h, int r) {
        if(object instanceof String||object==null) {
            object = getImagetUrl((String) object);
        }
        // Differs from loadHR only in using GlideRoundTransform2 for the corner transform.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo48)
                .error(R.drawable.logo48)
                .override(w, h)
                .transform(new GlideRoundTransform2(getContent(), r))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getContent())
                .load(object)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     * @param object
     * @param imageView
     * @param w
     * @param h
     * @param r
     */
    public static void loadHRPx(Object object, ImageView imageView, int w, int h, int r) {
        // Each of w, h and r goes through DensityUtils.dip2px before reaching loadHR, which works
        // in pixels.
        loadHR(object,imageView, DensityUtils.dip2px(w), DensityUtils.dip2px(h), DensityUtils.dip2px(r));
    }

    /**
     * 圆角图片
     * @param object
     * @param imageView
     * @param r
     */
    public static void loadCircular(Object object, ImageView imageView, int r){
        if(object instanceof String||object==null) {
            object = getImagetUrl((String) object);
        }
        // No override is set, so only the radius r is applied through GlideRoundTransform and the
        // size follows Glide's own target sizing.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo48)
                .error(R.drawable.logo48).transform(new GlideRoundTransform(getContent(), r))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getContent())
                .load(object)
                .apply(options)
                .into(imageView);
    }

    /**
     * 圆角图片
     * @param object
     * @param imageView
     * @param r
     */
    public static void loadCircularPx(Object object, ImageView imageView, int r){
        // r goes through DensityUtils.dip2px before loadCircular applies it.
        loadCircular(object,imageView, DensityUtils.dip2px(r));
    }


    public static Context getContent(){
        // Application-level context shared by every load in this class.
        return AppApplication.getInstance();
    }

    public static String getImagetUrl(String url){
        String newUrl;
        // Null and strings of four characters or fewer become an empty string; for example "a.pn"
        // gives "".
        if(url!=null&&url.length()>4){
            // The prefix test is case-sensitive and also matches https addresses, which are
            // returned unchanged, while a relative value such as "img/a.png" gets the base address
            // prepended.
            if(url.startsWith("http")){
                newUrl=url;
            }else{
                newUrl="http://media.example/files/"+url;
            }
        }else{
            newUrl="";
        }
        return newUrl;
    }

}
