/*
 * Presents a video ad inside an ad view. createContentView builds the VideoPlayerView, and
 * attachClickListeners wires three things: the tap overlay, the nested EventTracker and a
 * screen-off/unlock receiver. A viewability tracker drives playback through itemCallback, starting
 * or resuming the video when the view is visible and pausing it when hidden. A second tracker on
 * the impression view fires the viewable-impression event. EventTracker looks up the URL list for
 * each event type, fills macros from the player's duration, position, fullscreen and error state,
 * and sends the resolved requests. onRelease saves the playback position, then frees the player,
 * surfaces, audio focus and receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.opera.ad.entity.Macros;

import java.util.List;

public class AdPresenter extends AdBaseView implements VideoPlayerView.StateListener {
   public AdResponse.AdData adData;
   public ImageView posterView;
   public String posterUrl;
   public boolean pendingAutoplay;
   public EventTracker tracker = new EventTracker();
   /**
    * Static, so it is shared by every presenter. EventTracker writes it into the macros as "auto"
    * when true and "manual" when false: autoplay starts set it true, and tap-to-play starts set it
    * false.
    */
   public static boolean userStarted;
   public ScreenReceiver screenReceiver;
   public boolean closeRequested;
   public boolean impressionSeen;
   public VideoPlayerView videoView;
   public boolean viewAttached;
   public boolean resumePending;
   /**
    * Viewability callback for the presenter itself. It reports 30 for both the visible and the
    * hidden percent, with no minimum duration. shouldTrack is always true and isFired is always
    * false, so it keeps reacting for as long as tracking runs.
    */
   public AnimationItem itemCallback = new AnimationItem() {
      @Override
      public void onVisible(View view) {
         // A completed video with resumePending set restarts through resumePlayback without
         // sending VIDEO_RESUME, and its poster is detached.
         if (AdPresenter.this.videoView.isCompleted() && AdPresenter.this.resumePending) {
            AdPresenter.this.videoView.resumePlayback();
            WebViewHelper.removeFromParent(AdPresenter.this.posterView);
            AdPresenter.this.pendingAutoplay = false;
            AdPresenter.userStarted = false;
            AdPresenter.this.resumePending = false;
            return;
         }

         // Only pauses the user did not make are undone here, so a video the user paused stays
         // paused when it scrolls back into view.
         if (AdPresenter.this.videoView.isPaused() && !AdPresenter.this.videoView.pausedByUser) {
            AdPresenter.this.videoView.resumePlayback();
            AdPresenter.this.tracker.dispatch(AdEventType.VIDEO_RESUME);
            AdPresenter.this.pendingAutoplay = false;
            AdPresenter.userStarted = true;
            return;
         }

         AdResponse.AdData data = AdPresenter.this.adData;
         // First start needs all of: a video URL, a player that is not playing or completed, and a
         // playerState other than -1.
         if (data != null && data.videoUrl != null && !AdPresenter.this.videoView.isPlaying() && AdPresenter.this.videoView.playerState != -1 && !AdPresenter.this.videoView.isCompleted()) {
            // VIDEO_LOAD tracking goes out once per AdData, guarded by dispatchedVideoLoad.
            if (!data.dispatchedVideoLoad) {
               AdPresenter.this.tracker.preloadVideo(data.videoUrl);
               AdPresenter.this.adData.dispatchedVideoLoad = true;
            }

            // Without an unmetered connection the video only starts after a tap on the poster
            if (!ProviderUtils.isWifiConnected(AdPresenter.this.appContext) && !AdPresenter.this.adData.autoplay) {
               if (AdPresenter.this.posterView != null) {
                  AdPresenter.this.posterView.setOnClickListener(null);
                  // Replaces showPoster's click-through handler, so a tap on the poster now starts
                  // the video instead of opening the ad; userStarted false marks that start as
                  // manual.
                  AdPresenter.this.posterView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View clicked) {
                        VideoPlayerView player = AdPresenter.this.videoView;
                        player.videoUrl = AdPresenter.this.adData.videoUrl;
                        player.startPlayback();
                        WebViewHelper.removeFromParent(AdPresenter.this.posterView);
                        AdPresenter.userStarted = false;
                     }
                  });
               }
            } else {
               // On Wi-Fi, or with autoplay set, the video starts at once and the poster is
               // detached.
               VideoPlayerView player = AdPresenter.this.videoView;
               player.videoUrl = AdPresenter.this.adData.videoUrl;
               player.startPlayback();
               if (AdPresenter.this.posterView != null) {
                  AdPresenter.this.posterView.setOnClickListener(null);
               }

               WebViewHelper.removeFromParent(AdPresenter.this.posterView);
               AdPresenter.userStarted = true;
            }

            // Cleared on both paths, including when playback still waits for a tap.
            AdPresenter.this.pendingAutoplay = false;
         }
      }

      @Override
      public boolean shouldTrack() {
         return true;
      }

      @Override
      public void markFired() {
      }

      @Override
      public void onHidden(View view) {
         // Pauses only a playing video, so a hidden idle or completed player is left as it is.
         if (AdPresenter.this.videoView.isPlaying()) {
            AdPresenter.this.videoView.pausePlayback();
         }
      }

      @Override
      public boolean isFired() {
         return false;
      }

      @Override
      public void onFinished() {
      }

      @Override
      public int getMinDurationMs() {
         return 0;
      }

      @Override
      public int getMinVisiblePercent() {
         return 30;
      }

      @Override
      public Integer getThresholdOverride() {
         return null;
      }

      @Override
      public int getHiddenPercent() {
         return 30;
      }
   };

   public AdPresenter(Context context) {
      super(context);
   }

   /**
    * The four static handlers differ only in name; each forwards to handleAdClick, so every click
    * source ends in the same click handling.
    */
   public static void handleDismissClick(AdPresenter presenter, View view) {
      presenter.handleAdClick();
   }

   public static void handleFallbackClick(AdPresenter presenter, View view) {
      presenter.handleAdClick();
   }

   public static void handleOverlayClick(AdPresenter presenter, View view) {
      presenter.handleAdClick();
   }

   public static void handlePosterClick(AdPresenter presenter, View view) {
      presenter.handleAdClick();
   }

   /**
    * Creates the poster ImageView only once and loads posterUrl into it asynchronously. A failed
    * load detaches the view. Later calls reuse the same view and only reinstall the click handler
    * and re-add it.
    */
   public final void showPoster() {
      if(this.posterView == null) {
         this.posterView = new ImageView(this.getContext());
         this.posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
         PictureRequester.getInstance().requestPicture(this.posterUrl, new PictureCallback() {
            @Override
            public void onPictureLoaded(Bitmap bitmap) {
               AdPresenter.this.posterView.setImageBitmap(bitmap);
            }

            @Override
            public void onPictureFailed(String error) {
               WebViewHelper.removeFromParent(AdPresenter.this.posterView);
            }
         });
      }

      this.posterView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Below API 19 without storage write permission the tap goes straight to the fallback
            // click.
            if(Build.VERSION.SDK_INT < 19 && !AdUrlUtils.hasPermission(AdPresenter.this.appContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
               AdPresenter.handleFallbackClick(AdPresenter.this, view);
               AdPresenter.this.viewabilityTracker.stopTracking(AdPresenter.this);
               return;
            }

            // Off Wi-Fi with no video URL yet, the tap sets autoplay and preloads the ad data
            // instead of clicking through.
            if(!ProviderUtils.isWifiConnected(AdPresenter.this.appContext)) {
               AdResponse.AdData data = AdPresenter.this.adData;
               if(data != null && TextUtils.isEmpty(data.videoUrl)) {
                  AdFetcher fetcher = new AdFetcher();
                  data.autoplay = true;
                  fetcher.preload(data, null);
                  return;
               }
            }

            AdPresenter.handlePosterClick(AdPresenter.this, view);
            AdPresenter.this.viewabilityTracker.stopTracking(AdPresenter.this);
         }
      });
      // Detaching first lets addView succeed even when the poster is still attached somewhere,
      // since Android throws when a child already has a parent.
      WebViewHelper.removeFromParent(this.posterView);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
      this.addView(this.posterView, params);
   }

   /**
    * The values are View constants. Any value other than VISIBLE (0) pauses a playing video and
    * stops tracking. VISIBLE restarts tracking only after onViewEvent has set viewAttached. A
    * non-visible value while the video is not playing does nothing.
    */
   public final void updateVisibility(int visibility) {
      if(visibility != 0 && this.videoView.isPlaying()) {
         this.videoView.pausePlayback();
         this.viewabilityTracker.stopTracking(this);
      } else if(visibility == 0 && this.viewAttached) {
         this.viewabilityTracker.startTracking(this, this.itemCallback);
      }

   }

   @Override
   public void attachClickListeners() {
      super.attachClickListeners();
      // Player and presenter share one EventTracker: the player gets it, and it gets the ad's
      // trackingEvents groups and the player for macro values.
      this.videoView.trackingEvents = this.tracker;
      this.videoView.contentLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Tapping the video stops viewability tracking, performs the ad click and leaves
            // fullscreen if needed.
            AdPresenter.this.viewabilityTracker.stopTracking(AdPresenter.this);
            AdPresenter.handleOverlayClick(AdPresenter.this, view);
            if(AdPresenter.this.videoView.isFullscreen()) {
               AdPresenter.this.videoView.exitFullscreen();
            }

         }
      });
      this.videoView.stateListener = this;
      this.tracker.groups = this.trackingEvents;
      this.tracker.videoView = this.videoView;
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.SCREEN_OFF");
      filter.addAction("android.intent.action.USER_PRESENT");
      this.screenReceiver = new ScreenReceiver();
      // Registered on the application context. onRelease unregisters it and nulls the field, so a
      // repeated release does not unregister twice.
      this.appContext.registerReceiver(this.screenReceiver, filter);
   }

   @Override
   public View createContentView() {
      this.videoView = new VideoPlayerView(this.appContext);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
      this.addView(this.videoView, params);
      return this.videoView;
   }

   @Override
   public void onAction() {
   }

   @Override
   public void onAdLoaded() {
      // 4 is View.INVISIBLE, so a freshly loaded ad pauses if it is already playing.
      this.updateVisibility(4);
   }

   @Override
   public void onAdShown() {
      this.viewabilityTracker.startTracking(this, this.itemCallback);
   }

   @Override
   public void onRelease() {
      // The first release while fullscreen only sets closeRequested and returns; a later call does
      // the full teardown.
      if(this.videoView.isFullscreen() && !this.closeRequested) {
         this.closeRequested = true;
         return;
      }

      this.viewabilityTracker.stopTracking(this);
      VideoPlayerView player = this.videoView;
      // With rememberPosition set, what gets saved depends on the state. A playing or paused
      // player, or one in state 5 or 6, saves its current position. A completed one saves 0. Any
      // other state saves nothing.
      if(player.rememberPosition) {
         // Remember where playback stopped so it can resume from there later
         if(!player.isPlaying() && player.playerState != 5 && player.playerState != 6 && !player.isPaused()) {
            if(player.isCompleted()) {
               AdUrlUtils.savePlaybackPosition(player.appContext, player.videoUrl, 0L);
            }
         } else {
            AdUrlUtils.savePlaybackPosition(player.appContext, player.videoUrl, player.getCurrentPosition());
         }
      }

      if(player.isFullscreen()) {
         player.exitFullscreen();
      }

      // In screen mode 12, contentLayout is detached from its current parent and re-added to the
      // player at full size before the mode becomes 10.
      if(player.screenMode == 12) {
         WebViewHelper.removeFromParent(player.contentLayout);
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
         player.addView(player.contentLayout, params);
         player.screenMode = 10;
      }

      player.screenMode = 10;
      player.resetLayout();
      AudioManager audioManager = player.audioManager;
      if(audioManager != null) {
         audioManager.abandonAudioFocus(null);
         player.audioManager = null;
      }

      VideoPlayer videoPlayer = player.videoPlayer;
      if(videoPlayer != null) {
         // The cast requires the player to be a NativeVideoPlayer. Any other type throws
         // ClassCastException. Clearing the reference makes a second release skip this block.
         NativeVideoPlayer nativePlayer = (NativeVideoPlayer) videoPlayer;
         nativePlayer.mediaPlayer.release();
         nativePlayer.clearListeners();
         nativePlayer.stopProgressUpdates();
         player.videoPlayer = null;
      }

      player.contentLayout.removeView(player.textureView);
      Surface surface = player.surface;
      if(surface != null) {
         surface.release();
         player.surface = null;
      }

      SurfaceTexture surfaceTexture = player.surfaceTexture;
      if(surfaceTexture != null) {
         surfaceTexture.release();
         player.surfaceTexture = null;
      }

      // State 0 also makes ScreenReceiver ignore later broadcasts.
      player.playerState = 0;
      if(this.posterView != null) {
         this.posterView.setImageBitmap(null);
      }

      if(this.screenReceiver != null) {
         this.appContext.unregisterReceiver(this.screenReceiver);
         this.screenReceiver = null;
      }
   }

   @Override
   public boolean shouldTrackImpression() {
      return false;
   }

   @Override
   public void onVisibilityChanged(View view, int visibility) {
      super.onVisibilityChanged(view, visibility);
      this.updateVisibility(visibility);
   }

   @Override
   public void onWindowVisibilityChanged(int visibility) {
      super.onWindowVisibilityChanged(visibility);
      this.updateVisibility(visibility);
   }

   /**
    * Starts the playback tracker and a separate impression tracker. The impression tracker watches
    * impressionView, or the presenter itself when that is null.
    */
   @Override
   public void onViewEvent(View view) {
      super.onViewEvent(view);
      this.viewAttached = true;
      this.viewabilityTracker.startTracking(this, this.itemCallback);
      View target = this.impressionView;
      if(target == null) {
         target = this;
      }

      final View trackedView = target;
      // Sends VIEWABLE_IMPRESSION once the target meets 50% for 2000 ms. markFired sets
      // impressionSeen, and isFired reports it back. onFinished stops tracking only when the last
      // visible view is this target.
      this.viewabilityTracker.startTracking(target, new AnimationItem() {
         public View lastView;

         @Override
         public void onHidden(View hidden) {}

         @Override
         public void onVisible(View visible) {
            AdPresenter.this.trackEvent(AdEventType.VIEWABLE_IMPRESSION);
            this.lastView = visible;
         }

         @Override
         public void markFired() {
            AdPresenter.this.impressionSeen = true;
         }

         @Override
         public void onFinished() {
            if(trackedView == this.lastView) {
               AdPresenter.this.viewabilityTracker.stopTracking(trackedView);
            }

         }

         @Override
         public boolean isFired() {
            return AdPresenter.this.impressionSeen;
         }

         @Override
         public boolean shouldTrack() {
            return true;
         }

         @Override
         public int getMinDurationMs() {
            return 2000;
         }

         @Override
         public int getMinVisiblePercent() {
            return 50;
         }

         @Override
         public int getHiddenPercent() {
            return 0;
         }

         @Override
         public Integer getThresholdOverride() {
            return null;
         }
      });
   }

   // Pauses playback when the screen turns off and resumes it once the user unlocks again
   public class ScreenReceiver extends BroadcastReceiver {
      /**
       * Set only when this receiver paused playback, so unlocking resumes only videos it paused
       * itself.
       */
      public boolean screenOff;

      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         // Broadcasts are ignored while playerState is 0, the state onRelease leaves behind.
         if(action != null && AdPresenter.this.videoView.playerState != 0) {
            if(action.equals("android.intent.action.SCREEN_OFF") && AdPresenter.this.videoView.isPlaying()) {
               AdPresenter.this.videoView.pausePlayback();
               AdPresenter.this.viewabilityTracker.stopTracking(AdPresenter.this);
               this.screenOff = true;
            } else if(action.equals("android.intent.action.USER_PRESENT") && this.screenOff && (AdPresenter.this.videoView.isPaused() || AdPresenter.this.videoView.isCompleted())) {
               AdPresenter.this.videoView.resumePlayback();
               AdPresenter.this.viewabilityTracker.startTracking(AdPresenter.this, AdPresenter.this.itemCallback);
               AdPresenter.this.tracker.dispatch(AdEventType.VIDEO_RESUME);
               this.screenOff = false;
            }
         }

      }
   }

   public static class EventTracker {
      public List<AdResponse.AdGroup> groups;
      public AdFetcher fetcher = new AdFetcher();
      public VideoPlayerView videoView;

      /**
       * Returns the URL list of the first group whose format matches and whose list is non-empty,
       * or null. Later matching groups are never used.
       */
      public final List<String> findUrls(AdEventType type) {
         if(this.groups != null && !this.groups.isEmpty()) {
            for(AdResponse.AdGroup group : this.groups) {
               if(group.format == type && group.urls != null && !group.urls.isEmpty()) {
                  return group.urls;
               }
            }
         }

         return null;
      }

      /**
       * Each URL gets its macros from the player and is sent only if AdCache resolves it to a
       * non-empty URL. For example, a 30000 ms video at 7500 ms, not fullscreen, gives duration
       * 30000, position 7500 and fullscreen 0. Nothing is sent while videoView is null.
       */
      public final void fireEvent(AdEventType type) {
         List<String> urls = this.findUrls(type);
         if(urls != null && !urls.isEmpty()) {
            for(String url : urls) {
               if(this.videoView != null) {
                  Macros macros = new Macros((int)this.videoView.getDuration(), AdPresenter.userStarted?"auto":"manual", (int)this.videoView.getCurrentPosition(), this.videoView.isFullscreen()?1:0, this.videoView.errorCode.code);
                  String expanded = MacroProcessor.replace(url, macros);
                  String resolved = ((AdCache) AdCache.getInstance()).resolveUrl(expanded);
                  if(!TextUtils.isEmpty(resolved)) {
                     this.fetcher.sendTracking(resolved, type);
                  }
               }
            }
         }

      }

      /**
       * Each listed video event fires itself. Any other type, such as VIEWABLE_IMPRESSION, falls
       * to default and sends nothing.
       */
      public void dispatch(AdEventType type) {
         switch(type) {
         case VIDEO_START:
            this.fireEvent(AdEventType.VIDEO_START);
            return;
         case VIDEO_COMPLETE:
            this.fireEvent(AdEventType.VIDEO_COMPLETE);
            return;
         case VIDEO_FIRSTQUARTILE:
            this.fireEvent(AdEventType.VIDEO_FIRSTQUARTILE);
            return;
         case VIDEO_MIDPOINT:
            this.fireEvent(AdEventType.VIDEO_MIDPOINT);
            return;
         case VIDEO_THIRDQUARTILE:
            this.fireEvent(AdEventType.VIDEO_THIRDQUARTILE);
            return;
         case VIDEO_ERROR:
            this.fireEvent(AdEventType.VIDEO_ERROR);
            return;
         case VIDEO_FULLSCREEN:
            this.fireEvent(AdEventType.VIDEO_FULLSCREEN);
            return;
         case VIDEO_LOAD:
            this.fireEvent(AdEventType.VIDEO_LOAD);
            return;
         case VIDEO_PAUSE:
            this.fireEvent(AdEventType.VIDEO_PAUSE);
            return;
         case VIDEO_RESUME:
            this.fireEvent(AdEventType.VIDEO_RESUME);
            return;
         case VIDEO_SKIP:
            this.fireEvent(AdEventType.VIDEO_SKIP);
            return;
         case VIDEO_STOP:
            this.fireEvent(AdEventType.VIDEO_STOP);
            return;
         default:
         }
      }

      /**
       * Sends VIDEO_LOAD tracking without a player. The duration is read from the video URL, the
       * mode string is the fixed one shown, and position, fullscreen and error code are -1.
       */
      public void preloadVideo(String videoUrl) {
         List<String> urls = this.findUrls(AdEventType.VIDEO_LOAD);
         if(urls != null && !urls.isEmpty()) {
            int duration = AdUrlUtils.getVideoDuration(videoUrl);
            for(String url : urls) {
               String expanded = MacroProcessor.replace(url, new Macros(duration, "pinkypieunknownpinkypie", -1, -1, -1));
               String resolved = ((AdCache) AdCache.getInstance()).resolveUrl(expanded);
               if(!TextUtils.isEmpty(resolved)) {
                  this.fetcher.sendTracking(resolved, AdEventType.VIDEO_LOAD);
               }
            }
         }

      }
   }
}
