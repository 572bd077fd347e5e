/*
 * Gives lazy access to the parts of one ClientConfig report. Most getters go through getStore,
 * which fails until store is set. They read a numbered field and, on a miss, build the record with
 * the factory and store it with setField and flag 1, so later calls return the same object. Map
 * fields (field 2 of a keyed item, and fields 18, 19 and 46 of the store) are wrapped in a
 * TrackedMap bound to their field number, and keyed records inside them are created on first
 * lookup. The stats getters take the same path through ClientConfig.getRecord with a constructor
 * for the record.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderCache {

    /**
     * Builds the records that the non-stats getters create; the getRecord-based getters pass their
     * own constructors instead.
     */
    public final AnalyticsComponentFactory factory;
    /**
     * Set from outside. Until it is set, every getter except getTagStore and getItemList throws
     * from getStore.
     */
    public ClientConfig store;

    public ProviderCache(AnalyticsComponentFactory factory) {
        this.factory = factory;
    }

    /**
     * Works on two levels: the keyed item for the entry's identifier and name, then that item's
     * field 2 map, keyed by the config id as a decimal string, so id 42 gives "42".
     */
    public DocumentHeader getAdData(SourcedEntry entry) {
        TaggedMessage store = getKeyedItem(entry.identifier, entry.name);
        Map map = (Map) store.getField(2);
        Map headers;
        // An empty map counts as missing: a new HashMap is stored in its place with flag 1 before
        // it is wrapped.
        if (map != null && !map.isEmpty()) {
            headers = store.new TrackedMap<>(2, map);
        } else {
            Map hashMap = new HashMap();
            store.setField(2, 1, hashMap);
            headers = store.new TrackedMap<>(2, hashMap);
        }
        PlacementConfig config = entry.source;
        String key = Long.toString(config.id);
        DocumentHeader header = (DocumentHeader) headers.get(key);
        if (header == null) {
            header = factory.createDocumentHeader();
            // The middle argument is 1 when a value is given and 0 for null; the two eCPM values
            // are always stored with 1.
            header.setField(0, config.key != null ? 1 : 0, config.key);
            PositionInfo idString = config.providerConfig.provider.config;
            header.setField(1, idString != null ? 1 : 0, idString);
            header.setField(2, config.accessId != null ? 1 : 0, config.accessId);
            header.setField(3, 1, config.averageEcpmInUsd);
            header.setField(4, 1, config.ecpmModifierInUsd);
            // Stored only on creation, so later calls for the same id return this header even if
            // the config's fields have changed.
            headers.put(key, header);
        }
        return header;
    }

    /**
     * Works on the given bundle, not the store. The list is stored in field 3 when missing or
     * empty, and each call returns a new TrackedList wrapper.
     */
    public List<TypeRecord> getItemList(BundleDef bundle) {
        List list = (List) bundle.getField(3);
        TaggedMessage.TrackedList items;
        if (list != null && !list.isEmpty()) {
            items = bundle.new TrackedList<>(3, list);
        } else {
            ArrayList arrayList = new ArrayList();
            bundle.setField(3, 1, arrayList);
            items = bundle.new TrackedList<>(3, arrayList);
        }
        return items;
    }

    public BundleDef getPlacementModel(PlacementInfo placement) {
        TaggedMessage store = getStore();
        Map map = (Map) store.getField(18);
        Map models;
        if (map != null && !map.isEmpty()) {
            models = store.new TrackedMap<>(18, map);
        } else {
            Map hashMap = new HashMap();
            store.setField(18, 1, hashMap);
            models = store.new TrackedMap<>(18, hashMap);
        }
        // Models are keyed by placement id. With no provider, field 0 of the new model's
        // sub-message stays unset.
        String uid = placement.getPlacementId();
        BundleDef model = (BundleDef) models.get(uid);
        if (model == null) {
            model = factory.createBundleDef();
            // The new model's sub-message comes from getSubMessage with the factory, and field 0
            // is set on that sub-message, not on the model.
            TaggedMessage message = model.getSubMessage(factory);
            if (placement.getAdSize() != null) {
                PositionInfo idString = placement.getAdSize().config;
                message.setField(0, idString == null ? 0 : 1, idString);
            }
            models.put(uid, model);
        }
        return model;
    }

    /**
     * Not stored: each call returns a new record from the factory.
     */
    public TypeRecord getTagStore() {
        return factory.createTypeRecord();
    }

    public NewsFeedSettings getKeyedItem(String identifier, String name) {
        TaggedMessage store = getStore();
        Map map = (Map) store.getField(19);
        Map items;
        if (map != null && !map.isEmpty()) {
            items = store.new TrackedMap<>(19, map);
        } else {
            Map hashMap = new HashMap();
            store.setField(19, 1, hashMap);
            items = store.new TrackedMap<>(19, hashMap);
        }
        NewsFeedSettings settings = (NewsFeedSettings) items.get(identifier);
        if (settings == null) {
            settings = factory.createNewsFeedSettings();
            // name is written only when the record is created; a later call with another name for
            // the same identifier gets the first record back unchanged.
            settings.setField(0, name == null ? 0 : 1, name);
            items.put(identifier, settings);
        }
        return settings;
    }

    public ListRecord getUserModel(FavoriteItem item) {
        TaggedMessage store = getStore();
        Map map = (Map) store.getField(46);
        Map records;
        if (map != null && !map.isEmpty()) {
            records = store.new TrackedMap<>(46, map);
        } else {
            Map hashMap = new HashMap();
            store.setField(46, 1, hashMap);
            records = store.new TrackedMap<>(46, hashMap);
        }
        // NativeFavoriteItem folders are keyed by their URL, and String.valueOf turns a null URL into
        // "null". All other items share the key "user".
        String iconUrl = (item.isFolderItem() && (item instanceof NativeFavoriteItem)) ? String.valueOf(((NativeFavoriteItem) item).favorite.getUrl()) : "user";

        ListRecord record = (ListRecord) records.get(iconUrl);
        if (record == null) {
            record = factory.createListRecord();
            // Example: a non-folder item first creates the shared "user" record with field 0
            // unset. A later folder item that is not a NativeFavoriteItem also maps to "user" and
            // gets that record unchanged.
            if (item.isFolderItem()) {
                String searchText = item.getSearchText();
                record.setField(0, searchText == null ? 0 : 1, searchText);
            }
            records.put(iconUrl, record);
        }
        return record;
    }

    /**
     * The store builds or returns this record itself, given the factory; getTrackingManager,
     * getAudioInfo and diagnosticStats take the same route.
     */
    public DocumentRecord getAppModel() {
        return getStore().getDocumentRecord(factory);
    }

    public ConfigMessage2 getDeviceInfo() {
        // Goes through getDisplayData, so this call also creates field 23 of the store when it is
        // missing.
        TaggedMessage displayData = getDisplayData();
        ConfigMessage2 message = (ConfigMessage2) displayData.getField(10);
        if (message == null) {
            message = factory.createConfigMessage();
            displayData.setField(10, 1, message);
        }
        return message;
    }

    public ExtendedRecord getConnectionData() {
        TaggedMessage store = getStore();
        AnalyticsComponentFactory analyticsComponentFactory = factory;
        ExtendedRecord record = (ExtendedRecord) store.getField(22);
        if (record == null) {
            store.setField(22, 1, analyticsComponentFactory.createExtendedRecord());
            // After storing the new record, the value is read back from field 22 rather than taken
            // from the factory call; getSearchData, getNotificationData and getPackageInfo do the
            // same.
            record = (ExtendedRecord) store.getField(22);
        }
        return record;
    }

    public ItemCollector getDisplayData() {
        ItemCollector collector = (ItemCollector) getStore().getField(23);
        if (collector == null) {
            collector = factory.createItemCollector();
            getStore().setField(23, 1, collector);
        }
        return collector;
    }

    public ModuleDef getLocationInfo() {
        ModuleDef moduleDef = (ModuleDef) getStore().getField(24);
        if (moduleDef == null) {
            moduleDef = factory.createModuleDef();
            getStore().setField(24, 1, moduleDef);
        }
        return moduleDef;
    }

    public ClickStats getTrackingManager() {
        return getStore().getClickStats(factory);
    }

    public NetworkInfo getNetworkInfo() {
        NetworkInfo networkInfo = (NetworkInfo) getStore().getField(12);
        if (networkInfo == null) {
            networkInfo = factory.createNetworkInfo();
            getStore().setField(12, 1, networkInfo);
        }
        return networkInfo;
    }

    public StorageInfo getStorage() {
        StorageInfo storageInfo = (StorageInfo) getStore().getField(49);
        if (storageInfo == null) {
            storageInfo = factory.createStorageInfo();
        }
        // Unlike the other getters, this one writes field 49 on every call, also when the record
        // was already there.
        getStore().setField(49, 1, storageInfo);
        return storageInfo;
    }

    public ClientConfig getStore() {
        // MainThreadUtils.initialize runs on every call, before the null check.
        MainThreadUtils.initialize();

        ClientConfig store = this.store;
        if (store == null) {
            throw new IllegalStateException(
                    "AggroOSP accessed before initialization.");
        }
        return store;
    }

    public BlobCache getBlobCache() {
        BlobCache blobCache = (BlobCache) getStore().getField(37);
        if (blobCache == null) {
            blobCache = factory.createBlobCache();
            getStore().setField(37, 1, blobCache);
        }
        return blobCache;
    }

    public PackageDef getSearchData() {
        TaggedMessage store = getStore();
        AnalyticsComponentFactory analyticsComponentFactory = factory;
        PackageDef packageDef = (PackageDef) store.getField(41);
        if (packageDef == null) {
            store.setField(41, 1, analyticsComponentFactory.createPackageDef());
            packageDef = (PackageDef) store.getField(41);
        }
        return packageDef;
    }

    public ConfigRecord getConfig() {
        ConfigRecord configRecord = (ConfigRecord) getStore().getField(13);
        if (configRecord == null) {
            configRecord = factory.createConfigRecord();
            getStore().setField(13, 1, configRecord);
        }
        return configRecord;
    }

    public VersionedRecordDescriptor getNotificationData() {
        TaggedMessage store = getStore();
        AnalyticsComponentFactory analyticsComponentFactory = factory;
        VersionedRecordDescriptor descriptor = (VersionedRecordDescriptor) store.getField(43);
        if (descriptor == null) {
            store.setField(43, 1, analyticsComponentFactory.createVersionedRecordDescriptor());
            descriptor = (VersionedRecordDescriptor) store.getField(43);
        }
        return descriptor;
    }

    public TabCountStats getPackageInfo() {
        TaggedMessage store = getStore();
        AnalyticsComponentFactory analyticsComponentFactory = factory;
        TabCountStats stats = (TabCountStats) store.getField(45);
        if (stats == null) {
            store.setField(45, 1, analyticsComponentFactory.createTabCountStats());
            stats = (TabCountStats) store.getField(45);
        }
        return stats;
    }

    public FieldSetB getAudioInfo() {
        return getStore().getFieldSetB(factory);
    }

    /*
     * The records the stats handlers fill, one a field of the report past its first 57 (see
     * ClientConfig.getRecord); each is made on first use.
     */

    public AdCacheRecord adCacheStats() {
        return getStore().getRecord(57, AdCacheRecord::new);
    }

    public ItemCollector adStats() {
        // Same type as getDisplayData and generalStats, but field 58 holds a record separate from
        // fields 23 and 63.
        return getStore().getRecord(58, ItemCollector::new);
    }

    public ExtendedRecord durationStats() {
        // ExtendedRecord also backs getConnectionData (field 22) and mediaStats (field 84); each
        // field holds its own instance.
        return getStore().getRecord(60, ExtendedRecord::new);
    }

    public FeatureStats featureStats() {
        return getStore().getRecord(61, FeatureStats::new);
    }

    public FileSharingStats fileSharingStats() {
        return getStore().getRecord(62, FileSharingStats::new);
    }

    public ItemCollector generalStats() {
        return getStore().getRecord(63, ItemCollector::new);
    }

    public BadgeStats getBadgeStats() {
        return getStore().getRecord(64, BadgeStats::new);
    }

    public EventStatsRecord getEventStats() {
        return getStore().getRecord(65, EventStatsRecord::new);
    }

    public ExtendedStats getExtendedStats() {
        return getStore().getRecord(66, ExtendedStats::new);
    }

    public StatsRecord getFeedStats() {
        // StatsRecord is built with the argument 0, so a lambda replaces a constructor reference;
        // fields 67, 71, 73, 76, 77, 78 and 86 each hold their own StatsRecord.
        return getStore().getRecord(67, () -> new StatsRecord(0));
    }

    public GeneralStats getGeneralStats() {
        return getStore().getRecord(68, GeneralStats::new);
    }

    public PackageDef getNotificationEventStats() {
        // PackageDef is also the type of getSearchData's field 41; field 69 is a separate
        // instance.
        return getStore().getRecord(69, PackageDef::new);
    }

    public NotificationCollector getNotificationStats() {
        return getStore().getRecord(70, NotificationCollector::new);
    }

    public StatsRecord getPageStats() {
        return getStore().getRecord(71, () -> new StatsRecord(0));
    }

    public PopupCollector getPopupStats() {
        return getStore().getRecord(72, PopupCollector::new);
    }

    public StatsRecord getRecsysStats() {
        return getStore().getRecord(73, () -> new StatsRecord(0));
    }

    public StatsMessage getRuntimeStats() {
        return getStore().getRecord(74, StatsMessage::new);
    }

    public SearchFlagsRecord getSearchStats() {
        return getStore().getRecord(75, SearchFlagsRecord::new);
    }

    public StatsRecord getSessionStats() {
        return getStore().getRecord(76, () -> new StatsRecord(0));
    }

    public StatsRecord getShortcutStats() {
        return getStore().getRecord(77, () -> new StatsRecord(0));
    }

    public StatsRecord getSyncStats() {
        return getStore().getRecord(78, () -> new StatsRecord(0));
    }

    public UiEventStats getUiEventStats() {
        return getStore().getRecord(80, UiEventStats::new);
    }

    public UiStatsRecord getUiStats() {
        return getStore().getRecord(81, UiStatsRecord::new);
    }

    public StatsMessage getUrlStats() {
        return getStore().getRecord(82, StatsMessage::new);
    }

    public MediaDownloadRecord mediaDownloadStats() {
        return getStore().getRecord(83, MediaDownloadRecord::new);
    }

    public ExtendedRecord mediaStats() {
        return getStore().getRecord(84, ExtendedRecord::new);
    }

    public NewsStats newsStats() {
        return getStore().getRecord(85, NewsStats::new);
    }

    public StatsRecord pageLoadStats() {
        return getStore().getRecord(86, () -> new StatsRecord(0));
    }

    public PlayerStats playerStats() {
        return getStore().getRecord(87, PlayerStats::new);
    }

    /** The settings record of the report, which the payload also fills. */
    public FieldSetB settingsStats() {
        // Makes the same call as getAudioInfo, so both return whatever getFieldSetB gives for this
        // factory.
        return getStore().getFieldSetB(factory);
    }

    public StorageStats storageStats() {
        return getStore().getRecord(89, StorageStats::new);
    }

    public YoutubeRecord youtubeStats() {
        return getStore().getRecord(90, YoutubeRecord::new);
    }

    /** The placement's keyed record, which holds the ids of the ad images it received. */
    public NewsFeedSettings adImageStats(LegacyAdEvent event) {
        // Keyed by placement id; the ad unit id is recorded as the name only when the record is
        // first created.
        return getKeyedItem(event.getPlacementId(), event.getAdUnitId());
    }

    public StatsMessage diagnosticStats() {
        return getStore().getDiagnostics(factory);
    }

}
