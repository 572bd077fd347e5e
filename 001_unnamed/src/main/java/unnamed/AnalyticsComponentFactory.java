package unnamed;

import com.opera.android.analytics.AggroForeground;
import com.opera.android.analytics.AggroStartupDuration;

/**
 * Builds the stats messages that a report is assembled from; each call returns a new, empty
 * message.
 */
public abstract class AnalyticsComponentFactory {
    public AggroForeground createAggroForeground() {
        return new AggroForeground();
    }

    public BooleanFlagTable createAppFlags() {
        return new BooleanFlagTable();
    }

    public ConfigRecord createConfigRecord() {
        return new ConfigRecord();
    }

    public LaunchCounterRecord createLaunchRecord() {
        return new LaunchCounterRecord();
    }

    public BundleDef createBundleDef() {
        return new BundleDef();
    }

    public TypeRecord createTypeRecord() {
        return new TypeRecord();
    }

    public ConfigMessage2 createConfigMessage() {
        return new ConfigMessage2();
    }

    public ExtendedRecord createExtendedRecord() {
        return new ExtendedRecord();
    }

    public ItemCollector createItemCollector() {
        return new ItemCollector();
    }

    public ModuleDef createModuleDef() {
        return new ModuleDef();
    }

    public NetworkInfo createNetworkInfo() {
        return new NetworkInfo();
    }

    public StorageInfo createStorageInfo() {
        return new StorageInfo();
    }

    public BlobCache createBlobCache() {
        return new BlobCache();
    }

    public PackageDef createPackageDef() {
        return new PackageDef();
    }

    public DocumentHeader createDocumentHeader() {
        return new DocumentHeader();
    }

    public ExtraInfo createExtraInfo() {
        return new ExtraInfo();
    }

    public FieldSetB createFieldSetB() {
        return new FieldSetB();
    }

    public ListRecord createListRecord() {
        return new ListRecord();
    }

    public CompositeMergeEntry createMerge() {
        return new CompositeMergeEntry();
    }

    public NewsFeedSettings createNewsFeedSettings() {
        return new NewsFeedSettings();
    }

    public VersionedRecordDescriptor createVersionedRecordDescriptor() {
        return new VersionedRecordDescriptor();
    }

    /** The duration record that BuilderUtil.queryAndGet stores when a stats field has none. */
    public MergeableRecord primaryValue() {
        return new MergeableRecord();
    }

    /** The timestamp record that BuilderUtil.queryWithIndex stores. */
    public TaskTickRecord secondaryValue() {
        return new TaskTickRecord();
    }

    public DocumentRecord createDocumentRecord() {
        return new DocumentRecord();
    }

    public Metadata2 createMetadata() {
        return new Metadata2();
    }

    public Field54Message createField54Message() {
        return new Field54Message();
    }

    public Field35Message createField35Message() {
        return new Field35Message();
    }

    public MixedFieldsMessage createField40Message() {
        return new MixedFieldsMessage();
    }

    public ProtoSubMessage createSubMessage() {
        return new ProtoSubMessage();
    }

    public DeviceMessage createDeviceMessage() {
        return new DeviceMessage();
    }

    public AnnotationRef createAnnotationRef() {
        return new AnnotationRef();
    }

    public EnumRef createEnumRef() {
        return new EnumRef();
    }

    public TypeRef createTypeRef() {
        return new TypeRef();
    }

    public ProtoFlags createFlags() {
        return new ProtoFlags();
    }

    public ProtoExtras createExtras() {
        return new ProtoExtras();
    }

    public AttributionInfo createAttribution() {
        return new AttributionInfo();
    }

    public SyncMessage createSyncMessage() {
        return new SyncMessage();
    }

    public ValueRef createValueRef() {
        return new ValueRef();
    }

    public ConfigMergeRecord createConfigMergeRecord() {
        return new ConfigMergeRecord();
    }

    public BooleanPairMessage createBooleanPair() {
        return new BooleanPairMessage();
    }

    public BooleanTripleMessage createBooleanTriple() {
        return new BooleanTripleMessage();
    }

    public StringPairFields createStringPair() {
        return new StringPairFields();
    }

