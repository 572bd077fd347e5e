/*
 * After a city image loads, posts an event to switch local news to that city, but only when
 * FeedManager.isCurrentUserId accepts the callback's presenter and userId.
 */
package unnamed;

import android.graphics.Bitmap;

import com.opera.android.news.newsfeed.SwitchLocalNewsCityOperation;

public class BitmapCallback extends CachingImageLoader.SimpleImageCallback {
    public final FeedManager.CityLookupCallback parent;
    public final CityEntry city;

    public BitmapCallback(FeedManager.CityLookupCallback parent, CityEntry city) {
      this.parent = parent;
      this.city = city;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, boolean fromCache) {
      // fromCache plays no part; only the user check decides whether the event is posted.
      if (!FeedManager.isCurrentUserId(parent.presenter, parent.userId)) return;
      EventBus.post(new SwitchLocalNewsCityOperation(city.id, city.displayName, city.indexName, true));
    }
}
