package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Renders an image
 */
public class ImageLayer extends AnimationContext {
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  public final Rect srcRect = new Rect();
  public final Rect dstRect = new Rect();

  public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  public ImageLayer(AnimationOptions lottieDrawable, LayerModel layerModel) {
    super(lottieDrawable, layerModel);
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix) {
    super.getBounds(outBounds, parentMatrix);
    Bitmap bitmap = loadBitmap();
    if (bitmap == null) {
      return;
    }
    outBounds.set(outBounds.left, outBounds.top, Math.min(outBounds.right, bitmap.getWidth()), Math.min(outBounds.bottom, bitmap.getHeight()));
    boundsMatrix.mapRect(outBounds);
  }

  @Override
  public <T> void setValueCallback(final T property, final AnimatableValue<T> callback) {
    transform.applyValueCallback(property, callback);
    if (property == DefaultValues.emptyColorFilter) {
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new CallbackValueAnimation<ColorFilter, ColorFilter>((AnimatableValue<ColorFilter>) callback);
      }
    }
  }

  @Override
  public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    Bitmap bitmap = loadBitmap();
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    float density = ScaleUtils.dpScale();
    paint.setAlpha(parentAlpha);
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }
    canvas.save();
    canvas.concat(parentMatrix);
    srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    dstRect.set(0, 0, (int) (bitmap.getWidth() * density),
        (int) (bitmap.getHeight() * density));
    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    canvas.restore();
  }

  public final Bitmap loadBitmap() {
    String refId = layerModel.refId;
    AnimationOptions lottieDrawable = this.lottieDrawable;

    ImageCache imageCache;
    if (lottieDrawable.getCallback() == null) {
      imageCache = null;
    } else {
      ImageCache currentCache = lottieDrawable.imageCache;
      if (currentCache != null) {
        Drawable.Callback currentCallback = lottieDrawable.getCallback();
        Context context;
        if (currentCallback == null || !(currentCallback instanceof View)) {
          context = null;
        } else {
          context = ((View) currentCallback).getContext();
        }
        // drop the cache when it was made for another context
        if (!(context == null && currentCache.context == null || currentCache.context != null && currentCache.context.equals(context))) {
          lottieDrawable.imageCache.recycleAll();
          lottieDrawable.imageCache = null;
        }
      }
      if (lottieDrawable.imageCache == null) {
        lottieDrawable.imageCache =
            new ImageCache(lottieDrawable.getCallback(), lottieDrawable.imagesFolder, lottieDrawable.composition.images);
      }
      imageCache = lottieDrawable.imageCache;
    }

    Bitmap bitmap = null;
    if (imageCache != null) {
      BitmapHolder asset = imageCache.entries.get(refId);
      if (asset != null) {
        Bitmap cached = asset.bitmap;
        if (cached != null) {
          bitmap = cached;
        } else {
          String fileName = asset.secondaryText;
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inScaled = true;
          options.inDensity = 160;
          if (fileName.startsWith("data:") && fileName.indexOf("base64,") > 0) {
            byte[] data = null;
            try {
              data = Base64.decode(fileName.substring(fileName.indexOf(',') + 1), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
              // invalid embedded data, no bitmap
            }
            if (data != null) {
              bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
              imageCache.setBitmap(refId, bitmap);
            }
          } else {
            if (TextUtils.isEmpty(imageCache.baseUrl)) {
              throw new IllegalStateException("You must set an images folder before loading an image. Set it with LottieComposition#setImagesFolder or LottieDrawable#setImagesFolder");
            }
            InputStream stream = null;
            try {
              stream = imageCache.context.getAssets().open(imageCache.baseUrl + fileName);
            } catch (IOException e) {
              // missing asset, no bitmap
            }
            if (stream != null) {
              try {
                bitmap = BitmapFactory.decodeStream(stream, null, options);
              } finally {
                try {
                  stream.close();
                } catch (IOException e) {
                  // nothing to do
                }
              }
              imageCache.setBitmap(refId, bitmap);
            }
          }
        }
      }
    }
    return bitmap;
  }
}
