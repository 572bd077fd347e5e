/*
 * Holds fifteen browser setting fields in a TaggedMessage and merges another record of the same
 * class into this one, field by field.
 */
package unnamed;

/**
 * The three record classes shown all pass TYPE_ID 753 to the superclass, so typeId() is what tells
 * them apart.
 */
public class BrowserSettingsRecord extends TaggedMessage {
    @Override
    public int typeId() {
        return SETTINGS_RECORD2;
    }

    /**
     * Each field id from 0 to 14 is registered with setFieldWithInfo(id, 0, false, null) before
     * anything reads or merges it. A new field id needs a line here and a block in mergeFrom.
     */
    public BrowserSettingsRecord() {
        super(TYPE_ID, -1);
        setFieldWithInfo(NAME, 0, false, null);
        setFieldWithInfo(BACK_DEFAULT_OR_SUGGEST_SEARCH_ENGINE, 0, false, null);
        setFieldWithInfo(START_PAGE, 0, false, null);
        setFieldWithInfo(NEWS_SERVICE, 0, false, null);
        setFieldWithInfo(OPT_OUT_OF_SEARCH_ENGINE, 0, false, null);
        setFieldWithInfo(DEFAULT_ENCODING, 0, false, null);
        setFieldWithInfo(LOAD_IMAGES, 0, false, null);
        setFieldWithInfo(EVENT_SEARCH, 0, false, null);
        setFieldWithInfo(SDCARD_INSTALLATION, 0, false, null);
        setFieldWithInfo(PREDICTIVE_WEB_PREFETCH, 0, false, null);
        setFieldWithInfo(SOCKET_TIMEOUT, 0, false, null);
        setFieldWithInfo(SKIN_IN_USE, 0, false, null);
        setFieldWithInfo(LOCATION_SETTINGS, 0, false, null);
        setFieldWithInfo(PROXY_SERVER, 0, false, null);
        setFieldWithInfo(FC_COOKIE, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        BrowserSettingsRecord newData = (BrowserSettingsRecord) other;
        // Each field passes other's value to coalesce first and this record's value second. The
        // field is written, with flag 1, only when the result is non-null; a null result leaves
        // the field as it was.
        PushNotificationOutcome name = coalesce(newData.getField(NAME), getField(NAME));
        if (name != null) {
            setField(NAME, 1, name);
        }
        Object backDefaultOrSuggestSearchEngine = coalesce(newData.getField(BACK_DEFAULT_OR_SUGGEST_SEARCH_ENGINE), getField(BACK_DEFAULT_OR_SUGGEST_SEARCH_ENGINE));
        if (backDefaultOrSuggestSearchEngine != null) {
            setField(BACK_DEFAULT_OR_SUGGEST_SEARCH_ENGINE, 1, backDefaultOrSuggestSearchEngine);
        }
        Boolean startPage = coalesce(newData.getField(START_PAGE), getField(START_PAGE));
        if (startPage != null) {
            setField(START_PAGE, 1, startPage);
        }
        String newsService = coalesce(newData.getField(NEWS_SERVICE), getField(NEWS_SERVICE));
        if (newsService != null) {
            setField(NEWS_SERVICE, 1, newsService);
        }
        Boolean optOutOfSearchEngine = coalesce(newData.getField(OPT_OUT_OF_SEARCH_ENGINE), getField(OPT_OUT_OF_SEARCH_ENGINE));
        if (optOutOfSearchEngine != null) {
            setField(OPT_OUT_OF_SEARCH_ENGINE, 1, optOutOfSearchEngine);
        }
        Boolean defaultEncoding = coalesce(newData.getField(DEFAULT_ENCODING), getField(DEFAULT_ENCODING));
        if (defaultEncoding != null) {
            setField(DEFAULT_ENCODING, 1, defaultEncoding);
        }
        Boolean loadImages = coalesce(newData.getField(LOAD_IMAGES), getField(LOAD_IMAGES));
        if (loadImages != null) {
            setField(LOAD_IMAGES, 1, loadImages);
        }
        PushNotificationType eventSearch = coalesce(newData.getField(EVENT_SEARCH), getField(EVENT_SEARCH));
        if (eventSearch != null) {
            setField(EVENT_SEARCH, 1, eventSearch);
        }
        Boolean sdcardInstallation = coalesce(newData.getField(SDCARD_INSTALLATION), getField(SDCARD_INSTALLATION));
        if (sdcardInstallation != null) {
            setField(SDCARD_INSTALLATION, 1, sdcardInstallation);
        }
        Boolean predictiveWebPrefetch = coalesce(newData.getField(PREDICTIVE_WEB_PREFETCH), getField(PREDICTIVE_WEB_PREFETCH));
        if (predictiveWebPrefetch != null) {
            setField(PREDICTIVE_WEB_PREFETCH, 1, predictiveWebPrefetch);
        }
        ErrorCode socketTimeout = coalesce(newData.getField(SOCKET_TIMEOUT), getField(SOCKET_TIMEOUT));
        if (socketTimeout != null) {
            setField(SOCKET_TIMEOUT, 1, socketTimeout);
        }
        // SKIN_IN_USE is the only field whose values are cast explicitly, to Long, before
        // coalescing.
        Long skinInUse = coalesce((Long) newData.getField(SKIN_IN_USE), (Long) getField(SKIN_IN_USE));
        if (skinInUse != null) {
            setField(SKIN_IN_USE, 1, skinInUse);
        }
        Boolean locationSettings = coalesce(newData.getField(LOCATION_SETTINGS), getField(LOCATION_SETTINGS));
        if (locationSettings != null) {
            setField(LOCATION_SETTINGS, 1, locationSettings);
        }
        Boolean proxyServer = coalesce(newData.getField(PROXY_SERVER), getField(PROXY_SERVER));
        if (proxyServer != null) {
            setField(PROXY_SERVER, 1, proxyServer);
        }
        IntCodeValue ValueField = coalesce(newData.getField(FC_COOKIE), getField(FC_COOKIE));
        if (ValueField != null) {
            setField(FC_COOKIE, 1, ValueField);
        }
        return this;
    }

    /**
     * typeId() returns this value. It is separate from TYPE_ID, which goes to the superclass
     * constructor.
     */
    public static final int SETTINGS_RECORD2 = -1314040107;
    public static final int TYPE_ID = 753;
    /**
     * These field ids are contiguous slot indexes from 0 to 14, used both by the constructor and
     * by mergeFrom.
     */
    public static final int NAME = 0;
    public static final int BACK_DEFAULT_OR_SUGGEST_SEARCH_ENGINE = 1;
    public static final int START_PAGE = 2;
    public static final int NEWS_SERVICE = 3;
    public static final int OPT_OUT_OF_SEARCH_ENGINE = 4;
    public static final int DEFAULT_ENCODING = 5;
    public static final int LOAD_IMAGES = 6;
    public static final int EVENT_SEARCH = 7;
    public static final int SDCARD_INSTALLATION = 8;
    public static final int PREDICTIVE_WEB_PREFETCH = 9;
    public static final int SOCKET_TIMEOUT = 10;
    public static final int SKIN_IN_USE = 11;
    public static final int LOCATION_SETTINGS = 12;
    public static final int PROXY_SERVER = 13;
    public static final int FC_COOKIE = 14;
}