    public TabCountStats createTabCountStats() {
        return new TabCountStats();
    }

    public AnnotationSet createAnnotationSet() {
        return new AnnotationSet();
    }

    public AudioPlayerMessage createAudioPlayerMessage() {
        return new AudioPlayerMessage();
    }

    public BlacklistedUrl createBlacklistedUrl() {
        return new BlacklistedUrl();
    }

    public BookmarkBucket createBookmarkBucket() {
        return new BookmarkBucket();
    }

    public BooleanFlags createBooleanFlags() {
        return new BooleanFlags();
    }

    public BrowserProblemsDialog createBrowserProblemsDialog() {
        return new BrowserProblemsDialog();
    }

    public ColorRef createColorRef() {
        return new ColorRef();
    }

    public FlagSet createConnectionInfo() {
        return new FlagSet();
    }

    public FacebookBarRecord createFacebookBarRecord() {
        return new FacebookBarRecord();
    }

    public FacebookPopupRecord createFacebookPopupRecord() {
        return new FacebookPopupRecord();
    }

    public FailedPageLoad createFailedPageLoad() {
        return new FailedPageLoad();
    }

    public HistoryBucket createHistoryBucket() {
        return new HistoryBucket();
    }

    public HistoryStats createHistoryStats() {
        return new HistoryStats();
    }

    public ExtendedHistoryStats createMethodDef() {
        return new ExtendedHistoryStats();
    }

    public NetworkProbeStats createNetworkProbeStats() {
        return new NetworkProbeStats();
    }

    public NewsBarRecord createNewsBarRecord() {
        return new NewsBarRecord();
    }

    public MapRecord createNewsFeedRecord() {
        return new MapRecord();
    }

    public ChangeRecordV753 createNewsRequestRecord() {
        return new ChangeRecordV753();
    }

    public StatsMessage createNotificationClick() {
        return new StatsMessage();
    }

    public LongListRecord createNotificationRecord() {
        return new LongListRecord();
    }

    public StyleState createPageLoadTime() {
        return new StyleState();
    }

    public PollRecord createPollRecord() {
        return new PollRecord();
    }

    public PrivacySettings createPrivacySettings() {
        return new PrivacySettings();
    }

    public PushRecord createPushRecord() {
        return new PushRecord();
    }

    public ReceivedFileOpen createReceivedFileOpen() {
        return new ReceivedFileOpen();
    }

    public ShortcutOnboarding createShortcutOnboarding() {
        return new ShortcutOnboarding();
    }

    public AggroStartupDuration createStartupDuration() {
        return new AggroStartupDuration();
    }

    public Trending createTrending() {
        return new Trending();
    }

    public UrlStats createUrlStats() {
        return new UrlStats();
    }

    public VersionChangeStats createVersionChange() {
        return new VersionChangeStats();
    }

    public WelcomeOnboarding createWelcomeOnboarding() {
        return new WelcomeOnboarding();
    }

    public AdBlockOnboardingStats newAdBlockOnboardingStats() {
        return new AdBlockOnboardingStats();
    }

    public AdImageRecord newAdImageRecord() {
        return new AdImageRecord();
    }

    public AdRecord newAdRecord() {
        return new AdRecord();
    }

    public BadgeRecord newBadgeRecord() {
        return new BadgeRecord();
    }

    public BrowsingStateRecord newBrowsingStateRecord() {
        return new BrowsingStateRecord();
    }

    public DeeplinkStats newDeeplinkStats() {
        return new DeeplinkStats();
    }

    public DefaultBrowserRecord newDefaultBrowserStats() {
        return new DefaultBrowserRecord();
    }

    public DiagnosticEntry newDiagnosticEntry() {
        return new DiagnosticEntry();
    }

    public DownloadDialogStats newDownloadDialogStats() {
        return new DownloadDialogStats();
    }

    public DownloadErrorStats newDownloadErrorStats() {
        return new DownloadErrorStats();
    }

    public DownloadFailedMessage newDownloadFailedMessage() {
        return new DownloadFailedMessage();
    }

    public MessageRecord newDownloadStats() {
        return new MessageRecord();
    }

