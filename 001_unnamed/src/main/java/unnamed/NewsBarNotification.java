/*
 * A news article notification shown as a news bar. It starts disabled, reports user actions and
 * refreshes as NewsBarEvents on EventBus, and hands its built notification to NewsNotifier instead
 * of posting it itself. Built from a Bundle, it gets the fixed id 1337, turns a HIDE refresh state
 * into SHOW and records whether it came from an automatic refresh. createAutoRefreshIntent sets
 * that flag, and isDisplayable uses it to choose the event details.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.opera.android.notifications.NewsBarEvent;
import com.opera.mini.nativc.R;

import java.io.DataInputStream;
import java.io.IOException;

public class NewsBarNotification extends NewsArticleNotification {
   public final boolean fromAutoRefresh;

   public NewsBarNotification(Context context, DataInputStream stream, NotificationAction action, NewsSourceFactory sourceFactory) throws IOException, IllegalArgumentException {
      super(context, stream, action, sourceFactory);
      // A notification read from a stream is never marked as coming from an automatic refresh.
      this.enabled = false;
      this.fromAutoRefresh = false;
   }

   public NewsBarNotification(Context context, Bundle bundle, NotificationAction action, NewsSourceFactory sourceFactory) throws IllegalArgumentException {
      super(context, bundle, action, sourceFactory);
      this.enabled = false;
      this.id = 1337;
      if (this.refreshState == NewsArticleNotification.RefreshState.HIDE) {
         this.refreshState = NewsArticleNotification.RefreshState.SHOW;
      }

      // The flag is removed from extras after it is read, so intents built later from extras, such
      // as the settings action, do not carry it.
      this.fromAutoRefresh = bundle.getBoolean("news_bar_from_auto_refresh");
      this.extras.remove("news_bar_from_auto_refresh");
   }

   @Override
   public void show(Context context, boolean immediate) {
      // Nothing is posted here; the built notification is stored as pending with NewsNotifier.
      NewsNotifier.getInstance().setPendingNotification(context, this.createBuilder().build());
   }

   @Override
   public void handleAction(NotificationAction action) {
      super.handleAction(action);
      // Dispatches on the category ordinal: 0 posts a default-action event, 3 and 6 post a
      // secondary-action event, and any other value posts nothing beyond what the superclass
      // handles.
      int ordinal = action.getCategory().ordinal();
      if (ordinal != 0) {
         if (ordinal == 3 || ordinal == 6) {
            EventBus.post(new NewsBarEvent(NewsBarAction.SECONDARY_ACTION, NewsBarDetail.USER_INTERACTION));
         }
      } else {
         EventBus.post(new NewsBarEvent(NewsBarAction.DEFAULT_ACTION, NewsBarDetail.USER_INTERACTION));
      }
   }

   @Override
   public OperationTypes.Type getType() {
      return OperationTypes.Type.NEWS_BAR;
   }

   @Override
   public int getLayoutId() {
      return R.layout.news_bar_notification;
   }

   @Override
   public int getMaxTitleLines() {
      return 3;
   }

   @Override
   public String getTypeName() {
      return "news_bar";
   }

   public Intent createAutoRefreshIntent() {
      Intent intent = this.createRefreshIntent();
      intent.putExtra("news_bar_from_auto_refresh", true);
      return intent;
   }

   @Override
   public RemoteViews createRemoteViews() {
      RemoteViews views = super.createRemoteViews();
      // The settings icon is a tinted glyph; tapping it sends a SHOW_UI push intent built from
      // action request 16 and carrying this notification's extras.
      views.setImageViewBitmap(R.id.settings, BitmapUtil.getTintedBitmapFromResource(this.context, R.string.glyph_notification_bar_setting, R.color.black_54));
      NotificationAction settingsAction = new DefaultActionRequest(16);
      settingsAction.mergeExtras(this.extras);
      views.setOnClickPendingIntent(R.id.settings, settingsAction.createUpdateCurrentIntent(this.context, settingsAction.createPushIntent(this.context, "com.opera.android.action.SHOW_UI")));
      return views;
   }

   @Override
   public boolean isDisplayable() {
      if (this.refreshState == NewsArticleNotification.RefreshState.REFRESHING) {
         // A refresh the user started carries the REFRESH action; an automatic refresh has a null
         // action and the AUTO_REFRESH_STARTED detail.
         NewsBarAction userAction = this.fromAutoRefresh ? null : NewsBarAction.REFRESH;
         NewsBarDetail eventType = this.fromAutoRefresh ? NewsBarDetail.AUTO_REFRESH_STARTED : NewsBarDetail.USER_INTERACTION;
         EventBus.post(new NewsBarEvent(userAction, eventType));
      }

      // The article id is saved before super.isDisplayable, which may replace it; if the id is the
      // same afterwards, or the refresh FAILED, a no-news event is posted.
      String previousKey = this.articleId;
      if (super.isDisplayable()) {
         NotificationAction currentAction = this.payload;
         // When the payload is a ShowArticleOperation, it is set to open the article automatically
         // with the news bar.
         if (currentAction != null && currentAction instanceof ShowArticleOperation) {
            ShowArticleOperation operation = (ShowArticleOperation)currentAction;
            operation.autoOpen = true;
            operation.showNewsBar = true;
         }

         NewsNotifier.getInstance().showNotification(this.context, this);

         if (previousKey.equals(this.articleId) || this.refreshState == NewsArticleNotification.RefreshState.FAILED) {
            NewsBarDetail eventType = this.fromAutoRefresh ? NewsBarDetail.AUTO_REFRESH_NO_NEWS : NewsBarDetail.REFRESH_NO_NEWS;
            EventBus.post(new NewsBarEvent(null, eventType));
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public NotificationBuilder createBuilder() {
      NotificationBuilder builder = super.createBuilder();
      builder.setFlag(2, true);
      builder.setFlag(16, false);
      return builder;
   }
}
