/*
 * Holds one native ad for a placement and drives its loading. fetchAds asks the shared client for
 * ads, parses the JSON reply into sort entries whose items carry creative data, tracker groups and
 * a click source, and passes them to filterAds. filterAds drops entries tied to DETECT items or
 * installed packages, reports their DISCARD trackers, pre-handles video entries and stores the
 * rest in the shared sortContext under placementId. When callbacks are wanted, applyAd copies the
 * first item of the polled entry into the public fields, and then adListener hears onAdLoaded or
 * onAdFailed. Fetch settings, debug mode and cxId go to process-wide statics or config
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.opera.ad.MediaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdxNativeAd {
    public Context appContext;

    public String placementId;

    /**
     * Set by applyAd from the chosen item's source, which the parser resolved from the numeric
     * clickType code or FALLBACK.
     */
    public AdSource clickType;
    // 具体广告的数据
    public CachedAd.AdData creative;

    /**
     * Set by applyAd from the entry's ad-level format and used to pick which fields are filled. It
     * is written even when applyAd later returns false for an unsupported type.
     */
    public CreativeType creativeType;
    /** Where a one-image newsflow card puts its image (NewsflowCardOne.IMAGE_SIDE or IMAGE_TOP). */
    public int imageLayout;
    public String headline;
    public String body;
    /**
     * image2 to image4 are filled only for NATIVE_NEWSFLOW_3_IMAGES, from the data's imageUrl,
     * videoUrl and clickUrl fields in that order.
     */
    public String image2;
    public String image3;
    public String image4;
    public String cta;
    /**
     * Sent with placementId in every fetchAdConfig request; both stay 0.0 unless a caller sets
     * them.
     */
    public double latitude;
    public double longitude;

    public String title;

    public String question;

    public String thumbnailUrl;
    /**
     * For polls and single- or multiple-choice surveys, taken from the data's imageUrls list.
     */
    public List<String> choices;
    /**
     * Poll only, taken from the data's sizes map.
     */
    public Map<String, Integer> choiceCounts;
    public boolean hasVideo;
    /**
     * Filled from the data's footer field for every type except DISPLAY_HTML_300x250 and LEADS.
     */
    public String videoUrl;

    /**
     * The tracker groups of the chosen item, as parsed from its adTrackers array; null when the
     * part had none.
     */
    public List<CachedAd.AdGroup> trackers;
    /**
     * Taken from the data's tags for poll, leads and survey types, and read by sendTrackers.
     * applyAd does not clear it, so other types keep any earlier value.
     */
    public List<String> urls;

    /**
     * Leads only, taken from the data's links.
     */
    public List<ProfileFieldSpec> ads;

    /**
     * The chosen item's label after AdCache.resolveUrl, or the raw label if resolving throws.
     */
    public String clickUrl;
    public boolean visible;
    public AdListener adListener;
    /**
     * The leads fields are filled only in the LEADS case of applyAd.
     */
    public ProfileFieldSpec.DisplayMode leadsForm;
    public String leadsNameField;
    public String leadsEmailField;
    public String leadsPhoneField;
    public String leadsPrivacy;
    public boolean entireAdClickable;
    public boolean muted;
    public String caption;
    public StringChecker eventSink;
    public MiniAdStyle listener;
    public View adView;
    public String formId;
    public List<ConnectionInfo> questions;
    public String successMessage;
    public boolean showCta;
    public String ctaText;
    /**
     * Filled only for DISPLAY_HTML_300x250, with content that AdCache reads using the data's
     * sourceUrl.
     */
    public String htmlContent;
    /**
     * Stays -1 until setAdPosition is called.
     */
    public int position = -1;
    public float ratio = -1.0F;
    public List<View> clickableViews;
    public View clickView;
    /**
     * Set by destroy and never reset in this class.
     */
    public boolean destroyed;
    public AdRenderer renderer;

    /**
     * When set, notifyAdViewed and destroy forward to it; when null, both skip that call.
     */
    public MediaView mediaView;

    public AdxNativeAd(Context context, String placementId){
        // Starts with an EmptyListener, so the fetch callbacks have a listener object to call
        // before a caller assigns its own.
        this.adListener = new EmptyListener();
        // Keeps the application context rather than the passed one, so the ad does not hold a
        // reference to an Activity or other short-lived context.
        this.appContext = context.getApplicationContext();
        this.placementId = placementId;
    }

    public void notifyAdViewed() {
        if (this.mediaView != null) {
            // Passes this ad to the media view; nothing happens when no media view is attached.
            this.mediaView.resumeAd(this);
        }

    }

    public void setAdPosition(int position) {
        this.position = position;
    }

    // 保存返回的 cxId
    public static void storeCxId(AdxNativeAd nativeAdLoader, String cxId) {
        // Static entry point used from the fetch callback; it simply delegates to saveCxId on the
        // given instance.
        nativeAdLoader.saveCxId(cxId);
    }

    public final void saveCxId(String cxId) {
        // Writes cxId and the placement id as a pair, so each call replaces the pair from the
        // previous one. apply() commits asynchronously.
        SharedPreferences.Editor editor = AdUrlUtils.getConfigEditor();
        editor.putString("cxId", cxId);
        editor.putString("mPlacementId", this.placementId);
        editor.apply();
    }


    // 接收到请求广告数据后过滤广告
    public final void filterAds(List<CachedAd.SortEntry> entries) {
        // 丢弃 DETECT 类型的广告
        List<CachedAd.SortEntry> discarded = new ArrayList<>();
        // First pass: an entry is marked for removal once for every DETECT item it holds, and a
        // duplicate mark is harmless to removeAll.
        for (CachedAd.SortEntry entry : entries) {
            if (entry.items != null && !entry.items.isEmpty()) {
                for (CachedAd.AdItem item : entry.items) {
                    // A DETECT entry is dropped whether or not its package is installed. The
                    // install check below only decides whether DISCARD trackers are reported.
                    if (item.source == AdSource.DETECT) {
                        discarded.add(entry);

                        // The item's token is used as the package name for the install check.
                        if (AdUrlUtils.isPackageInstalled(this.appContext, item.token)) {
                            // 上报 discard 事件的 tracker
                            if ((item.groups != null) && (!item.groups.isEmpty())) {
                                for (CachedAd.AdGroup group : item.groups) {
                                    if (group.format == AdEventType.DISCARD) {
                                        List<String> groupUrls = group.urls;
                                        if ((groupUrls != null) && (!groupUrls.isEmpty())) {
                                            for (String url : groupUrls) {
                                                // Each URL of every DISCARD group is reported
                                                // separately through the shared client.
                                                AdSettings.Holder.INSTANCE.client.reportEvent(url, AdEventType.DISCARD);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Removal waits until after the loop because removing from entries inside its for-each
        // would throw ConcurrentModificationException.
        if (!discarded.isEmpty()) {
            entries.removeAll(discarded);
        }

        // Second pass over the survivors: any item whose token is an installed package removes its
        // whole entry and reports DISCARD. Example: with entries A (item token installed) and B
        // (token not installed), only B is left and A's DISCARD URLs are sent.
        discarded = new ArrayList<>();
        for (CachedAd.SortEntry entry : entries) {
            List<CachedAd.AdItem> items = entry.items;
            if (items != null && !items.isEmpty()) {
                for (CachedAd.AdItem item : items) {
                    if (AdUrlUtils.isPackageInstalled(this.appContext, item.token)) {
                        discarded.add(entry);
                        List<CachedAd.AdGroup> groups = item.groups;
                        if (groups != null && !groups.isEmpty()) {
                            for (CachedAd.AdGroup group : groups) {
                                // 上报 discard 事件的 tracker
                                if (group.format == AdEventType.DISCARD) {
                                    List<String> groupUrls = group.urls;
                                    if ((groupUrls != null) && (!groupUrls.isEmpty())) {
                                        for (String url : groupUrls) {
                                            AdSettings.Holder.INSTANCE.client.reportEvent(url, AdEventType.DISCARD);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!discarded.isEmpty()) {
            entries.removeAll(discarded);
        }

        //检查是否是个视频广告
        for (CachedAd.SortEntry entry : entries) {
            // For each video entry that remains, only its first item is handed to the client's
            // handleRequest.
            if (entry.isVideo()) {
                List<CachedAd.AdItem> items = entry.items;
                if (items != null && !items.isEmpty()) {
                    AdSettings.Holder.INSTANCE.client.handleRequest(items.get(0));
                }
            }
        }

        // The filtered list is stored under this placement even when it is empty. applyAd later
        // receives entries from here through pollAd.
        AdSettings.Holder.INSTANCE.sortContext.putAds(entries, this.placementId);
    }


    public final void applyFetchConfig(CachedAd.CacheSlot slot) {
        int w = slot.width;
        // A value below 1 leaves the current setting alone. For example, a fetchConfig without
        // reqNum gives 0 from optInt, so AdSdkSettings.reqNum keeps its old value.
        if (w >= 1) {
            AdSdkSettings.reqNum = w;
        }

        int h = slot.height;
        if (h >= 1) {
            AdSdkSettings.minCachedAds = h;
        }

        // Unlike the two counts, this flag is always overwritten, including with false.
        AdSdkSettings.acceptsClickOnEntireAd = slot.isLocked;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setListener(MiniAdStyle style) {
        this.listener = style;
    }

    /**
     * With notifyListener false the call only parses, filters and caches ads and never calls
     * adListener, which suits prefetching.
     */
    public final void fetchAds(final boolean notifyListener) {
        AdSettings.Holder.INSTANCE.client.fetchAdConfig(this.appContext, this.placementId, this.latitude, this.longitude, new ResponseCallback() {
            @Override
            public void onError(int code, String message) {
                if (notifyListener) {
                    AdxNativeAd loader = AdxNativeAd.this;
                    AdListener callback = loader.adListener;
                    // The error message is matched against each AdError's message in declaration
                    // order. If none matches, the result is UNRECOGNIZED.
                    AdError[] errors = AdError.values();
                    int length = errors.length;
                    int index = 0;
                    AdError error;
                    while (true) {
                        if (index >= length) {
                            String unknown = "unknown ad error msg: " + message;
                            error = AdError.UNRECOGNIZED;
                            break;
                        }

                        error = errors[index];
                        if (error.message.equals(message)) {
                            break;
                        }

                        index++;
                    }

                    callback.onAdFailed(loader, error);
                }
            }

            @Override
            public void onSuccess(Object result) {
                // The success result is cast to a String holding the JSON reply.
                String response = (String) result;
                CachedAd cachedAd;
                try {
                    JSONObject json = new JSONObject(response);
                    // The opt getters return "" or 0 for missing keys, so a reply without
                    // statusCode counts as status 0.
                    String sessionId = json.optString("sessionId");
                    int statusCode = json.optInt("statusCode");
                    String message = json.optString("message");
                    long expireTimestamp = json.optLong("expireTimestamp");
                    String cxId = json.optString("cxid");
                    JSONArray adsArray = json.optJSONArray("ads");
                    List<CachedAd.SortEntry> entries;
                    // A missing or empty ads array leaves entries null, which later ends in
                    // NO_SUITABLE_AD when the status is 0.
                    if (adsArray != null && adsArray.length() > 0) {
                        entries = new ArrayList<>(adsArray.length());
                        for (int adIndex = 0; adIndex < adsArray.length(); adIndex++) {
                            JSONObject adJson = adsArray.getJSONObject(adIndex);
                            // The ad-level creativeType becomes the entry's format and drives
                            // applyAd. Each part's own creative type below only picks the parser.
                            CreativeType format = CreativeType.fromValue(adJson.optString("creativeType"));
                            JSONArray partsArray = adJson.optJSONArray("adParts");
                            CachedAd.SortEntry entry;
                            if (partsArray != null && partsArray.length() > 0) {
                                List<CachedAd.AdItem> items = new ArrayList<>(partsArray.length());
                                for (int partIndex = 0; partIndex < partsArray.length(); partIndex++) {
                                    JSONObject partJson = partsArray.getJSONObject(partIndex);
                                    // getJSONObject throws JSONException when a part has no
                                    // creative object, which discards the whole reply as
                                    // unparseable.
                                    JSONObject creativeJson = partJson.getJSONObject("creative");
                                    CreativeType creativeFormat = CreativeType.fromValue(creativeJson.optString("type"));
                                    CachedAd.AdData data;
                                    switch (creativeFormat) {
                                        case BIG_CARD:
                                            data = CachedAd.parseBigCard(creativeJson);
                                            break;
                                        case DISPLAY_HTML_300x250: {
                                            String html = creativeJson.optString("htmlContent");
                                            data = new CachedAd.AdData(CreativeType.DISPLAY_HTML_300x250, html);
                                            break;
                                        }
                                        case NATIVE_NEWSFLOW_1_IMAGE:
                                            data = CachedAd.parseNewsflowOneImage(creativeJson);
                                            break;
                                        case NATIVE_NEWSFLOW_3_IMAGES:
                                            data = CachedAd.parseNewsflowThreeImages(creativeJson);
                                            break;
                                        case VIDEO_16x9:
                                            data = CachedAd.parseVideo(creativeJson);
                                            break;
                                        case POLL:
                                            data = CachedAd.parsePoll(creativeJson);
                                            break;
                                        case LEADS:
                                            data = CachedAd.parseLeads(creativeJson);
                                            break;
                                        case SURVEY_SINGLE_CHOICE:
                                            data = CachedAd.parseSurvey(creativeJson, CreativeType.SURVEY_SINGLE_CHOICE);
                                            break;
                                        case SURVEY_MULTIPLE_CHOICE:
                                            data = CachedAd.parseSurvey(creativeJson, CreativeType.SURVEY_MULTIPLE_CHOICE);
                                            break;
                                        case SURVEY_FEW_QUESTIONS:
                                            data = CachedAd.parseSurveyFewQuestions(creativeJson);
                                            break;
                                        // This continue belongs to the part loop, so a part with
                                        // an unsupported type adds no item while later parts are
                                        // still read.
                                        default:
                                            continue;
                                    }

                                    String partClickUrl = partJson.optString("clickUrl");
                                    // The click type code is matched against each AdSource code.
                                    // No match gives FALLBACK, and a missing key gives 0.
                                    int clickTypeCode = partJson.optInt("clickType");
                                    AdSource[] sources = AdSource.values();
                                    int sourceCount = sources.length;
                                    int sourceIndex = 0;
                                    AdSource source;
                                    while (true) {
                                        if (sourceIndex >= sourceCount) {
                                            String unknownClickType = "unknown ad click type: " + clickTypeCode;
                                            source = AdSource.FALLBACK;
                                            break;
                                        }
                                        source = sources[sourceIndex];
                                        if (source.code == clickTypeCode) {
                                            break;
                                        }
                                        sourceIndex++;
                                    }

                                    String pkgName = partJson.optString("pkgName");
                                    JSONArray trackersArray = partJson.optJSONArray("adTrackers");
                                    List<CachedAd.AdGroup> groups;
                                    if (trackersArray != null && trackersArray.length() > 0) {
                                        groups = new ArrayList<>(trackersArray.length());
                                        for (int trackerIndex = 0; trackerIndex < trackersArray.length(); trackerIndex++) {
                                            JSONObject trackerJson = trackersArray.getJSONObject(trackerIndex);
                                            // Event names are matched against each AdEventType
                                            // value. An unknown name becomes ILLEGAL, but its
                                            // group is still added.
                                            String eventName = trackerJson.optString("eventType");
                                            AdEventType[] eventTypes = AdEventType.values();
                                            int eventCount = eventTypes.length;
                                            int eventIndex = 0;
                                            AdEventType eventType;
                                            while (true) {
                                                if (eventIndex >= eventCount) {
                                                    String unknownEventType = "unknown ad operation type: " + eventName;
                                                    eventType = AdEventType.ILLEGAL;
                                                    break;
                                                }
                                                eventType = eventTypes[eventIndex];
                                                if (eventType.value.equals(eventName)) {
                                                    break;
                                                }
                                                eventIndex++;
                                            }

                                            JSONArray urlsArray = trackerJson.optJSONArray("urls");
                                            List<String> trackerUrls;
                                            // A missing or empty urls array is stored as null,
                                            // which the null checks in filterAds accept.
                                            if (urlsArray != null && urlsArray.length() > 0) {
                                                trackerUrls = new ArrayList<>(urlsArray.length());
                                                for (int urlIndex = 0; urlIndex < urlsArray.length(); urlIndex++) {
                                                    trackerUrls.add(urlsArray.optString(urlIndex));
                                                }
                                            } else {
                                                trackerUrls = null;
                                            }
                                            groups.add(new CachedAd.AdGroup(eventType, trackerUrls));
                                        }
                                    } else {
                                        groups = null;
                                    }
                                    items.add(new CachedAd.AdItem(data, partClickUrl, groups, source, pkgName));
                                }
                                // Every entry carries the reply-level expireTimestamp, not a
                                // per-ad value.
                                entry = new CachedAd.SortEntry(format, items, expireTimestamp);
                            } else {
                                // An ad with no adParts yields no entry and is left out of the
                                // list.
                                entry = null;
                            }
                            // Ads without adParts add nothing, so entries can end up empty even
                            // when the ads array was not.
                            if (entry != null) {
                                entries.add(entry);
                            }
                        }
                    } else {
                        entries = null;
                    }

                    JSONArray dpcArray = json.optJSONArray("dpc");
                    if (dpcArray != null) {
                        // The dpc array is stored as its raw JSON text under the dpc key through
                        // the shared settings context.
                        AdUrlUtils.putStringConfig(AdSettings.Holder.INSTANCE.context, "dpc", dpcArray.toString());
                    }

                    JSONObject fetchConfig = json.optJSONObject("fetchConfig");
                    CachedAd.CacheSlot slot;
                    if (fetchConfig != null) {
                        int reqNum = fetchConfig.optInt("reqNum");
                        int minAdNumInCache = fetchConfig.optInt("minAdNumInCache");
                        // Defaults to false when the key is absent, so applyFetchConfig would then
                        // turn off whole-ad clicking.
                        boolean acceptsClickOnEntireAd = fetchConfig.optBoolean("acceptsClickOnEntireAd", false);
                        slot = new CachedAd.CacheSlot(reqNum, minAdNumInCache, acceptsClickOnEntireAd);
                    } else {
                        slot = null;
                    }
                    cachedAd = new CachedAd(sessionId, statusCode, message, entries, expireTimestamp, cxId, slot);
                } catch (JSONException e) {
                    e.getMessage();
                    // Any JSONException anywhere in the reply drops the whole response, which
                    // leads to UNKNOWN when the caller wants callbacks.
                    cachedAd = null;
                }

                AdxNativeAd loader;
                AdListener callback;
                AdError error;
                // Outcomes: a parse failure gives UNKNOWN; a non-zero status gives
                // fromCode(status); ads present are filtered and cached and then polled; no ads
                // gives NO_SUITABLE_AD. Without notifyListener, every failure returns silently.
                if (cachedAd == null) {
                    if (!notifyListener) {
                        return;
                    }
                    loader = AdxNativeAd.this;
                    callback = loader.adListener;
                    error = AdError.UNKNOWN;
                } else {
                    int status = cachedAd.index;
                    if (status != 0) {
                        if (notifyListener) {
                            AdxNativeAd failedLoader = AdxNativeAd.this;
                            failedLoader.adListener.onAdFailed(failedLoader, AdError.fromCode(status));
                        }

                        return;
                    }

                    // cxId is saved whenever the status is 0, before the check for ads, so a reply
                    // with no ads still replaces the stored cxId.
                    AdxNativeAd.storeCxId(AdxNativeAd.this, cachedAd.path);
                    List<CachedAd.SortEntry> items = cachedAd.items;
                    if (items != null && !items.isEmpty()) {
                        if (!notifyListener) {
                            AdxNativeAd.this.filterAds(cachedAd.items);
                        } else {
                            AdxNativeAd current = AdxNativeAd.this;
                            current.filterAds(cachedAd.items);
                            // applyAd returns false when pollAd yields null or an entry without
                            // items, or when the type is unsupported. That failure is reported
                            // with the AdError for the reply status, which is 0 on this path.
                            if (!current.applyAd(AdSettings.Holder.INSTANCE.sortContext.pollAd(current.placementId))) {
                                current.adListener.onAdFailed(current, AdError.fromCode(cachedAd.index));
                            } else {
                                current.adListener.onAdLoaded(current);
                            }
                        }

                        // Fetch config is applied only on this path, so a reply without ads leaves
                        // AdSdkSettings unchanged even when it carries fetchConfig.
                        CachedAd.CacheSlot slot = cachedAd.slot;
                        if (slot != null) {
                            AdxNativeAd.this.applyFetchConfig(slot);
                        }

                        return;
                    }

                    if (!notifyListener) {
                        return;
                    }

                    loader = AdxNativeAd.this;
                    callback = loader.adListener;
                    error = AdError.NO_SUITABLE_AD;
                }

                callback.onAdFailed(loader, error);
            }
        });
    }



    // 在广告列表中选择第一条显示
    public final boolean applyAd(CachedAd.SortEntry itemPicked) {
        // A null entry or one without items returns false before any field is touched.
        if (itemPicked == null || itemPicked.items == null || itemPicked.items.isEmpty()) {
            return false;
        }

        // creativeType, cta and title are written before the switch, so an unsupported type still
        // overwrites them even though applyAd returns false.
        creativeType = itemPicked.format;

        // Only the first item of the entry is shown; any other items are ignored.
        CachedAd.AdItem polledItem = itemPicked.items.get(0);
        // 具体广告的数据
        CachedAd.AdData adData = polledItem.data;
        cta = adData.subtitle;
        title = adData.title;

        // 不同类型的广告结构不一样
        switch (creativeType) {
            // Big cards and videos share the same fields.
            case BIG_CARD:
            case VIDEO_16x9: {
                headline = adData.headline;
                body = adData.body;

                hasVideo = adData.hasVideo;
                videoUrl = adData.footer;
                break;
            }
            case DISPLAY_HTML_300x250: {
                // sourceUrl serves as the key AdCache uses to read the stored HTML.
                String mHtmlUrl = adData.sourceUrl;
                htmlContent = ((AdCache) AdCache.getInstance()).readContent(mHtmlUrl);
                break;
            }
            case NATIVE_NEWSFLOW_1_IMAGE: {
                headline = adData.headline;
                body = adData.body;
                thumbnailUrl = adData.iconUrl;

                hasVideo = adData.hasVideo;
                videoUrl = adData.footer;
                break;
            }
            case NATIVE_NEWSFLOW_3_IMAGES: {
                headline = adData.headline;
                image2 = adData.imageUrl;
                image3 = adData.videoUrl;
                image4 = adData.clickUrl;

                thumbnailUrl = adData.iconUrl;

                hasVideo = adData.hasVideo;
                videoUrl = adData.footer;
                break;
            }
            case POLL: {
                headline = adData.headline;
                // For polls and surveys, the question text comes from the data's advertiser field.
                question = adData.advertiser;

                choices = adData.imageUrls;

                hasVideo = adData.hasVideo;
                videoUrl = adData.footer;

                // 每个选项的人数
                choiceCounts = adData.sizes;

                urls = adData.tags;
                break;
            }
            case LEADS: {
                // leadsForm takes the data's trackerType display mode.
                leadsForm = adData.trackerType;
                headline = adData.headline;
                body = adData.body;

                question = adData.advertiser;

                leadsNameField = adData.campaign;
                leadsEmailField = adData.brand;
                leadsPhoneField = adData.category;

                leadsPrivacy = adData.pixel;

                ads = adData.links;

                // Leads only: entireAdClickable comes from the data's skippable flag, and caption
                // from its label.
                entireAdClickable = adData.skippable;
                caption = adData.label;
                formId = adData.cacheKey;

                urls = adData.tags;

                break;
            }
            case SURVEY_SINGLE_CHOICE:
            case SURVEY_MULTIPLE_CHOICE: {
                headline = adData.headline;
                question = adData.advertiser;

                choices = adData.imageUrls;
                formId = adData.cacheKey;

                hasVideo = adData.hasVideo;
                videoUrl = adData.footer;

                urls = adData.tags;
                break;
            }
            case SURVEY_FEW_QUESTIONS: {
                headline = adData.headline;
                question = adData.advertiser;

                formId = adData.cacheKey;

                hasVideo = adData.hasVideo;
                videoUrl = adData.footer;

                questions = adData.extensions;

                urls = adData.tags;
                break;
            }
            default: {
                // Creative types without a case, such as an entry whose ad-level type has no case
                // here, are rejected.
                return false;
            }
        }

        // trackers, clickUrl, clickType and creative change only after a supported type has been
        // copied.
        trackers = polledItem.groups;
        String url = polledItem.label;
        try {
            // Any exception from resolving falls back to the unresolved label URL, so clickUrl is
            // set whenever applyAd succeeds.
            clickUrl = ((AdCache) AdCache.getInstance()).resolveUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            clickUrl = url;
        }
        clickType = polledItem.source;
        creative = adData;

        return true;
    }

    public void sendTrackers(final String event) {
        List<String> sendUrls = this.urls;
        // Nothing is sent when applyAd left urls null or empty.
        if ((sendUrls == null) || sendUrls.isEmpty()) {
            return;
        }

        // All URLs are sent in one fetchAll call, tagged with the event name.
        AdSettings.Holder.INSTANCE.client.fetchAll(event, this.urls, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                String response = (String) result;
            }

            @Override
            public void onError(int code, String message) {
                // On failure the current urls and event are passed to saveCreativeTypeRetry. urls
                // is read at error time, so a later applyAd may have replaced it by then.
                AdUrlUtils.saveCreativeTypeRetry(AdxNativeAd.this.appContext, AdxNativeAd.this.urls, event, 3);
            }
        });
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String getQuestion() {
        return this.question;
    }

    public void setDebugMode(boolean enabled) {
        // This writes a static flag on ProviderUtils, so it affects every instance, not just this
        // ad.
        ProviderUtils.debugMode = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEntireAdClickable() {
        return this.entireAdClickable;
    }

    public void destroy() {
        if (this.mediaView != null) {
            // Lets the media view release this ad before the flag is set. The other fields are
            // left as they are.
            this.mediaView.destroyAd(this);
        }

        this.destroyed = true;
    }
}
