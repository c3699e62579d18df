/*
 * Adapts Glide to the preview library's IZoomMediaLoader so its zoom viewer loads pictures through
 * Glide, with each request tied to the given Fragment's lifecycle. GIFs go straight into the
 * ImageView, and a RequestListener reports to the MySimpleTarget callback. Still images are
 * decoded to a Bitmap in a SimpleTarget, which signals the callback and then sets the bitmap on
 * the view itself. onStop and clearMemory forward to Glide's per-fragment request manager and its
 * memory cache.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class GlideImageLoader implements IZoomMediaLoader {

    @Override
    public void displayGifImage(@NonNull Fragment fragment, @NonNull String url, final ImageView imageView, @NonNull final MySimpleTarget callback) {
        // The RESOURCE strategy keeps the decoded GIF in the disk cache, and dontAnimate drops
        // Glide's transition so the frame appears at once.
        Glide.with(fragment).asGif().load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate()).listener(new RequestListener<GifDrawable>(){

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                callback.onLoadFailed(null);
                // Returning false lets Glide go on to put the GifDrawable into imageView as usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                callback.onResourceReady();
                // Returning false leaves Glide's own error handling for the target in place.
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void displayImage(@NonNull Fragment fragment, @NonNull String url, final ImageView imageView, @NonNull final MySimpleTarget callback) {
        // The bitmap goes to a SimpleTarget rather than the ImageView, so the view changes only in
        // onResourceReady, and a failed load leaves it as it was.
        Glide.with(fragment).asBitmap().load(url).apply(new RequestOptions().fitCenter()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onResourceReady();
                // The callback is told before the bitmap is set on the view.
                imageView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void onStop(@NonNull Fragment fragment) {
        // Pauses the requests that Glide.with bound to this fragment.
        Glide.with(fragment).onStop();
    }

    @Override
    public void clearMemory(@NonNull Context context) {
        Glide.get(context).clearMemory();
    }
}
