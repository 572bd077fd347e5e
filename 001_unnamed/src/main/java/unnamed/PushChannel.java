/*
 * Catalogue of push channels, each pairing a numeric channel id with a factory for its Warmup
 * handler. getChannel returns the shared instance for a channel through Warmup.getOrCreate, keyed
 * by the enum constant. It rejects channels whose factory is WarmupHelper.NONE.
 */
package unnamed;

import com.opera.android.PushedNotifications;

public enum PushChannel {
	// Channels given WarmupHelper.NONE have no factory and are not registered automatically.
	UNKNOWN(-1, WarmupHelper.NONE), SERVICES_TOOLBAR(0, WarmupHelper.NONE), CAMPAIGN(4, WarmupHelper.NONE), PUSHED_SEARCH_ENGINES(2, WarmupHelper.NONE),
	TRAFFIC_ROUTING(17, WarmupHelper.NONE), PUSHED_SDSE(18, WarmupHelper.NONE), CLIENT_UPDATE(31, PushedNotifications::new),
	OFFROAD_BLACK_LIST(36, WarmupHelper.NONE), CLIENT_NETWORK_PROBE(37, WarmupHelper.NONE), CLIENT_INFO_REQUIRED(38, WarmupHelper.NONE),
	TURBO_ROUTING(39, WarmupHelper.NONE), TRAFFIC_ROUTING_NEW(41, WarmupHelper.NONE), RICH_MEDIA_ADS(42, WarmupHelper.NONE),
	THIRD_PARTY_TOOLS_CONFIG(43, ThirdPartyToolsSetting::new), SYNC_COLOR_LUT(44, ColorLutSyncType::new),
	FACEBOOK_COOKIES(46, WarmupHelper.NONE), CATEGORIZED_SEARCH_ENGINES(48, WarmupHelper.NONE), AB_TESTING(50, AbTesting::new),
	LANG_LIST(51, WarmupHelper.NONE), RECOMMENDED_SETTINGS(52, RecommendedSettings::new), HOME_PAGE_CARDS(53, WarmupHelper.NONE),
	FOR_YOUR_INFORMATION(54, CountryDetector::new), SMART_COMPRESSION(55, WarmupHelper.NONE),
	PAGE_LOAD_STATS(56, ErrorCodeMap::new), CLIENT_UPDATE_V2(57, ClientUpdateConfig::new),
	ADBLOCK_LIST(58, RulesSource::new), UPDATE_INFO(60, UpdateInfoConfig::new), HTTP_COOKIES_SYNC(64, WarmupHelper.NONE),
	ANDROID_INTENT_BLACKLIST(71, UriIntentBlacklistPersister::new), MEDIA_LINKS(73, MediaLinksConfig::new),
	PREDEFINED_SUGGESTIONS(74, PredefinedSuggestionsParser::new), MINI_SETTINGS(75, MiniSettingsConfig::new), INAPP_DOMAIN_MAP(77, InAppDomainMap::new),
	NEWS_SOURCES(79, NewsSourcesConfig::new);

	/**
	 * The numeric id of the channel. UNKNOWN uses -1, and it is also the number quoted in the
	 * getChannel error message.
	 */
	public final int channelId;
	/**
	 * Either a constructor reference or the WarmupHelper.NONE sentinel, which getChannel compares
	 * by identity.
	 */
	public final Warmup.Provider factory;

	PushChannel(int i, Warmup.Provider warmupFactory) {
		channelId = i;
		factory = warmupFactory;
	}

	@SuppressWarnings("unchecked")
	public <T extends Warmup<?>> T getChannel() {
		// Channels without a factory throw here instead of creating anything.
		if (factory == WarmupHelper.NONE) throw new IllegalStateException(BuilderUtil.newBuilderStr("This channel is not registered automatically, use your own instance: ").append(channelId).toString());
		// The cast is unchecked. If the caller's type does not match the object the factory built,
		// a ClassCastException is raised where the result is used.
		return (T) Warmup.getOrCreate(this, factory);
	}
}
