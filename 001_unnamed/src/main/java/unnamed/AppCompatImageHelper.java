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
 * stored in a.
 */
public class AppCompatImageHelper {
   public final ImageView a;
   public TintInfo d;
   public TintInfo c;
   public TintInfo b;

   public AppCompatImageHelper(ImageView imageView) {
      this.a = imageView;
   }

   public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
      TypedArrayWrapper obtainStyledAttributes = TypedArrayWrapper.obtain(this.a.getContext(), attrs, R.styleable.AppCompatImageView, defStyleAttr, 0);
      try {
         Drawable drawable = this.a.getDrawable();
         int resId;
         // srcCompat is used only when the view has no drawable yet. A missing resource id reads
         // as -1 and is skipped.
         if (drawable == null && (resId = obtainStyledAttributes.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1)) != -1 && (drawable = AppCompatResources.getDrawable(this.a.getContext(), resId)) != null) {
            this.a.setImageDrawable(drawable);
         }
         if (drawable != null) {
            DrawableTinter.fixDrawable(drawable);
         }
         if (obtainStyledAttributes.hasValue(R.styleable.AppCompatImageView_tint)) {
            ImageView imageView = this.a;
            ColorStateList colorStateList = obtainStyledAttributes.getColorStateList(R.styleable.AppCompatImageView_tint);
            if (Build.VERSION.SDK_INT >= 21) {
               imageView.setImageTintList(colorStateList);
               // On API 21 exactly, the drawable is given the current state and set again, so the
               // new tint reaches it.
               if (Build.VERSION.SDK_INT == 21) {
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
            ImageView imageView = this.a;
            PorterDuff.Mode mode = DrawableUtils.parseTintMode(obtainStyledAttributes.getInt(R.styleable.AppCompatImageView_tintMode, -1), null);
            if (Build.VERSION.SDK_INT >= 21) {
               imageView.setImageTintMode(mode);
               if (Build.VERSION.SDK_INT == 21) {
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
         // The typed array is recycled even if applying an attribute throws.
         obtainStyledAttributes.typedArray.recycle();
      }
   }

   public void a(int resId) {
      // Resource id 0 clears the image. The tint is reapplied either way.
      if (resId != 0) {
         Drawable imageDrawable = AppCompatResources.getDrawable(this.a.getContext(), resId);
         if (imageDrawable != null) {
            DrawableTinter.fixDrawable(imageDrawable);
         }
         this.a.setImageDrawable(imageDrawable);
      } else {
         this.a.setImageDrawable(null);
      }
      applySupportImageTint();
   }

   public void setSupportImageTintList(ColorStateList tintList) {
      if (this.c == null) {
         this.c = new TintInfo();
      }
      TintInfo tintInfo = this.c;
      tintInfo.mTintList = tintList;
      // This flag marks the list as explicitly set, so a null list still counts as set.
      tintInfo.mHasTintList = true;
      applySupportImageTint();
   }

   public void setSupportImageTintMode(PorterDuff.Mode mode) {
      if (this.c == null) {
         this.c = new TintInfo();
      }
      TintInfo tintInfo = this.c;
      tintInfo.mTintMode = mode;
      tintInfo.mHasTintMode = true;
      applySupportImageTint();
   }

   public void applySupportImageTint() {
      Drawable drawable = this.a.getDrawable();
      if (drawable != null) {
         DrawableTinter.fixDrawable(drawable);
      }
      if (drawable != null) {
         boolean applied = false;
         // Above API 21 this runs only when b is set, on API 21 it always runs, and below 21 it
         // never does.
         if (Build.VERSION.SDK_INT > 21 ? this.b != null : Build.VERSION.SDK_INT == 21) {
            if (this.d == null) {
               this.d = new TintInfo();
            }
            TintInfo tintInfo = this.d;
            // d is scratch space, cleared on every call, that holds the view's current tint list
            // and mode.
            DrawableTinter.clear(tintInfo);
            ImageView imageView = this.a;
            ColorStateList imageTintList = (Build.VERSION.SDK_INT >= 21) ? imageView.getImageTintList() : (imageView instanceof TintableImageSourceView ? ((TintableImageSourceView) imageView).getSupportImageTintList() : null);
            if (imageTintList != null) {
               tintInfo.mHasTintList = true;
               tintInfo.mTintList = imageTintList;
            }
            imageView = this.a;
            PorterDuff.Mode imageTintMode = (Build.VERSION.SDK_INT >= 21) ? imageView.getImageTintMode() : (imageView instanceof TintableImageSourceView ? ((TintableImageSourceView) imageView).getSupportImageTintMode() : null);
            if (imageTintMode != null) {
               tintInfo.mHasTintMode = true;
               tintInfo.mTintMode = imageTintMode;
            }
            if (tintInfo.mHasTintList || tintInfo.mHasTintMode) {
               DrawableTinter.tint(drawable, tintInfo, this.a.getDrawableState());
               applied = true;
            }
         }
         if (!applied) {
            TintInfo tintInfo;
            // Fallback order: c first, then b. With neither set, the drawable is left untouched.
            if (this.c != null) {
               tintInfo = this.c;
            } else if (this.b != null) {
               tintInfo = this.b;
            } else {
               return;
            }
            DrawableTinter.tint(drawable, tintInfo, this.a.getDrawableState());
         }
      }
   }

   public boolean b() {
      Drawable background = this.a.getBackground();
      // Returns false only on API 21+ when the background is a RippleDrawable.
      if (Build.VERSION.SDK_INT < 21 || !(background instanceof RippleDrawable)) {
         return true;
      } else {
         return false;
      }
   }
}
