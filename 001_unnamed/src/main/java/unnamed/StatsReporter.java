/*
 * Builds the client statistics request. populateRequest writes device, app, identity, config and
 * attribution values into numbered fields of a ClientConfig and its nested messages, creating each
 * nested message from the factory only when it is absent. SIM details and CPU/memory figures come
 * from two lazy tasks started in the static initializer, and populateRequest reads their results
 * through get. A network listener registered there swaps in a fresh SIM task whenever the
 * connection comes up.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.opera.android.analytics.FeatureTracker;
import com.opera.android.browser.UserAgent;
import com.opera.android.browser.obml.Reksio;
import com.opera.android.settings.SettingsManager;
import com.opera.android.utilities.CpuUtils;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import com.jakewharton.disklrucache.DiskLruCache;

public class StatsReporter {
    /**
     * Reassigned by refreshInfo. populateRequest reads the field at call time, so it always uses
     * the newest task.
     */
    public static LazyTask<SimInfo> infoCache;
    public static LazyTask<MemoryInfo> statsCache;

    static {
        SimInfoLoader simLoader = new SimInfoLoader();
        // The loader is started before it is published to the field, the same steps
        // createInfoCache performs.
        LazyTask.startAsync(simLoader);
        infoCache = simLoader;
        MemoryInfoLoader loader = new MemoryInfoLoader();
        AppServices.getExecutor().backgroundExecutor.execute(new LazyGetRunnable(loader));
        statsCache = loader;
        AppServices.getStorageMonitor().addListener(new NetworkChangeListener());
    }

    /**
     * Calls MainThreadUtils.initialize, then replaces the SIM task with a newly started one.
     * populateRequest no longer reads the old task's result.
     */
    public static void refreshInfo() {
        MainThreadUtils.initialize();
        infoCache = createInfoCache();
    }

    /**
     * Each nested message follows the same sequence: get, create if null, set, then get again.
     * Messages already present in config are kept and only their fields are overwritten. The
     * enabled flag goes to the device message and installationId goes to the extras.
     */
    public static void populateRequest(ClientConfig config, AnalyticsComponentFactory factory, boolean enabled, String installationId) {
        // Top-level fields get the current wall-clock millis, fixed numbers, and booleans for the
        // usage-statistics setting and for whether the session-restore counter is positive.
        config.setLongField(3, System.currentTimeMillis());
        config.setInt(4, -1, 0);
        config.setLongField(8, 291L);
        config.setLongField(10, 47L);
        config.setBoolean(25, 1, LeanplumManager.getSettingsManager().getGaUsageStatistics() == SettingsManager.GaUsageStatistics.ENABLED);
        config.setBoolean(26, 1, AppServices.getPreferences(PrefCategory.SESSION_RESTORE).getInt("session.counter", 0) > 0);
        ProtoSubMessage sub = (ProtoSubMessage) config.getField(6);
        if (sub == null) {
            config.setField(6, 1, factory.createSubMessage());
            // Read again after setField so that later writes go to whatever config now stores in
            // field 6.
            sub = (ProtoSubMessage) config.getField(6);
        }
        sub.setStringField(0, AppUtils2.getDeviceId());
        String codename = PackageUtils.androidId;
        // The Android id is encoded only when present; a null id is written as null.
        sub.setStringField(2, codename == null ? null : CoroutineUtils.encode(codename));
        sub.setStringField(4, CoroutineUtils.encode(Reksio.RendererSettings.getCookieClient()));
        sub.setStringField(6, CoroutineUtils.encode(FeatureFlags.getDeviceKey()));
        sub.setStringField(5, PlatformClientInfo.getDeviceId2());
        sub.setStringField(8, AppServices.getPreferences(PrefCategory.LEANPLUM).getString("user_id", null));
        sub.setStringField(9, AppServices.getPreferences(PrefCategory.GENERAL).getString("device-mark", null));
        sub.setStringField(3, AppsFlyerTracker.getAppsFlyerUid());
        UserIdentity user = FeedManager.getFeedPrefs();
        sub.setStringField(7, user != null ? user.userId : null);
        StringPair pair = DiscoverFeed.getClientSession();
        // Only the second element of the feed client session pair is sent.
        sub.setStringField(11, pair != null ? pair.second : null);
        sub.setStringField(12, CoroutineUtils.orEmpty(LeanplumManager.getSettingsManager().getInstallationId()));
        sub.setStringField(13, String.valueOf(FeatureTracker.INSTANCE.sessionManager.getSessionCount()));
        DeviceMessage device = (DeviceMessage) config.getField(5);
        if (device == null) {
            config.setField(5, 1, factory.createDeviceMessage());
            device = (DeviceMessage) config.getField(5);
        }
        device.setBoolean(0, -1, enabled);
        AnnotationRef annotation = (AnnotationRef) device.getField(1);
        if (annotation == null) {
            device.setField(1, 1, factory.createAnnotationRef());
            annotation = (AnnotationRef) device.getField(1);
        }
        annotation.setStringField(0, "Opera Mini");
        annotation.setStringField(1, "47.0.2254.146543");
        annotation.setStringField(2, String.valueOf(146543));
        device.setStringField(9, "Android");
        device.setStringField(10, Build.VERSION.RELEASE);
        // The campaign message is created and filled only when some referrer is stored. Each of
        // its five fields holds one campaign parameter, taken from any referrer source.
        if (!TextUtils.isEmpty(CoroutineUtils.getReferrer(CoroutineUtils.ReferrerSource.ANY))) {
            EnumRef campaign = (EnumRef) device.getField(2);
            if (campaign == null) {
                device.setField(2, 1, factory.createEnumRef());
                campaign = (EnumRef) device.getField(2);
            }
            campaign.setStringField(0, CoroutineUtils.getCampaignParam(CoroutineUtils.CampaignKey.CAMPAIGN, CoroutineUtils.ReferrerSource.ANY));
            campaign.setStringField(1, CoroutineUtils.getCampaignParam(CoroutineUtils.CampaignKey.SOURCE, CoroutineUtils.ReferrerSource.ANY));
            campaign.setStringField(2, CoroutineUtils.getCampaignParam(CoroutineUtils.CampaignKey.MEDIUM, CoroutineUtils.ReferrerSource.ANY));
            campaign.setStringField(3, CoroutineUtils.getCampaignParam(CoroutineUtils.CampaignKey.TERM, CoroutineUtils.ReferrerSource.ANY));
            campaign.setStringField(4, CoroutineUtils.getCampaignParam(CoroutineUtils.CampaignKey.CONTENT, CoroutineUtils.ReferrerSource.ANY));
        }
        TypeRef screen = (TypeRef) device.getField(12);
        if (screen == null) {
            device.setField(12, 1, factory.createTypeRef());
            screen = (TypeRef) device.getField(12);
        }
        // For example, a 1080 by 1920 portrait screen and a 1920 by 1080 landscape one both give
        // field 2 = 1080 and field 1 = 1920, so orientation does not change the report.
        int width = DeviceUtils.getScreenWidth();
        int height = DeviceUtils.getScreenHeight();
        // The smaller dimension always goes to field 2, the larger to field 1
        if (width <= height) {
            screen.setIntField(2, width);
            screen.setIntField(1, height);
        } else {
            screen.setIntField(2, height);
            screen.setIntField(1, width);
        }
        screen.setFloat(0, -1, DeviceUtils.density());
        device.setStringField(13, ErrorReporter.reporterKey);
        ExtraInfo extra = (ExtraInfo) device.getField(14);
        if (extra == null) {
            device.setField(14, 1, factory.createExtraInfo());
            extra = (ExtraInfo) device.getField(14);
        }
        // The CPU count and the frequency limits come from the memory task started when the class
        // loads.
        MemoryInfo memoryInfo = statsCache.get();
        extra.setLong(0, 1, memoryInfo.cpuCount);
        CpuUtils cpu = CpuUtils.get();
        // The CPU data and 64-bit flag are written only when CpuUtils reports availability. The
        // second argument is 1 only for non-null data.
        if (cpu.available) {
            extra.setField(1, cpu.data != null ? 1 : 0, cpu.data);
            extra.setBoolean(3, 1, cpu.is64BitImpl);
        }
        extra.setField(6, Build.MODEL != null ? 1 : 0, Build.MODEL);
        extra.setLong(5, 1, memoryInfo.maxFreq);
        extra.setLong(4, 1, memoryInfo.minFreq);
        List<String> accounts = PackageUtils.getAccountNames();
        // When the account list is null, 0 is passed as the second argument, and 1 otherwise; the
        // model and CPU data use the same pattern.
        extra.setField(2, accounts == null ? 0 : 1, accounts);
        config.setStringField(20, AppIdUtils.getAppId(AppServices.appContext));
        config.setBoolean(21, 1, LeanplumManager.getSettingsManager().isPreinstalled());
        ProtoFlags flags = (ProtoFlags) config.getField(36);
        if (flags == null) {
            config.setField(36, 1, factory.createFlags());
            flags = (ProtoFlags) config.getField(36);
        }
        flags.setBoolean(0, 1, false);
        flags.setBoolean(1, 1, AppInfoUtils.isSystemApp());
        flags.setBoolean(2, 1, true);
        Context context = AppServices.appContext;
        flags.setStringField(3, DistributionInfo.getDistribution());
        flags.setStringField(4, "s");
        ProtoExtras extras = config.getExtras(factory);
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        extras.setStringField(0, remoteConfig.getConfigId());
        // The config id is read before refresh, and the store value behind valueRef is read after
        // it.
        remoteConfig.refresh();
        RemoteConfig.ConfigStore configStore = remoteConfig.store;
        extras.setStringField(1, configStore.readValue(configStore.valueRef.get()));
        // The renderer campaign is sent only when session flag 128 is set, passed through
        // orDefault with "default".
        if (SessionTracker.hasFlag(128)) {
            extras.setStringField(4, CoroutineUtils.orDefault(Reksio.RendererSettings.getCampaign(), "default"));
        }
        extras.setLong(2, 1, (long) Build.VERSION.SDK_INT);
        extras.setLong(11, 1, (long) DeviceUtils.densityDpi());
        extras.setStringField(9, installationId);
        extras.setLong(12, 1, (long) BrowserUtils.getPlatformVariant());
        extras.setStringField(3, PlatformClientInfo.getAppKey(AppServices.appContext));
        // Assign a random, persisted value the first time the flag is requested
        FeatureFlags.ensureLoaded();
        // On first run the key is absent, so a coin flip stores true or false; every later request
        // reads that same stored value.
        if (!FeatureFlags.prefs.contains("app_adds.filter.enabled")) {
            boolean nextBoolean = new Random().nextBoolean();
            BuilderUtil.putBoolPref(FeatureFlags.prefs, "app_adds.filter.enabled", nextBoolean);
        }
        extras.setBoolean(7, 1, FeatureFlags.prefs.getBoolean("app_adds.filter.enabled", false));
        extras.setStringField(6, Build.MANUFACTURER);
        // The package name is reported only when it differs from the hard-coded one.
        if (!"com.opera.mini.nativc".equals(AppServices.appContext.getPackageName())) {
            extras.setStringField(26, AppServices.appContext.getPackageName());
        }
        // Field 13 holds the disk cache size, or -1 when caching is enabled but no cache object
        // comes back. The field is left unset when caching is disabled.
        if (CachingImageLoader.isDiskCacheEnabled(false)) {
            DiskLruCache cache = CachingImageLoader.getDiskCache(false);
            extras.setLong(13, 1, cache != null ? cache.size() : -1L);
        }
        String userAgent = UserAgent.getChromeVersion();
        if (userAgent != null) {
            extras.setStringField(5, userAgent);
        }
        String compressionId = LeanplumManager.getSettingsManager().getCompressionMode().toString();
        if (compressionId != null) {
            extras.setStringField(14, compressionId);
        }
        // Each SIM value is written only when non-null, so a null country from a failed telephony
        // lookup leaves field 16 unset.
        SimInfo info = infoCache.get();
        String gaid = info.gaid;
        if (gaid != null) {
            extras.setStringField(15, gaid);
        }
        String operatorCode = info.operatorCode;
        if (operatorCode != null) {
            extras.setStringField(18, operatorCode);
        }
        String simCode = info.simCode;
        if (simCode != null) {
            extras.setStringField(19, simCode);
        }
        String countryIso = info.countryIso;
        if (countryIso != null) {
            extras.setStringField(16, countryIso);
        }
        String simOperatorName = info.simOperatorName;
        if (simOperatorName != null) {
            extras.setStringField(17, simOperatorName);
        }
        String firstVersion = LeanplumManager.getSettingsManager().getFirstAppVersion();
        if (!firstVersion.isEmpty()) {
            extras.setStringField(8, firstVersion);
        }
        String gmsVersion = PackageUtils.getAppVersionName("com.google.android.gms");
        if (gmsVersion != null) {
            extras.setStringField(10, gmsVersion);
        }
        // All four country values come from one warmup's content, cast to CountryDetector.Info;
        // the offset is widened to long.
        Warmup warmup = CountryDetector.getWarmup();
        extras.setStringField(20, ((CountryDetector.Info) warmup.content).countryCode);
        extras.setStringField(21, ((CountryDetector.Info) warmup.content).regionCode);
        extras.setLong(22, 1, (long) ((CountryDetector.Info) warmup.content).offset);
        extras.setStringField(23, ((CountryDetector.Info) warmup.content).source);
        extras.setStringField(27, CoroutineUtils.orEmpty(BrandingLoader.getChannelId()));
        // The silent-update flag is true only when the branding cache holds a value that has it
        // enabled.
        extras.setBoolean(28, 1, BrandingLoader.brandingCache.get() != null && BrandingLoader.brandingCache.get().silentUpdateEnabled);
        extras.setLong(29, 1, FeatureTracker.INSTANCE.sessionManager.sessionTimeout);
        // The merge message is created even when no attribution follows, so field 33 is present
        // after every call.
        TaggedMessage merge = (CompositeMergeEntry) config.getField(33);
        if (merge == null) {
            config.setField(33, 1, factory.createMerge());
            merge = (CompositeMergeEntry) config.getField(33);
        }
        // Attribution fields are filled only after the tracker's session has started, using values
        // from its conversion data.
        if (AppsFlyerTracker.sessionStarted) {
            AttributionInfo attribution = (AttributionInfo) merge.getField(0);
            if (attribution == null) {
                merge.setField(0, 1, factory.createAttribution());
                attribution = (AttributionInfo) merge.getField(0);
            }
            attribution.setStringField(1, AppsFlyerTracker.conversionData.values.get("media_source"));
            attribution.setStringField(2, AppsFlyerTracker.conversionData.getCampaign());
            attribution.setStringField(0, AppsFlyerTracker.conversionData.values.get("af_status"));
            attribution.setStringField(3, AppsFlyerTracker.conversionData.values.get("af_siteid"));
        }
        // getMasterSyncAutomatically can throw SecurityException. The catch then leaves field 38
        // unset instead of failing the whole request.
        try {
            TaggedMessage sync = factory.createSyncMessage();
            sync.setBoolean(2, 1, ContentResolver.getMasterSyncAutomatically());
            config.setField(38, 1, sync);
        } catch (SecurityException e) {
        }
    }

    /**
     * Packs the UUID's two 64-bit halves big-endian into 16 bytes and Base64-encodes them without
     * line breaks. 16 bytes give 24 characters, the last two being padding.
     */
    public static String createRandomId() {
        UUID uuid = UUID.randomUUID();
        return Base64.encodeToString(ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array(), Base64.NO_WRAP);
    }

    /**
     * Starts the new loader before returning it, mirroring the static initializer.
     */
    public static LazyTask<SimInfo> createInfoCache() {
        SimInfoLoader simLoader = new SimInfoLoader();
        LazyTask.startAsync(simLoader);
        return simLoader;
    }

    public static class NetworkChangeListener implements DownloadPrefs.Listener {
        public NetworkChangeListener() {
        }

        @Override
        public void onNetworkChanged(DownloadPrefs.NetworkStateEvent info) {
            // Only connect events trigger a refresh; disconnects leave the current SIM task in
            // place.
            if (info.isConnected()) {
                StatsReporter.refreshInfo();
            }
        }
    }

    public static class MemoryInfo {
        public long cpuCount;
        public long maxFreq;
        public long minFreq;

        public MemoryInfo() {
        }
    }

    /**
     * Filled by SimInfoLoader. populateRequest writes each non-null field to its own extras
     * number.
     */
    public static class SimInfo {
        public String countryIso;
        public String gaid;
        public String operatorCode;
        public String simCode;
        public String simOperatorName;

        public SimInfo() {
        }
    }
}
