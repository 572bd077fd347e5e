/*
 * Draws one favorite in a grid: an icon image, an optional notify badge, and highlight animations.
 * The icon is the item's thumbnail file, a generated placeholder or a default icon. setItem moves
 * the change and ad-status listeners to the new item, resets cached state and reloads.
 * setHighlighted picks the image source from the item's file path, and the loader callback stores
 * the result through setLoadedBitmap. drawIcon layers the scaling preview drawable, the icon
 * (shrunk and shifted while fading) and the badge. Both animators redraw the view on every frame
 * through onAnimationUpdate.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.opera.mini.nativc.R;

import java.io.File;

public class FavoriteView extends GridItemTextView implements FavoriteItem.ChangeListener, ValueAnimator.AnimatorUpdateListener {
   public Drawable badgeDrawable;
   public int badgeHeight;
   public final int badgeSize;
   public int badgeWidth;
   public Bitmap iconBitmap;
   public FavoriteItem item;
   public CachingImageLoader.ImageHandle imageHandle;
   public final int animDuration;
   public ValueAnimator fadeAnimator;
   public final float folderPadding;
   /**
    * The search text the current placeholder was built from, so the placeholder is rebuilt only
    * when that text changes.
    */
   public String lastSearchText;
   /**
    * Kept in a field so the same listener instance can later be removed from the provider in
    * setItem.
    */
   public final AdStatusProvider.Listener listener;
   /**
    * Icon size of the last started load; 0 makes the next setHighlighted call load again.
    */
   public int loadedSize;
   public PlaceholderIcon placeholder;
   public Drawable previewDrawable;
   public ValueAnimator scaleAnimator;

   public FavoriteView(Context context) {
      super(context, AppServices.getResources().getDimensionPixelSize(R.dimen.favorite_grid_icon_size));
      this.listener = this::updateBadge;
      this.folderPadding = (float)this.getResources().getDimensionPixelOffset(R.dimen.folder_preview_padding);
      this.animDuration = this.getResources().getInteger(R.integer.grid_item_anim_duration);
      this.badgeSize = this.getResources().getDimensionPixelSize(R.dimen.favorite_notify_badge_size);
   }

   /**
    * Cancels any pending load and drops the current bitmap, so drawImage shows the placeholder
    * until a new image arrives.
    */
   public final void cancelLoad() {
      if(this.imageHandle != null) {
         CachingImageLoader.cancel(this.imageHandle);
         this.imageHandle = null;
      }

      this.iconBitmap = null;
   }

   /**
    * The bitmap takes precedence over the placeholder. The placeholder draws at the rect's origin
    * by translating the canvas. The overlay is drawn in every case, even when neither image
    * exists.
    */
   public final void drawImage(Canvas canvas, Rect rect) {
      if(this.iconBitmap != null) {
         canvas.drawBitmap(this.iconBitmap, null, rect, null);
      } else if(this.placeholder != null) {
         int save = canvas.save();
         canvas.translate((float)rect.left, (float)rect.top);
         this.placeholder.draw(canvas);
         canvas.restoreToCount(save);
      }

      this.drawOverlay(canvas, rect);
   }

   /**
    * Decodes the favorite manager's placeholder resource unscaled in RGB_565, then passes it
    * through prepareBitmap like a loaded image.
    */
   public final void loadDefaultIcon() {
      this.cancelLoad();
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inScaled = false;
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      int resourceId = AppServices.getFavoriteManager().getPlaceholderIcon();
      this.iconBitmap = this.prepareBitmap(BitmapFactory.decodeResource(this.getResources(), resourceId, options));
      this.invalidate();
   }

   /**
    * The handle is cleared because the load has finished. A bitmap that prepareBitmap turns into
    * null falls back to the default icon.
    */
   public static void setLoadedBitmap(FavoriteView view, Bitmap bitmap, boolean fromCache) {
      view.iconBitmap = view.prepareBitmap(bitmap);
      view.imageHandle = null;
      if(view.iconBitmap == null) {
         view.loadDefaultIcon();
      }

      view.invalidate();
   }

   /**
    * Returns the current scale so a new animation can continue from it, or null when no animation
    * was running.
    */
   public final Float stopScaleAnimator() {
      Float value;
      if(this.scaleAnimator != null) {
         value = (Float)this.scaleAnimator.getAnimatedValue();
         this.scaleAnimator.cancel();
         this.scaleAnimator.removeUpdateListener(this);
         this.scaleAnimator = null;
      } else {
         value = null;
      }

      return value;
   }

   /**
    * Native favorites get the fast or new badge, sized to at least badgeSize in each direction.
    * For example, badgeSize 20 and a 16x24 drawable give 20x24. Other items get no badge.
    */
   public final void updateBadge(boolean fast) {
      if(this.item instanceof NativeFavoriteItem) {
         int drawableId;
         if(fast) {
            drawableId = R.drawable.favorite_notify_badge_fast;
         } else {
            drawableId = R.drawable.favorite_notify_badge_new;
         }

         this.badgeDrawable = ContextCompat.getDrawable(this.getContext(), drawableId);
         this.badgeWidth = Math.max(this.badgeSize, this.badgeDrawable.getMinimumWidth());
         this.badgeHeight = Math.max(this.badgeSize, this.badgeDrawable.getMinimumHeight());
         this.badgeDrawable.setBounds(new Rect(0, 0, this.badgeWidth, this.badgeHeight));
      } else {
         this.badgeDrawable = null;
      }

   }

   public Bitmap prepareBitmap(Bitmap bitmap) {
      return GridIcons.createIconBitmap(this.getContext(), bitmap, false);
   }

   public PlaceholderIcon createIcon(String url, IconSource source) {
      Context context = this.getContext();
      // The placeholder is square, iconSize on each side.
      int size = this.iconSize;
      return GridIcons.createPlaceholder(context, size, size, source.name, DomainParts.parse(this.getContext(), url), false, false);
   }

   @Override
   public void drawIcon(Canvas canvas, Rect rect) {
      // The preview drawable sits behind the icon, scaled about the rect's centre, and is drawn
      // only while the scale is above 0.
      if(this.scaleAnimator != null) {
         float scale = (Float)this.scaleAnimator.getAnimatedValue();
         if(scale > 0.0F) {
            if(!rect.equals(this.previewDrawable.getBounds())) {
               this.previewDrawable.setBounds(rect);
            }

            int save = canvas.save();
            canvas.scale(scale, scale, rect.exactCenterX(), rect.exactCenterY());
            this.previewDrawable.draw(canvas);
            canvas.restoreToCount(save);
         }
      }

      // While fading, the icon is shifted and scaled from its top-left corner. For example,
      // progress 0.5 with folderPadding 10 shifts it by 5 px and scales it by 0.5*0.68+0.32 =
      // 0.66. At progress 0 it is at 0.32 size.
      if(this.fadeAnimator != null && (Float)this.fadeAnimator.getAnimatedValue() < 1.0F) {
         float progress = (Float)this.fadeAnimator.getAnimatedValue();
         int save = canvas.save();
         float offset = (1.0F - progress) * this.folderPadding;
         canvas.translate(offset, offset);
         float scale = progress * 0.68F + 0.32F;
         canvas.scale(scale, scale, (float)rect.left, (float)rect.top);
         this.drawImage(canvas, rect);
         canvas.restoreToCount(save);
      } else {
         this.drawImage(canvas, rect);
      }

      // The badge is centred on the icon's top-right corner. It is drawn only when the native item
      // asks for it and updateBadge has created a drawable.
      if(this.item instanceof NativeFavoriteItem && ((NativeFavoriteItem)this.item).shouldShowBadge() && this.badgeDrawable != null) {
         int save = canvas.save();
         canvas.translate((float)(rect.right - this.badgeWidth / 2), (float)(rect.top - this.badgeHeight / 2));
         this.badgeDrawable.draw(canvas);
         canvas.restoreToCount(save);
      }

   }

   /**
    * Returns null unless the navigation store is an AdsManager.
    */
   public static AdStatusProvider getStatusProvider() {
      AdsController controller = AppServices.getNavigationStore();
      return controller instanceof AdsManager ? ((AdsManager)controller).getStatusProvider() : null;
   }

   public void setItem(FavoriteItem newItem) {
      FavoriteItem oldItem = this.item;
      // Setting the same item again does nothing.
      if(oldItem != newItem) {
         if(oldItem != null) {
            // The old item's listeners are removed before the new item is attached, so the view
            // never hears changes from two items.
            oldItem.changeListeners.remove(this);
            AdStatusProvider provider = getStatusProvider();
            if(provider != null) {
               ((AdsManager.AdStateNotifier)provider).listeners.remove(this.listener);
            }
         }

         this.item = newItem;
         if(this.item != null) {
            this.item.changeListeners.add(this);
            // The badge and the ad-status listener are set up only for selectable items.
            if(this.item.isSelectable()) {
               AdStatusProvider provider = getStatusProvider();
               this.updateBadge(provider != null && ((AdsManager.AdStateNotifier)provider).isEnabled());
               if(provider != null) {
                  ((AdsManager.AdStateNotifier)provider).listeners.add(this.listener);
               }
            }
         }

         // All cached per-item state is reset before setHighlighted(true) forces a fresh load.
         this.loadedSize = 0;
         this.cancelLoad();
         this.previewDrawable = null;
         this.stopScaleAnimator();
         this.lastSearchText = null;
         this.placeholder = null;
         if(this.item != null) {
            this.setHighlighted(true);
            this.updateTitle();
         }

         this.invalidate();
      }

   }

   @Override
   public void onChanged(FavoriteItem changedItem, FavoriteItem.FavoriteChange change) {
      // A title change only updates the text; a thumbnail or URL change forces an image reload.
      if(change == FavoriteItem.FavoriteChange.TITLE_CHANGED) {
         this.updateTitle();
      } else if(change == FavoriteItem.FavoriteChange.THUMBNAIL_CHANGED || change == FavoriteItem.FavoriteChange.URL_CHANGED) {
         this.setHighlighted(true);
      }
   }

   @Override
   public void setHighlighted(boolean forceReload) {
      // An empty path loads the default icon. An existing zero-length file gets a generated
      // placeholder. Otherwise the image loads asynchronously when forceReload is set or iconSize
      // differs from loadedSize.
      String path = this.item.getUrl();
      if(!TextUtils.isEmpty(path)) {
         File file = new File(path);
         // An empty file stands for a missing thumbnail, so a placeholder is drawn instead
         if(file.exists() && file.length() == 0L) {
            String searchText = this.item.getSearchText();
            if(!TextUtils.equals(this.lastSearchText, searchText)) {
               IconSource source = new IconSource(this.getContext(), searchText);
               this.lastSearchText = searchText;
               this.placeholder = this.createIcon(searchText, source);
               this.cancelLoad();
               this.invalidate();
            }

            return;
         }

         if(forceReload || this.loadedSize != this.iconSize) {
            this.loadedSize = this.iconSize;
            this.cancelLoad();
            Context context = AppServices.appContext;
            int size = this.iconSize;
            // The image is loaded square at iconSize, and the result reaches setLoadedBitmap.
            this.imageHandle = CachingImageLoader.loadImage(context, path, size, size, 40, new CachingImageLoader.SimpleImageCallback() {
               @Override
               public void onImageLoaded(Bitmap bitmap, boolean fromCache) {
                  FavoriteView.setLoadedBitmap(FavoriteView.this, bitmap, fromCache);
               }
            });
         }
      } else {
         this.loadDefaultIcon();
      }
   }

   @Override
   public void setHighlightedAnimated(boolean highlighted, boolean animate) {
      // With no preview drawable and highlighting turned off there is nothing to shrink, so only a
      // running scale animation is stopped.
      if(this.previewDrawable == null && !highlighted) {
         this.stopScaleAnimator();
      } else {
         if(this.previewDrawable == null) {
            this.previewDrawable = GridIcons.createPreviewDrawable(this.bounds, this.getContext());
         }

         // Scale runs to 1.15 when highlighting and to 0 otherwise, starting from the interrupted
         // value when there is one.
         Float current = this.stopScaleAnimator();
         float scaleFrom;
         if(current != null) {
            scaleFrom = current;
         } else if(highlighted) {
            scaleFrom = 0.0F;
         } else {
            scaleFrom = 1.15F;
         }

         this.scaleAnimator = ValueAnimator.ofFloat(scaleFrom, highlighted ? 1.15F : 0.0F);
         this.scaleAnimator.setDuration((long)this.animDuration);
         this.scaleAnimator.addUpdateListener(this);
         this.scaleAnimator.start();
         // end() jumps to the final value, so non-animated changes still pass through the same
         // listener and redraw.
         if(!animate) {
            this.scaleAnimator.end();
         }
      }

      // Fade runs the opposite way: highlighting goes toward 0, which drawIcon shows as a shrunken
      // icon, and unhighlighting goes back to 1.
      float fadeFrom;
      if(this.fadeAnimator != null) {
         fadeFrom = (Float)this.fadeAnimator.getAnimatedValue();
         this.fadeAnimator.cancel();
         this.fadeAnimator.removeUpdateListener(this);
      } else if(highlighted) {
         fadeFrom = 1.0F;
      } else {
         fadeFrom = 0.0F;
      }

      this.fadeAnimator = ValueAnimator.ofFloat(fadeFrom, highlighted ? 0.0F : 1.0F);
      this.fadeAnimator.setDuration((long)this.animDuration);
      this.fadeAnimator.addUpdateListener(this);
      this.fadeAnimator.start();
      if(!animate) {
         this.fadeAnimator.end();
      }

      this.invalidate();
   }

   public void drawOverlay(Canvas canvas, Rect rect) {
      GridIcons.drawDecoration(this, canvas, rect.left, rect.top, rect.right, rect.bottom);
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animator) {
      this.invalidate();
   }

   /**
    * The icon URL becomes the title, or the host of the search text when the icon URL is empty.
    */
   public void updateTitle() {
      String title;
      if(TextUtils.isEmpty(this.item.getIconUrl())) {
         title = UrlUtils.getHost(this.item.getSearchText());
      } else {
         title = this.item.getIconUrl();
      }

      this.setText(title);
   }
}
