package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Loads an image and, unless blur is disabled, a blurred copy. The result array is always
 * [original, blurred], and either entry may be null.
 */
public final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap[]> {
    private ImageLoadCallback callback;
    private final WeakReference<Context> contextRef;
    @Nullable
    private final WeakReference<ImageHolder> imageHolderRef;
    @Nullable
    private final WeakReference<ImageView> imageViewRef;
    private boolean noBlur = false;
    /**
     * -1 for width and height means no requested size is passed to the cache.
     */
    private int requestWidth = -1;
    private int requestHeight = -1;
    private final int blurRadius;
    private final int downscaleFactor;
    @Nullable
    private final WeakReference<ViewGroup> viewGroupRef;

    public BitmapLoadTask(ViewGroup viewGroup) {
        // The default blur is radius 12 with downscale 16, the same values the ImageHolder
        // constructor uses.
        this(viewGroup, 12, 16);
    }

    public BitmapLoadTask(ViewGroup viewGroup, int blurRadius, int downscaleFactor) {
        this.contextRef = new WeakReference<>(viewGroup.getContext());
        this.imageHolderRef = null;
        this.imageViewRef = null;
        this.viewGroupRef = new WeakReference<>(viewGroup);
        this.blurRadius = blurRadius;
        this.downscaleFactor = downscaleFactor;
    }

    public BitmapLoadTask(ImageView imageView) {
        this.contextRef = new WeakReference<>(imageView.getContext());
        this.imageHolderRef = null;
        this.imageViewRef = new WeakReference<>(imageView);
        this.viewGroupRef = null;
        // Radius 0 disables the blurred image for the ImageView in applyBitmaps, even if a blurred
        // bitmap was produced.
        this.blurRadius = 0;
        this.downscaleFactor = 1;
    }

    public BitmapLoadTask(ImageView imageView, int blurRadius, int downscaleFactor) {
        this.contextRef = new WeakReference<>(imageView.getContext());
        this.imageHolderRef = null;
        this.imageViewRef = new WeakReference<>(imageView);
        this.viewGroupRef = null;
        this.blurRadius = blurRadius;
        this.downscaleFactor = downscaleFactor;
    }

    public BitmapLoadTask(ImageHolder imageHolder) {
        this.contextRef = new WeakReference<>(imageHolder.getContext());
        this.imageHolderRef = new WeakReference<>(imageHolder);
        this.imageViewRef = null;
        this.viewGroupRef = null;
        this.blurRadius = 12;
        this.downscaleFactor = 16;
    }

    private Bitmap[] loadBitmaps(String... strArr) {
        // Only the first URL is used. load() always passes exactly one.
        String imageUrl = strArr[0];
        Bitmap bitmap = null;
        Bitmap blurred = null;
        Context context = this.contextRef.get();
        // A collected context yields two nulls, so the callback reports failure.
        if (context == null) {
            return new Bitmap[]{null, null};
        }
        try {
            bitmap = BitmapCache.getInstance(context).load(imageUrl, this.requestWidth, this.requestHeight);
            if (bitmap != null && !this.noBlur) {
                blurred = BitmapBlurrer.blur(context, bitmap, this.blurRadius, this.downscaleFactor);
            }
        } catch (Throwable th) {
            AdLogger.log(context, "pinkypiegenericpinkypie", LogEvent.IMAGE_LOAD_FAILED, new LogData(th));
        }
        return new Bitmap[]{bitmap, blurred};
    }

    private void applyBitmaps(Bitmap[] bitmapArr) {
        if (this.imageViewRef != null) {
            ImageView imageView = this.imageViewRef.get();
            // The blurred image wins when present. Returning here skips the other targets, but the
            // callback is still told first.
            if (bitmapArr[1] != null && !this.noBlur && this.blurRadius != 0 && imageView != null) {
                imageView.setImageBitmap(bitmapArr[1]);
                if (this.callback != null) {
                    this.callback.onImageLoaded(bitmapArr[0] != null);
                }
                return;
            } else if (imageView != null) {
                imageView.setImageBitmap(bitmapArr[0]);
            }
        }
        if (this.imageHolderRef != null) {
            ImageHolder imageHolder = this.imageHolderRef.get();
            if (imageHolder != null) {
                imageHolder.setImage(bitmapArr[0], bitmapArr[1]);
            }
        }
        // The view-group background is set only when a blurred bitmap exists. contextRef is
        // assumed alive because the view group is.
        if (this.viewGroupRef != null && this.viewGroupRef.get() != null && bitmapArr[1] != null) {
            DrawableHelper.setBackground(this.viewGroupRef.get(), new BitmapDrawable(this.contextRef.get().getResources(), bitmapArr[1]));
        }
        if (this.callback == null) {
            return;
        }
        // Success means the original bitmap loaded, whatever happened with the blur.
        this.callback.onImageLoaded(bitmapArr[0] != null);
    }

    public final BitmapLoadTask setNoBlur(boolean noBlur) {
        this.noBlur = noBlur;
        return this;
    }

    public final BitmapLoadTask resetSize() {
        this.requestWidth = -1;
        this.requestHeight = -1;
        return this;
    }

    public final BitmapLoadTask setCallback(ImageLoadCallback imageLoadCallback) {
        this.callback = imageLoadCallback;
        return this;
    }

    public final BitmapLoadTask setSize(int width, int height) {
        this.requestWidth = width;
        this.requestHeight = height;
        return this;
    }

    public final void load(String url) {
        // Null or empty URLs fail synchronously without starting the task.
        if (TextUtils.isEmpty(url)) {
            if (this.callback == null) {
                return;
            }
            this.callback.onImageLoaded(false);
            return;
        }
        // The queued executor spills to its own pool once AsyncTask's queue holds 32 tasks.
        executeOnExecutor(TaskExecutor.queuedAsyncExecutor, url);
    }

    @Override // android.os.AsyncTask
    public final Bitmap[] doInBackground(String... strArr) {
        return loadBitmaps(strArr);
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Bitmap[] bitmapArr) {
        applyBitmaps(bitmapArr);
    }
}
