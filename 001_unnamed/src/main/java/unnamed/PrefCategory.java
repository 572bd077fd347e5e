/*
 * Lists the preference categories, each paired with the fixed string that value exposes. The
 * string is set per constant and does not follow the constant's name: SETTINGS carries
 * "user_settings", CONTENT_HUB carries "cricket_hub", OBML_STATS carries "stats" and
 * BROWSER_FRAGMENT keeps its mixed-case "BrowserFragmentPrefs". No two constants share a string,
 * for example DOWNLOAD_STORAGE is "downloads" while DOWNLOADS is "downloads_prefs". Changing a
 * string changes what value returns for that constant, while renaming a constant leaves its string
 * as it was.
 */
package unnamed;

public enum PrefCategory
{

    ACCOUNTS("accounts"),
    APP_WIDGET("app_widget"),
    ADS("discover_ads"),
    ADS_CONFIG_MANAGER("ads_config_mgr"),
    ADS_CONFIG_STORAGE("ads_config_storage"),
    ADS_DOT("ads_dot"),
    ADS_OPERA_GB("ads_opera_gb"),
    ADS_FEEDBACK_STORE("ads_feedback_store"),
    AMAZON_ASSISTANT("amazon_assistant"),
    ANALYTICS("analytics"),
    APPBOY_deprecated("appboy"),
    APPSFLYER("appsflyer"),
    AVRO("avro"),
    BOOKMARKS("bookmarks"),
    BROWSER_FRAGMENT("BrowserFragmentPrefs"),
    CAMERA("camera"),
    CLOSED_TABS("recently_closed_tabs"),
    COOKIES_SYNC("cookies_sync"),
    COOLDIAL("cool_dial"),
    CRASH_HANDLER("crashhandler"),
    CONTENT_HUB("cricket_hub"),
    DATA_MIGRATION("data_migration"),
    DISCOVER_SETTINGS("discover_settings"),
    DOWNLOAD_STORAGE("downloads"),
    DOWNLOADS("downloads_prefs"),
    EXO_PLAYER("exo_player"),
    FACEBOOK_NOTIFICATIONS("facebook_notifications"),
    FACEBOOK_LOADING_VIEW("facebook_loading_view"),
    FACEBOOK_NOTIFICATION_BAR("facebook_notification_bar"),
    FAVORITES_BAR("favorites_bar"),
    FAVORITES_USAGE("favorites_usage"),
    FEATURE_FLAGS("feature_flags"),
    FILE_SHARING("file_sharing"),
    FIREBASE("firebase"),
    FIREBASE_XMPP("firebase_xmpp"),
    FREE_MUSIC("free_music"),
    GCM_HANDLER("gcm_handler"),
    GDPR("gdpr"),
    GENERAL("general"),
    HINTS("hints"),
    HOME_PAGE_CARDS("home_page_cards"),
    HTTP("http"),
    HUBS_BAR("hubs_bar"),
    IN_APP_UPDATE("in_app_update"),
    LEANPLUM("leanplum"),
    LEANPLUM_USER_ATTRIBUTES("leanplum_user_attributes"),
    LIBRARY_MANAGER("lib_mgr_prefs"),
    /**
     * The annotation only brings compiler warnings at use sites, and the constant and its string
     * are still present.
     */
    @Deprecated
    LOCK_SCREEN("lock_screen"),
    MEDIA_DOWNLOADS("media_downloads"),
    NAVIGATION_BAR("navbar"),
    NEWSFEED("newsfeed"),
    NO_COMPRESSION("no_compression"),
    OBML_DATA_USAGE("data_usage"),
    OBML_STATS("stats"),
    OBML_PLATFORM("platform_pref_store"),
    OFFLINE_NEWS("offline_news"),
    OSP_UPLOAD("osp_upload"),
    PASTE_AND_GO("paste_and_go"),
    PERMISSIONS("permissions"),
    PREINSTALL_INFO("preinstall_info"),
    PUSH_NOTIFICATIONS("push_notifications"),
    RATE_APPLICATION("rateapplication"),
    SESSION_RESTORE("sessionrestore"),
    SESSION_TIMES("session_times"),
    SETTINGS("user_settings"),
    SOCIAL_SETTINGS("social_settings"),
    SYNC("sync"),
    SYSTEM_UTILS("sys_utils"),
    TESTING_CATEGORY("testing_category"),
    TOP_NEWS("top_news"),
    TRENDING_SEARCHES("trending_searches"),
    TURBO("turbo"),
    LOCALIZE("localize"),
    USER_AGENT("ua_prefs_store"),
    UPDATE_INFO("update_info"),
    /**
     * The constants are not in name order, so inserting one before this point shifts ordinal() for
     * every constant after it.
     */
    DNA_STORE("dna_store");

    /**
     * The string passed to the constructor, fixed for the life of the constant.
     */
    public final String value;

    PrefCategory(String value)
    {
        this.value = value;
    }
}
