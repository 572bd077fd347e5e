/*
 * Base for notification styles, holding a builder, title and summary. Subclasses must implement
 * apply, while afterBuild does nothing and createContentView returns null by default.
 */
package unnamed;

import android.widget.RemoteViews;

public abstract class NotificationStyle {
   public NotificationBuilder builder;
   public CharSequence summary;
   public boolean summarySet = false;
   public CharSequence title;

   public abstract void apply(NotificationBuilderAccessor accessor);

   public void afterBuild() {
   }

   public RemoteViews createContentView() {
      return null;
   }
}