    public DownloadFailureStats newDownloadFailureStats() {
        return new DownloadFailureStats();
    }

    public DownloadStartedMessage newDownloadStartedMessage() {
        return new DownloadStartedMessage();
    }

    public DownloadsPausedStats newDownloadsPausedStats() {
        return new DownloadsPausedStats();
    }

    public ExpiredLinkDialogStats newExpiredLinkDialogStats() {
        return new ExpiredLinkDialogStats();
    }

    public FavoriteBarStats newFavoriteBarStats() {
        return new FavoriteBarStats();
    }

    public FavoriteBarSwitchStats newFavoriteBarSwitchStats() {
        return new FavoriteBarSwitchStats();
    }

    public FileHashEntry newFileHashEntry() {
        return new FileHashEntry();
    }

    public FontStats newFontCalculationStats() {
        return new FontStats();
    }

    public FreeMusicOnboardingMessage newFreeMusicOnboardingMessage() {
        return new FreeMusicOnboardingMessage();
    }

    public FreeMusicPlaybackMessage newFreeMusicPlaybackMessage() {
        return new FreeMusicPlaybackMessage();
    }

    public HighQualityMessage newHighQualityMessage() {
        return new HighQualityMessage();
    }

    public InstallDialogClosedStats newInstallDialogClosedStats() {
        return new InstallDialogClosedStats();
    }

    public MediaPlayerCounters newMediaPlayerCounters() {
        return new MediaPlayerCounters();
    }

    public ModuleRecord newModuleRecord() {
        return new ModuleRecord();
    }

    public NewsLanguageCardClickedStats newNewsLanguageCardClickedStats() {
        return new NewsLanguageCardClickedStats();
    }

    public NewsLanguageSwitchStats newNewsLanguageSwitchStats() {
        return new NewsLanguageSwitchStats();
    }

    public PlayDurationMessage newPlayDurationMessage() {
        return new PlayDurationMessage();
    }

    public PlayStartedMessage newPlayStartedMessage() {
        return new PlayStartedMessage();
    }

    public RateStats newRateStats() {
        return new RateStats();
    }

    public ReaderModeDialogStats newReaderModeDialogStats() {
        return new ReaderModeDialogStats();
    }

    public ScheduleWifiMessage newScheduleWifiMessage() {
        return new ScheduleWifiMessage();
    }

    public ItemRecord newSearchCounters() {
        return new ItemRecord();
    }

    public SelfUpdateInfo newSelfUpdateInfo() {
        return new SelfUpdateInfo();
    }

    public ListHolderMessage newSelfUpdateStats() {
        return new ListHolderMessage();
    }

    public FieldSetRecord newSessionEntry() {
        return new FieldSetRecord();
    }

    public SimpleInteractionMessage newSimpleInteractionMessage() {
        return new SimpleInteractionMessage();
    }

    public StorageNoticeMessage newStorageNoticeMessage() {
        return new StorageNoticeMessage();
    }

    public StorageSizeMessage newStorageSizeMessage() {
        return new StorageSizeMessage();
    }

    public StorageSourceMessage newStorageSourceMessage() {
        return new StorageSourceMessage();
    }

    public SwitchToReaderModeDialogStats newSwitchToReaderModeDialogStats() {
        return new SwitchToReaderModeDialogStats();
    }

    public LongPairCounter newSyncLoginProviderStats() {
        return new LongPairCounter();
    }

    public TapNewVersionStats newTapNewVersionStats() {
        return new TapNewVersionStats();
    }

    public TermsConditionsStats newTermsConditionsStats() {
        return new TermsConditionsStats();
    }

    public StringPairNode newUnknownProtocolStats() {
        return new StringPairNode();
    }

    public UnsafeDownloadsPausedStats newUnsafeDownloadsPausedStats() {
        return new UnsafeDownloadsPausedStats();
    }

    public UpdateDownloadedStats newUpdateDownloadedStats() {
        return new UpdateDownloadedStats();
    }

    public MergeableLongListRecord newYoutubeCounters() {
        return new MergeableLongListRecord();
    }

    public YoutubeRecord newYoutubeRecord() {
        return new YoutubeRecord();
    }
}
