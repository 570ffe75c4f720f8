/*
 * Loads images into ImageViews with Glide, each method combining its own transforms, placeholders
 * and cross-fade, plus one blocking HTTP download that decodes a Bitmap. The shared
 * crossFadeFactory supplies the 300 ms fade for the cover and blurred loaders. GifTarget starts
 * GIF playback with an optional loop count, and DrawableTarget passes the loaded drawable to a
 * callback after showing it. init has an empty body, so no call has to come first.
 */
package com.zalratec.hailiangxs.utils.imgloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import java.net.HttpURLConnection
import java.net.URL
import jp.wasabeef.glide.transformations.BlurTransformation

object ImageLoader {
    /**
     * A var, so reassigning it changes every later fading load; with cross-fade enabled, the old
     * drawable fades out as the new one fades in.
     */
    var crossFadeFactory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
    fun init(context: Context) { }

    /**
     * Runs on the calling thread and returns null for a null or malformed url, a timeout, any
     * status other than 200, any other exception, or a body that BitmapFactory cannot decode.
     */
    fun downloadBitmap(url: String?): Bitmap? {
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.setConnectTimeout(5000)
            conn.setRequestMethod("GET")
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                val inputStream = conn.getInputStream()
                return BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: Exception) {
            // any failure yields null
        }
        return null
    }
    /**
     * Uses the user icon as both placeholder and error image, so a null url or a failed load shows
     * that icon.
     */
    fun loadCircle(imageView: ImageView, url: String?) {
        Glide.with(XsApp.getInstance())
            .load(url)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.unlogin_user_icon)
            .error(R.drawable.unlogin_user_icon)
            .into(imageView)
    }
    /**
     * A radius above 0 gives rounded corners, a 300 by 300 request size and the banner
     * placeholder; the default 0 loads at view size with only the error image and no placeholder.
     */
    fun loadRounded(imageView: ImageView, url: String?, radius: Int = 0) {
        if (radius > 0) {
            val options = RequestOptions.bitmapTransform(RoundedCorners(radius)).override(300, 300)
            Glide.with(XsApp.getInstance()).load(url).placeholder(R.drawable.bg_no_banner).error(R.drawable.bg_no_banner).apply(options).into(imageView)
        } else {
            Glide.with(XsApp.getInstance()).load(url).error(R.drawable.bg_no_banner).into(imageView)
        }
    }
    /**
     * Returns at once for a null view; both branches fade in and use the book placeholder, and any
     * positive radius, the default 30 included, adds the rounded 300 by 300 options.
     */
    fun loadBookCover(imageView: ImageView?, url: String?, radius: Int = 30) {
        if (imageView == null) return
        if (radius > 0) {
            val options = RequestOptions.bitmapTransform(RoundedCorners(radius)).override(300, 300)
            Glide.with(XsApp.getInstance()).load(url).transition(DrawableTransitionOptions.with(crossFadeFactory)).
                 placeholder(R.drawable.bg_book_normal).error(R.drawable.bg_book_normal).centerCrop().apply(options).into(imageView)
        } else {
            Glide.with(XsApp.getInstance()).load(url).transition(DrawableTransitionOptions.with(crossFadeFactory)).
               placeholder(R.drawable.bg_book_normal).error(R.drawable.bg_book_normal).centerCrop().into(imageView)
        }
    }
    /**
     * Always rounds by 10; the callback runs only for a loaded drawable, never for the placeholder
     * or the error image.
     */
    fun loadBookCoverWithCallback(imageView: ImageView?, url: String?, callback: ((Drawable)->Unit)?) {
        if (imageView == null) return
        val options = RequestOptions.bitmapTransform(RoundedCorners(10)).override(300, 300)
        Glide.with(XsApp.getInstance()).load(url).transition(DrawableTransitionOptions.with(crossFadeFactory)).
            placeholder(R.drawable.bg_book_normal).error(R.drawable.bg_book_normal).centerCrop().apply(options).into(DrawableTarget(imageView, callback))
    }
    /**
     * A null view, or a null or empty url, starts no request, so the view keeps whatever it
     * already shows.
     */
    fun loadCircleIfNotEmpty(imageView: ImageView?, url: String?) {
        if (imageView == null) {
            return
        }
        if (url != null && url.length > 0) {
            Glide.with(XsApp.getInstance())
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        }
    }
    /**
     * A null loop count leaves the GIF's own count unchanged.
     */
    fun loadGifResource(imageView: ImageView, resId: Int, loopCount: Int? =null) {
        Glide.with(XsApp.getInstance()).load(resId).into(GifTarget(loopCount, imageView))
    }
    fun loadRoundedImage(imageView: ImageView?, url: String?){
        if (imageView == null) {
            return
        }
        val options = RequestOptions.bitmapTransform(RoundedCorners(10)).override(300, 300)
        Glide.with(XsApp.getInstance()).load(url).apply(options).into(imageView)
    }
    fun loadResource(imageView: ImageView, resId: Int) {
        Glide.with(XsApp.getInstance()).load(resId).into(imageView)
    }
    fun loadBlurred(imageView: ImageView, url: String?) {
        // The blur argument of 200 is passed unchanged to BlurTransformation.
        Glide.with(XsApp.getInstance()).load(url).transition(DrawableTransitionOptions.with(crossFadeFactory)).apply(RequestOptions.bitmapTransform(BlurTransformation(200))).into(imageView)
    }

    // Starts GIF playback (with the optional loop count) before showing the drawable
    class GifTarget(private val loopCount: Int?, private val imageView: ImageView): SimpleTarget<Drawable>() {
        /**
         * As a plain SimpleTarget, it shows no placeholder or error image; a drawable that is not
         * a GifDrawable is only set on the view.
         */
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if (resource is GifDrawable) {
                if (loopCount != null) {
                    resource.setLoopCount(loopCount)
                }
                resource.start()
            }
            imageView.setImageDrawable(resource)
        }
    }
    /**
     * A view target, so Glide shows the placeholder and error image and cancels an earlier
     * request on the same view.
     */
    class DrawableTarget(imageView: ImageView, private val callback: ((Drawable)->Unit)?): DrawableImageViewTarget(imageView) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // The super call shows the drawable first, so the callback runs with the image already
            // in the view.
            super.onResourceReady(resource, transition)
            callback?.invoke(resource)
        }
    }
}
