/*
 * Holds clip display settings, read by PARSER from a JSON object of type "clip_config" and written
 * back by toJson under the same keys. parse falls back to a default for each missing key. Every
 * field except showMeteredHint is final and set by the constructor; showMeteredHint is assigned
 * after construction.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipConfig {
  public static final String[] WHITELIST_HOSTS =
      new String[] {"instagram", "facebook", "fb", "youtube", "youtu.be", "reddit"};
  public static final Parser.TypedParser<ClipConfig> PARSER = new Parser.TypedParser<ClipConfig>() {
    @Override
    public ClipConfig parse(JSONObject json) throws JSONException {
      LinkedList<String> whitelist = new LinkedList<String>();
      JSONArray whiteListJson = json.optJSONArray("share_whitelist");
      // optString without a default gives an empty string for a missing key. The parser therefore
      // never passes a null clipFirstScreen, so parsed configs always have a non-null
      // shareWhitelist.
      String clipFirstScreen = json.optString("clip_first_screen");
      // Defaults: slide play true, slide cinema false, exit redirect false, request cinema true,
      // both slide styles "normal", replay limit -1, top user true.
      boolean clipFirstScreenSlidePlay = json.optBoolean("is_slide_play", true);
      boolean cinemaAction = json.optBoolean("is_slide_cinema", false);
      boolean redirectFlag = json.optBoolean("newsfeed_cinema_exit_redirect_clip", false);
      boolean isNeedCinema = json.optBoolean("is_slide_request_cinema", true);
      String newsDetailSlideStyle = json.optString("news_detail_clip_slide_style", "normal");
      String clipDetailSlideStyle = json.optString("clip_detail_clip_slide_style", "normal");
      boolean clipCardDisplaySize = json.optBoolean("clip_card_display_size", false);
      int videoReplayLimit = json.optInt("video_replay_limit", -1);
      boolean displayTop = json.optBoolean("display_clip_top_user", true);

      // A missing share_whitelist leaves the list empty, not null.
      if (whiteListJson != null) {
        for (int i = 0; i < whiteListJson.length(); i++) {
          whitelist.add(whiteListJson.getString(i));
        }
      }

      // The redirect flag comes before the cinema flag here, because that is the constructor's
      // parameter order, not the order of the keys above.
      ClipConfig config = new ClipConfig(clipFirstScreen, whitelist, clipFirstScreenSlidePlay, redirectFlag,
          cinemaAction, isNeedCinema,
          newsDetailSlideStyle, clipDetailSlideStyle, clipCardDisplaySize, videoReplayLimit,
          displayTop);
      config.showMeteredHint = json.optBoolean("show_metered_hint", false);
      return config;
    }

    @Override
    public String getType() {
      return "clip_config";
    }
  };

  /**
   * Share whitelist; null when no clip first screen was given.
   */
  public final List<String> shareWhitelist;

  public final String clipFirstScreen;
  public final boolean isSlidePlay;
  public final boolean isSlideCinema;
  public final boolean isSlideRequestCinema;
  public final String newsDetailSlideStyle;
  public final String clipDetailSlideStyle;
  public final boolean newsfeedCinemaExitRedirect;
  public final boolean clipCardDisplaySize;
  public final int videoReplayLimit;
  public final boolean displayClipTopUser;
  /** Whether a video card shows its hint on a metered network. */
  public boolean showMeteredHint;

  public ClipConfig(String clipFirstScreen, List<String> shareWhitelist, boolean isSlidePlay, boolean newsfeedCinemaExitRedirect,
      boolean isSlideCinema, boolean isSlideRequestCinema,
      String newsDetailSlideStyle, String clipDetailSlideStyle, boolean clipCardDisplaySize, int videoReplayLimit,
      boolean displayTop) {
    this.clipFirstScreen = clipFirstScreen;
    // Stores a read-only view of the passed list, not a copy, so later changes by the owner of
    // that list still show through.
    this.shareWhitelist = clipFirstScreen == null ? null : Collections.unmodifiableList(shareWhitelist);
    this.isSlidePlay = isSlidePlay;
    this.newsfeedCinemaExitRedirect = newsfeedCinemaExitRedirect;
    this.isSlideCinema = isSlideCinema;
    this.isSlideRequestCinema = isSlideRequestCinema;
    this.newsDetailSlideStyle = newsDetailSlideStyle;
    this.clipDetailSlideStyle = clipDetailSlideStyle;
    this.clipCardDisplaySize = clipCardDisplaySize;
    this.videoReplayLimit = videoReplayLimit;
    this.displayClipTopUser = displayTop;
  }

  public String toJson() {
    JSONObject json = new JSONObject();
    try {
      JSONArray whitelistJson = new JSONArray();
      // A null whitelist is written as an empty array.
      if (shareWhitelist != null) {
        for (int i = 0; i < shareWhitelist.size(); i++) {
          whitelistJson.put(shareWhitelist.get(i));
        }
      }
      // org.json drops a key whose value is null. A null clipFirstScreen is therefore omitted, and
      // parsing the output then yields an empty string.
      json.put("clip_first_screen", clipFirstScreen);
      json.put("share_whitelist", whitelistJson);
      json.put("is_slide_play", isSlidePlay);
      json.put("is_slide_cinema", isSlideCinema);
      json.put("is_slide_request_cinema", isSlideRequestCinema);
      json.put("newsfeed_cinema_exit_redirect_clip", newsfeedCinemaExitRedirect);
      json.put("news_detail_clip_slide_style", newsDetailSlideStyle);
      json.put("clip_detail_clip_slide_style", clipDetailSlideStyle);
      json.put("clip_card_display_size", clipCardDisplaySize);
      json.put("video_replay_limit", videoReplayLimit);
      json.put("display_clip_top_user", displayClipTopUser);
      json.put("show_metered_hint", showMeteredHint);
    } catch (JSONException e) {
      // If any put fails, the whole result is null rather than partial JSON.
      return null;
    }
    return json.toString();
  }
}
