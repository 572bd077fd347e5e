/*
 * Keeps an ImageView's image tint in step with XML attributes and programmatic setters across
 * platform levels. loadFromAttributes reads srcCompat, tint and tintMode once. On API 21 and up it
 * sends them to the framework setters; below that it uses the TintableImageSourceView support
 * setters. Later calls to setImageResource and the two support setters store their state in
 * imageTint and all funnel into applySupportImageTint. That method chooses between the view's own
 * tint, imageTint and internalImageTint, reusing tmpInfo as per-instance scratch.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.core.widget.TintableImageSourceView;

/**
 * Applies image tint from XML attributes and support setters to the wrapped ImageView, which is
 * stored in view.
 */
public class AppCompatImageHelper {
   public final ImageView view;
   public TintInfo tmpInfo;
   /**
    * Created lazily by the support setters; once non-null it wins over internalImageTint in the
    * fallback of applySupportImageTint.
    */
   public TintInfo imageTint;
   /**
    * Not assigned in this class; when non-null it also switches on the view-tint path for API
    * levels above 21.
    */
   public TintInfo internalImageTint;

   public AppCompatImageHelper(ImageView imageView) {
      this.view = imageView;
   }

   public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
      // The typed array is recycled in the finally block, so every attribute read must happen
      // inside this try.
      TypedArrayWrapper obtainStyledAttributes = TypedArrayWrapper.obtain(this.view.getContext(), attrs, R.styleable.AppCompatImageView, defStyleAttr, 0);
      try {
         Drawable drawable = this.view.getDrawable();
         int resId;
         // srcCompat is looked up only when the view has no drawable yet; -1 means the attribute
         // is absent, and a resource that resolves to null leaves the view without a drawable.
         if (drawable == null && (resId = obtainStyledAttributes.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1)) != -1 && (drawable = AppCompatResources.getDrawable(this.view.getContext(), resId)) != null) {
            this.view.setImageDrawable(drawable);
         }
         if (drawable != null) {
            DrawableTinter.fixDrawable(drawable);
         }
         if (obtainStyledAttributes.hasValue(R.styleable.AppCompatImageView_tint)) {
            ImageView imageView = this.view;
            ColorStateList colorStateList = obtainStyledAttributes.getColorStateList(R.styleable.AppCompatImageView_tint);
            // On API 21 and up the framework tint is used; below that the tint reaches the view
            // only if it implements TintableImageSourceView, otherwise the attribute has no
            // effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               imageView.setImageTintList(colorStateList);
               // On exactly API 21 the current drawable gets the view's drawable state and is set
               // on the view again after the tint change.
               if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                  drawable = imageView.getDrawable();
                  if (drawable != null && imageView.getImageTintList() != null) {
                     if (drawable.isStateful()) {
                        drawable.setState(imageView.getDrawableState());
                     }
                     imageView.setImageDrawable(drawable);
                  }
               }
            } else if (imageView instanceof TintableImageSourceView) {
               ((TintableImageSourceView) imageView).setSupportImageTintList(colorStateList);
            }
         }
         if (obtainStyledAttributes.hasValue(R.styleable.AppCompatImageView_tintMode)) {
            ImageView imageView = this.view;
            // Reads -1 when no integer is stored, and parseTintMode falls back to the null default
            // passed in, so setImageTintMode may receive null.
            PorterDuff.Mode mode = DrawableUtils.parseTintMode(obtainStyledAttributes.getInt(R.styleable.AppCompatImageView_tintMode, -1), null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               imageView.setImageTintMode(mode);
               if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                  drawable = imageView.getDrawable();
                  if (drawable != null && imageView.getImageTintList() != null) {
                     if (drawable.isStateful()) {
                        drawable.setState(imageView.getDrawableState());
                     }
                     imageView.setImageDrawable(drawable);
                  }
               }
            } else if (imageView instanceof TintableImageSourceView) {
               ((TintableImageSourceView) imageView).setSupportImageTintMode(mode);
            }
         }
      } finally {
         obtainStyledAttributes.typedArray.recycle();
      }
   }

   public void setImageResource(int resId) {
      // Resource id 0 clears the image. In both cases the stored support tint is re-applied
      // afterwards, so a new drawable picks it up.
      if (resId != 0) {
         Drawable imageDrawable = AppCompatResources.getDrawable(this.view.getContext(), resId);
         if (imageDrawable != null) {
            DrawableTinter.fixDrawable(imageDrawable);
         }
         this.view.setImageDrawable(imageDrawable);
      } else {
         this.view.setImageDrawable(null);
      }
      applySupportImageTint();
   }

   public void setSupportImageTintList(ColorStateList tintList) {
      // The list is stored even when null, and mHasTintList marks it as set explicitly.
      if (this.imageTint == null) {
         this.imageTint = new TintInfo();
      }
      TintInfo tintInfo = this.imageTint;
      tintInfo.mTintList = tintList;
      tintInfo.mHasTintList = true;
      applySupportImageTint();
   }

   public void setSupportImageTintMode(PorterDuff.Mode mode) {
      // Same lazy creation as the tint list; a null mode is stored too, with mHasTintMode marking
      // it as set.
      if (this.imageTint == null) {
         this.imageTint = new TintInfo();
      }
      TintInfo tintInfo = this.imageTint;
      tintInfo.mTintMode = mode;
      tintInfo.mHasTintMode = true;
      applySupportImageTint();
   }

   public void applySupportImageTint() {
      Drawable drawable = this.view.getDrawable();
      if (drawable != null) {
         DrawableTinter.fixDrawable(drawable);
      }
      if (drawable != null) {
         boolean applied = false;
         // Above API 21 this runs only when internalImageTint is set, on API 21 it always runs, and below 21 it
         // never does.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? this.internalImageTint != null : Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (this.tmpInfo == null) {
               this.tmpInfo = new TintInfo();
            }
            TintInfo tintInfo = this.tmpInfo;
            // tmpInfo is scratch space, cleared on every call, that holds the view's current tint list
            // and mode.
            DrawableTinter.clear(tintInfo);
            ImageView imageView = this.view;
            // Uses the framework getter on API 21 and up and the support getter for
            // TintableImageSourceView otherwise; any other view yields null.
            ColorStateList imageTintList = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? imageView.getImageTintList() : (imageView instanceof TintableImageSourceView ? ((TintableImageSourceView) imageView).getSupportImageTintList() : null);
            if (imageTintList != null) {
               tintInfo.mHasTintList = true;
               tintInfo.mTintList = imageTintList;
            }
            imageView = this.view;
            PorterDuff.Mode imageTintMode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? imageView.getImageTintMode() : (imageView instanceof TintableImageSourceView ? ((TintableImageSourceView) imageView).getSupportImageTintMode() : null);
            if (imageTintMode != null) {
               tintInfo.mHasTintMode = true;
               tintInfo.mTintMode = imageTintMode;
            }
            // If the view reports neither a list nor a mode, applied stays false and the stored
            // TintInfo below is used instead.
            if (tintInfo.mHasTintList || tintInfo.mHasTintMode) {
               DrawableTinter.tint(drawable, tintInfo, this.view.getDrawableState());
               applied = true;
            }
         }
         if (!applied) {
            TintInfo tintInfo;
            // Fallback order: imageTint first, then internalImageTint. With neither set, the drawable is left untouched.
            if (this.imageTint != null) {
               tintInfo = this.imageTint;
            } else if (this.internalImageTint != null) {
               tintInfo = this.internalImageTint;
            } else {
               return;
            }
            DrawableTinter.tint(drawable, tintInfo, this.view.getDrawableState());
         }
      }
   }

   /**
    * Returns false only on API 21 and up with a RippleDrawable background; every other case
    * reports overlapping rendering.
    */
   public boolean hasOverlappingRendering() {
      Drawable background = this.view.getBackground();
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !(background instanceof RippleDrawable)) {
         return true;
      } else {
         return false;
      }
   }
}
