package unnamed;

import android.graphics.Bitmap;

import com.opera.android.news.newsfeed.SwitchLocalNewsCityOperation;

public class BitmapCallback extends ImageLoader2.SimpleImageCallback {
    public final NewsFeedPresenter.CityLookupCallback parent;
    public final CityEntry city;

    public BitmapCallback(NewsFeedPresenter.CityLookupCallback parent, CityEntry city) {
      this.parent = parent;
      this.city = city;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, boolean fromCache) {
      if (!NewsFeedPresenter.isCurrentUserId(parent.presenter, parent.userId)) return;
      EventBus.post(new SwitchLocalNewsCityOperation(city.id, city.name, city.code, true));
    }
}
