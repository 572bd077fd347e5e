/*
 * Keeps the browser's user settings in a SharedPreferences store. A Bundle holds a fallback for
 * each key, and the typed getters use it when a key has no stored value. The constructor fills
 * those defaults and upgrades older stored formats up to SETTINGS_VERSION. It also records
 * first-run data such as the installation id, staging all of this on one editor that is applied
 * once at the end. The int, long and string setters write through openEditor and post a
 * SettingChangedEvent only when the value they read back changes. Enum settings are stored as
 * ordinals, and paired keys let an explicit user choice override a default flag.
 */
package com.opera.android.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.opera.android.analytics.FeatureTracker;
import com.opera.android.VersionChangeEvent;
import com.opera.android.browser.SmartCompressionManager;
import com.opera.mini.nativc.R;

import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppServices;
import unnamed.CoroutineUtils;
import unnamed.BuilderUtil;
import unnamed.DeviceUtils;
import unnamed.DownloadRequest;
import unnamed.EventBus;
import unnamed.FeedId;
import unnamed.FileCopier;
import unnamed.MainThreadUtils;
import unnamed.NonNullAnnotation;
import unnamed.PackageUtils;
import unnamed.PrefCategory;
import unnamed.SessionTracker;

public class SettingsManager {
	
	
	/**
	 * Keys for the notification toggles; the static block fills in exactly two entries.
	 */
	public static final Set<String> notificationSettingKeys = new HashSet<>(2);
	/**
	 * Keys whose stored format the 4 to 5 upgrade in the constructor rewrites. getSettingSet reads
	 * these keys back as JSON arrays.
	 */
	public static final String[] listSettingKeys;

	public final SharedPreferences preferences = AppServices.getPreferences(
			PrefCategory.SETTINGS);
	/**
	 * Fallback values looked up by the typed getters when preferences hold nothing for a key. A
	 * key missing here falls back to 0, 0L, 0f or "" in those getters.
	 */
	public final Bundle defaults = new Bundle();
	
	/**
	 * The version code stored before this process ran. It is captured once in the constructor and
	 * never refreshed, so 0 means first run for the whole process lifetime.
	 */
	public int previousVersionCode;
	
	public String versionName;
	
	/**
	 * Held only in memory and never persisted. While true, getCompressionMode reports
	 * NO_COMPRESSION whatever is stored.
	 */
	public boolean compressionOverride;
	
	public SettingsManager() {
		boolean saveChanges = false;
		defaults.putInt("eula_privacy_accepted", 0);
		defaults.putInt("install_fragment_shown", 0);
		defaults.putInt("version_code", 0);
		defaults.putString("version_name", "");
		// Enum defaults are stored as ordinals, so reordering any enum's constants changes what
		// existing saved values mean.
		defaults.putInt("app_layout", (DeviceUtils.isTabletLayout()
				? AppLayout.TABLET : AppLayout.CLASSIC).ordinal());
		defaults.putInt("app_theme", AppTheme.RED.ordinal());
		defaults.putInt("compression", CompressionType.AUTO.ordinal());
		defaults.putInt("compression_enabled", 1);
		defaults.putInt("accept_cookies", AcceptCookies.ENABLED.ordinal());
		defaults.putInt("geolocation", 1);
		defaults.putInt("javascript", 1);
		defaults.putInt("image_mode", ImageMode.HIGH.ordinal());
		defaults.putInt("image_mode_turbo", ImageModeTurbo.HIGH.ordinal());
		defaults.putInt("user_agent", UserAgentMode.MOBILE.ordinal());
		defaults.putInt("block_popups", 1);
		defaults.putInt("tab_disposition", TabDisposition.BACKGROUND.ordinal());
		defaults.putString("install_referrer", "");
		defaults.putString("dist_install_referrer", "");
		defaults.putInt("text_wrap", 1);
		defaults.putStringArray("geolocation_allow_list", null);
		defaults.putStringArray("geolocation_deny_list", null);
		defaults.putStringArray("user_media_allow_list", null);
		defaults.putStringArray("user_media_deny_list", null);
		defaults.putStringArray("discover_removed_category_list", null);
		defaults.putInt("file_browser_sort", 0);
		defaults.putInt("night_mode", 0);
		defaults.putInt("night_mode_sunset", 0);
		defaults.putFloat("night_mode_brightness", 0.4f);
		defaults.putInt("night_mode_ask_on_resume", 0);
		defaults.putString("installation_id", "");
		defaults.putInt("push_content_succeeded", 0);
		defaults.putLong("push_content_update_time", 0L);
		defaults.putInt("downloads_disposition", DownloadsDisposition.BACKGROUND.ordinal());
		defaults.putInt("downloads_confirm_all", 1);
		defaults.putString("downloads_location", getDefaultDownloadsPath());
		defaults.putInt("downloads_concurrent_count", 1);
		defaults.putInt("downloads_notify_paused", 1);
		defaults.putInt("obml_text_size", ObmlTextSize.MEDIUM.ordinal());
		defaults.putInt("obml_single_column_view", 0);
		defaults.putInt("obml_protocol", 1);
		defaults.putString("ignored_unknown_protocol_errors", ":");
		defaults.putInt("fullscreen", (DeviceUtils.isSmallScreen()
				? Fullscreen.ENABLED_WITH_STATUS_BAR : Fullscreen.DISABLED).ordinal());
		defaults.putInt("start_page_tabs",
				(DeviceUtils.isLargePhone() ? StartPageTabs.SPEED_DIAL_ONLY : StartPageTabs.ALL)
						.ordinal());
		defaults.putInt("start_page_entertainment_channels", 1);
		defaults.putStringArray("data_savings_history_turbo", null);
		defaults.putStringArray("data_savings_history", null);
		defaults.putInt("ga_usage_statistics",
				GaUsageStatistics.ENABLED.ordinal());
		defaults.putInt("feeds", Feeds.DISABLED.ordinal());
		defaults.putInt("beta_startup_dialog_shown", 0);
		defaults.putInt("opera_notifications", 1);
		defaults.putInt("default_news_notifications", 1);
		defaults.putInt("save_passwords", 1);
		defaults.putInt("turbo_on_wifi", 1);
		defaults.putInt("https_compression", 1);
		defaults.putInt("default_ad_blocking", 0);
		defaults.putInt("default_acceptable_ads", 0);
		defaults.putInt("default_amazon_assistant", 0);
		defaults.putInt("reader_mode", ReaderMode.AUTO.ordinal());
		defaults.putInt("default_se_override",
				OverriddenDefaultSearchEngine.NONE.ordinal());
		// A null string default reads back as "" through getStringSetting.
		defaults.putString("recommendations_language_region", null);
		// Reads the stored code through getIntSetting, which works here because the version_code
		// default was already put above.
		int savedVersionCode = getVersionCode();
		previousVersionCode = savedVersionCode;
		defaults.putInt("pending_initial_savings_reset", savedVersionCode == 0 ? 1 : 0);
		defaults.putInt("allow_opera_news_poking", 0);
		defaults.putInt("cm_rollback_performed", 0);
		defaults.putInt("ads_location_sharing", 0);

		SharedPreferences.Editor editor = preferences.edit();

		// Upgrade steps read from preferences, not from the editor, so each check sees the values
		// as stored before this run. Edits only land at the apply below. Any difference from
		// SETTINGS_VERSION triggers the rewrite, but the steps run only for lower values. For
		// example, a stored 9 is rewritten to 7 with no step applied.
		final int settingsVersion = preferences.getInt(VERSION_KEY, 0);
		if (settingsVersion != SETTINGS_VERSION) {
			saveChanges = true;
			editor.putInt(VERSION_KEY, SETTINGS_VERSION);

			// upgrading settings
			// version 3  ->  4
			if (settingsVersion < 4) {
				// On low-density screens a stored SMALL text size is dropped so the MEDIUM default
				// applies again.
				if (isLowDensity()
				    && preferences.contains("obml_text_size")
				    && getObmlTextSize() == ObmlTextSize.SMALL) {
					editor.remove("obml_text_size");
				}
			}

			// version 4  ->  5
			// Change format for lists
			if (settingsVersion < 5) {
				// Each old value is a serialized Set in one string. An empty string, unreadable
				// data or a missing class all yield null, which is then written through
				// putStringSet.
				for (String key : listSettingKeys) {
					Set<String> value;
					try {
						String old = preferences.getString(key, "");
						if (old.length() > 0) {
							value = (Set<String>) CoroutineUtils.deserialize(old);
						} else {
							value = null;
						}
					} catch (IOException e) {
						Log.e(SETTINGS_LOG_TAG, e.getMessage());
						value = null;
					} catch (ClassNotFoundException e) {
						Log.e(SETTINGS_LOG_TAG, e.getMessage());
						value = null;
					}
					CoroutineUtils.putStringSet(editor, key, value);
				}
			}

			// version 5  ->  6
			if (settingsVersion < 6 && preferences.contains("opera_notifications")
			    && preferences.getInt("opera_notifications", 0) == 0) {
				editor.putInt("news_notifications", 0);
			}

			// version 6  ->  7
			if (settingsVersion < 7) {
				// Converts the old 0/1 flag to a ReaderMode ordinal. A stored 1 becomes ENABLED
				// and anything else becomes DISABLED.
				if (preferences.contains(DEPRECATED_READER_MODE_BY_DEFAULT)) {
					editor.putInt("reader_mode",
							preferences.getInt(DEPRECATED_READER_MODE_BY_DEFAULT, 0) == 1 ?
									ReaderMode.ENABLED.ordinal() : ReaderMode.DISABLED.ordinal()
					).remove(DEPRECATED_READER_MODE_BY_DEFAULT);
				}

				if (preferences.contains(DEPRECATED_TURBO_AD_BLOCKING)) {
					int obmlAdBlocking = preferences.getInt("obml_ad_blocking", 0);
					int turboAdBlocking = preferences.getInt(DEPRECATED_TURBO_AD_BLOCKING, 0);
					// Merges the two ad-blocking flags. For example, obml 0 and turbo 1 sum to 1,
					// so blocking is stored as 1, and only 0 plus 0 stays 0.
					int adBlocking = obmlAdBlocking + turboAdBlocking == 0 ? 0 : 1;
					editor.putInt("obml_ad_blocking", adBlocking)
							.remove(DEPRECATED_TURBO_AD_BLOCKING);
				}

				// The retired first layout constant is mapped to CLASSIC. getLayout reads the
				// stored ordinal, so a saved 0 matches here.
				if (getLayout() == AppLayout.PHONE_DEPRECATED) {
					editor.putInt("app_layout", AppLayout.CLASSIC.ordinal());
				}
			}
		}

		versionName = getStringSetting("version_name");
		if (TextUtils.isEmpty(versionName)) {
			// With no stored name, it first asks the package manager for the named package's
			// versionName.
			PackageInfo packageInfo = PackageUtils.getPackageInfo2(
					AppServices.appContext, "com.opera.mini.nativc.android");
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
			} else {
				// With no package info, the name is derived from the old code's leading digits.
				// For example, 91234 becomes "9" and 10500 becomes "10", while 1000 stays "1000".
				// It stays empty on first run, when the code is 0.
				int code = previousVersionCode;
				if (code != 0) {
					versionName = String.valueOf(code);
					if (versionName.startsWith("8")) {
						versionName = "8";
					} else if (versionName.startsWith("9")) {
						versionName = "9";
					} else if (versionName.startsWith("10")) {
						versionName = "10";
					}
				}
			}
		}

		// Generated only once; saveChanges makes sure the apply below persists it.
		if (TextUtils.isEmpty(getInstallationId())) {
			saveChanges = true;
			editor.putString("installation_id", generateInstallationId());
		}

		// The first-installed version is written only on first run, so it keeps the version the
		// install started with.
		if (previousVersionCode == 0) {
			saveChanges = true;
			editor.putString("settings_first_app_version", "47.0.2254.146543");
		}

		// The editor is applied only when a step above changed something, so an up-to-date install
		// writes nothing.
		if (saveChanges) {
			editor.apply();
		}

		// Runs the SessionTracker flag call on the main thread, posting it there when the
		// constructor runs elsewhere.
		if (MainThreadUtils.isMainThread()) {
			SessionTracker.enableFlags(8388608);
		} else {
			MainThreadUtils.post(new Runnable() {
				@Override
				public void run() {
					SessionTracker.enableFlags(8388608);
				}
			});
		}
	}

	/**
	 * Every write path in this class opens its editor here, so the MainThreadUtils call happens
	 * before each edit.
	 */
	public final SharedPreferences.Editor openEditor() {
		MainThreadUtils.initialize();
		return preferences.edit();
	}

	/**
	 * A stored value wins. Otherwise the Bundle default is used, and otherwise 0.
	 */
	public int getIntSetting(String key) {
		int defVal = defaults.getInt(key, 0);
		return preferences.getInt(key, defVal);
	}

	public long getLongSetting(String key) {
		long defVal = defaults.getLong(key, 0L);
		return preferences.getLong(key, defVal);
	}

	public float getFloatSetting(String key) {
		float defVal = defaults.getFloat(key, 0f);
		return preferences.getFloat(key, defVal);
	}

	/**
	 * A missing or null default becomes "", so this never returns null unless null itself was
	 * stored.
	 */
	public String getStringSetting(String key) {
		String defVal = defaults.getString(key);
		if (defVal == null) {
			defVal = "";
		}
		return preferences.getString(key, defVal);
	}

	public void setIntSetting(String key, int value) {
		// The old value includes defaults. Storing a value equal to the unset default therefore
		// writes the key but posts no event.
		int oldValue = getIntSetting(key);

		SharedPreferences.Editor editor = openEditor();
		editor.putInt(key, value);
		editor.apply();

		// SharedPreferences apply updates the in-memory values at once, so readers called after
		// this see the new value even before the disk write ends.
		if (value != oldValue) {
			EventBus.post(new SettingChangedEvent(key, Integer.toString(value)));
		}
	}

	public void setLongSetting(String key, long value) {
		long oldValue = getLongSetting(key);

		SharedPreferences.Editor editor = openEditor();
		editor.putLong(key, value);
		editor.apply();

		if (value != oldValue) {
			EventBus.post(new SettingChangedEvent(key, Long.toString(value)));
		}
	}

	public void setStringSetting(String key, String value) {
		String oldValue = getStringSetting(key);

		SharedPreferences.Editor editor = openEditor();
		editor.putString(key, value);
		editor.apply();

		// TextUtils.equals treats two nulls as equal, so null to null posts nothing.
		if (!TextUtils.equals(value, oldValue)) {
			EventBus.post(new SettingChangedEvent(key, value));
		}
	}

	/**
	 * Returns the parsed stored set if it is present and valid JSON; a stored "[]" gives an empty
	 * set, not the default. Corrupt JSON or no stored value falls back to the default array. The
	 * result is null only when there is no default and nullIfDefaultUnset is true; otherwise it is
	 * an empty or default-filled set.
	 */
	public final Set<String> getSettingSet(String key, boolean nullIfDefaultUnset) {
		String jsonSet = preferences.getString(key, null);
		Set<String> set = null;
		try {
			if (jsonSet != null) {
				JSONArray jsonArray = new JSONArray(jsonSet);
				set = new HashSet<String>();
				// Iterating backwards does not affect the result, since a HashSet keeps no order.
				for (int i = jsonArray.length(); i > 0;) {
					set.add(jsonArray.getString(--i));
				}
			}
		} catch (JSONException e) {
			// saved setting set corrupted
			set = null;
		}
		if (set != null) {
			return set;
		}
		String[] defStrings = defaults.getStringArray(key);
		if (defStrings == null && nullIfDefaultUnset) {
			return null;
		}
		set = new HashSet<String>();
		if (defStrings != null) {
			for (String s : defStrings) {
				set.add(s);
			}
		}
		return set;
	}

	public Set<String> getStringSet(String key) {
		return getSettingSet(key, false);
	}

	/**
	 * Always posts an event, even with no change, except for the two data savings history keys. A
	 * null value posts a null string.
	 */
	public void setStringSet(String key, Set<String> value) {
		CoroutineUtils.putStringSet(openEditor(), key, value).apply();
		if (!"data_savings_history".equals(key)
		    && !"data_savings_history_turbo".equals(key)) {
			EventBus.post(new SettingChangedEvent(key,
					value == null ? null : TextUtils.join(",", value)));
		}
	}

	public void setDownloadsLocation(DownloadRequest dir) {
		// Stores the URI string, while the default holds a plain absolute path.
		// getDownloadsLocation passes either form to DownloadRequest.fromString.
		setStringSetting("downloads_location", dir.getFileUri().toString());
	}

	public void setRecommendationsLanguageRegion(FeedId feedId) {
		// Stored as language and country joined by a colon, for example "en:US".
		setStringSetting("recommendations_language_region",
				feedId.language + ":" + feedId.country);
	}

	/**
	 * Posts no event, so callers that need listeners notified must post one themselves.
	 */
	public final void removeSetting(String key) {
		SharedPreferences.Editor editor = openEditor();
		editor.remove(key);
		editor.apply();
	}

	public boolean isSettingEnabled(String key) {
		return getIntSetting(key) != 0;
	}

	/**
	 * Writes the choice under oldKey and returns early when oldKey's value already matches. newKey
	 * also gets an event when it holds no stored value, because isFlagEnabled then falls back to
	 * oldKey and its effective value changed too.
	 */
	public final void setSettingPair(String newKey, String oldKey, boolean enabled) {
		if (isSettingEnabled(oldKey) == enabled) {
			return;
		}

		SharedPreferences.Editor editor = openEditor();
		editor.putInt(oldKey, enabled ? 1 : 0);
		editor.apply();

		String value = enabled ? "1" : "0";
		EventBus.post(new SettingChangedEvent(oldKey, value));
		if (!preferences.contains(newKey)) {
			EventBus.post(new SettingChangedEvent(newKey, value));
		}
	}

	/**
	 * Both keys are cleared and both events are posted with an empty value, whether or not
	 * anything was stored.
	 */
	public final void removeSettingPair(String newKey, String oldKey) {
		openEditor().remove(newKey).remove(oldKey).apply();
		EventBus.post(new SettingChangedEvent(newKey, ""));
		EventBus.post(new SettingChangedEvent(oldKey, ""));
	}

	/**
	 * Compares against the effective flag, so explicitly storing the same value that the default
	 * already gave posts nothing.
	 */
	public final void setFlagWithDefault(String newKey, String oldKey, boolean enabled) {
		int wasEnabled = isFlagEnabled(newKey, oldKey) ? 1 : 0;
		SharedPreferences.Editor editor = openEditor();
		editor.putInt(newKey, enabled ? 1 : 0);
		editor.apply();
		int current = enabled ? 1 : 0;
		if (wasEnabled != current) {
			EventBus.post(new SettingChangedEvent(newKey, current != 0 ? "1" : "0"));
		}
	}

	/**
	 * A stored 0 or 1 under newKey decides. The -1 sentinel for a missing key, or any other stored
	 * number, defers to oldKey and its Bundle default. For example, unset obml_ad_blocking reads
	 * default_ad_blocking, whose default is 0, so the result is false.
	 */
	public final boolean isFlagEnabled(String newKey, String oldKey) {
		int newVal = preferences.getInt(newKey, -1);
		switch (newVal) {
		case 0:
			return false;
		case 1:
			return true;
		default:
			return isSettingEnabled(oldKey);
		}
	}

	public boolean isNightMode() {
		return isSettingEnabled("night_mode");
	}

	public float getNightModeBrightness() {
		return getFloatSetting("night_mode_brightness");
	}

	public boolean isGeolocationEnabled() {
		return isSettingEnabled("geolocation");
	}

	public boolean isJavascriptEnabled() {
		return isSettingEnabled("javascript");
	}

	// No setting blocks the page script injection yet.
	public boolean isInjectionBlocked() {
		return false;
	}

	public boolean isFileBrowserSorted() {
		return getIntSetting("file_browser_sort") != 0;
	}

	public boolean isFeedsInSpeedDial() {
		return getIntSetting("feeds") == Feeds.SHOW_IN_SPEED_DIAL.ordinal();
	}

	public boolean isNightModeSunset() {
		return isSettingEnabled("night_mode_sunset");
	}

	public boolean isHttpsCompression() {
		return isSettingEnabled("https_compression");
	}

	public boolean isOperaNotificationsEnabled() {
		return isSettingEnabled("opera_notifications");
	}

	/**
	 * News notifications also need the start page to show all tabs, so SPEED_DIAL_ONLY turns them
	 * off regardless of the flag.
	 */
	public boolean isNewsNotificationsEnabled() {
		return isFlagEnabled("news_notifications",
				"default_news_notifications") && getStartPageTabs() == StartPageTabs.ALL;
	}

	public boolean isAdBlocking() {
		return isFlagEnabled("obml_ad_blocking",
				"default_ad_blocking");
	}

	public boolean isAcceptableAds() {
		return isFlagEnabled("acceptable_ads",
				"default_acceptable_ads");
	}

	public void setAdBlocking(boolean enabled) {
		setFlagWithDefault("obml_ad_blocking", "default_ad_blocking", enabled);
	}

	public boolean isSavePasswords() {
		return isSettingEnabled("save_passwords");
	}

	public boolean isTabBarAtBottom() {
		return isSettingEnabled("tab_bar_at_bottom");
	}

	public boolean shouldReopenLastPage() {
		return isSettingEnabled("reopen_last_page");
	}

	public boolean shouldSendFullUrl() {
		return isSettingEnabled("send_full_url");
	}

	public boolean isFirstRun() {
		return previousVersionCode == 0;
	}

	public String getFirstAppVersion() {
		return getStringSetting("settings_first_app_version");
	}

	public int getVersionCode() {
		return getIntSetting("version_code");
	}

	/**
	 * The version of the stored settings, which the upgrade steps in the constructor raise.
	 */
	public int getVersion() {
		return preferences.getInt(VERSION_KEY, 0);
	}

	/**
	 * Whether the app came with the device's system image.
	 */
	public boolean isPreinstalled() {
		return (AppServices.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * How many sessions the user has started, as the session manager counts them.
	 */
	public int getSessionCount() {
		return FeatureTracker.INSTANCE.sessionManager.getSessionCount();
	}

	public boolean isAppUpdated() {
		// True only after a first run, when the stored code differs from the installed package's
		// code, that is, before updateVersion stores the new code.
		return !isFirstRun() && getVersionCode() != PackageUtils.getOwnVersionCode(
				AppServices.appContext);
	}

	public StartPageTabs getStartPageTabs() {
		// Indexes values() by the stored ordinal, so the stored int must be a valid index for the
		// enum.
		return StartPageTabs.values()[getIntSetting("start_page_tabs")];
	}

	public Fullscreen getFullscreen() {
		return Fullscreen.values()[getIntSetting("fullscreen")];
	}

	public AppLayout getLayout() {
		return AppLayout.values()[getIntSetting("app_layout")];
	}

	public boolean isClassicLayout() {
		return getLayout() == AppLayout.CLASSIC;
	}

	public boolean isTabletLayout() {
		return getLayout() == AppLayout.TABLET;
	}

	/**
	 * Requires the tablet layout setting and a display larger than the DeviceUtils threshold.
	 */
	public boolean isTabletOptimized() {
		if (isTabletLayout()) {
			DeviceUtils.initDisplay();
			return DeviceUtils.isLargeTablet(DeviceUtils.tabletThresholdInches);
		}
		return false;
	}

	public AppTheme getTheme() {
		return AppTheme.values()[getIntSetting("app_theme")];
	}

	/**
	 * Passing null clears the stored theme so the RED default applies. An event is posted only if
	 * the effective theme actually changed.
	 */
	public void setAppTheme(AppTheme appTheme) {
		if (appTheme == null) {
			AppTheme old = getTheme();
			removeSetting("app_theme");
			if (getTheme() != old) {
				EventBus.post(
						new SettingChangedEvent("app_theme", getTheme().toString()));
			}
		} else {
			setIntSetting("app_theme", appTheme.ordinal());
		}
	}

	public ReaderMode getReaderMode() {
		return ReaderMode.values()[getIntSetting("reader_mode")];
	}

	public void setReaderMode(ReaderMode readerMode) {
		setIntSetting("reader_mode", readerMode.ordinal());
	}

	public UserAgentMode getUserAgent() {
		int val = getIntSetting("user_agent");
		// A MOBILE setting is reported as TABLET on large phones.
		return val == UserAgentMode.MOBILE.ordinal() && DeviceUtils.isLargePhone()
				? UserAgentMode.TABLET : UserAgentMode.values()[val];
	}

	public PersonalizedAds getPersonalizedAds() {
		return PersonalizedAds.values()[getIntSetting("personalized_ads")];
	}

	public void setPersonalizedAds(PersonalizedAds personalizedAds) {
		setIntSetting("personalized_ads", personalizedAds.ordinal());
	}

	public AcceptCookies getAcceptCookies() {
		return AcceptCookies.values()[getIntSetting("accept_cookies")];
	}

	/**
	 * The override or a stored compression_enabled of 0 gives NO_COMPRESSION; otherwise the stored
	 * CompressionType picks the mode.
	 */
	public CompressionMode getCompressionMode() {
		boolean compressionEnabled = !compressionOverride &&
				getIntSetting("compression_enabled") != 0;
		if (!compressionEnabled) {
			return CompressionMode.NO_COMPRESSION;
		}
		CompressionType compressionType = CompressionType.values()[getIntSetting("compression")];
		switch (compressionType) {
		case TURBO:
			return CompressionMode.TURBO;
		case OBML:
			return CompressionMode.OBML;
		case AUTO:
			// The server rules are checked only when the user never stored either compression key.
			// If the cached rule set defaults to no compression and has no rules or suffix rules,
			// AUTO is reported as NO_COMPRESSION.
			if (!preferences.contains("compression")
			    && !preferences.contains("compression_enabled")) {
				SmartCompressionManager.RuleSet ruleSet = (SmartCompressionManager.RuleSet)
						AppServices.getSmartCompressionManager().rulesCache.getContentSafely();
				if (ruleSet.defaultRule.mode == CompressionMode.NO_COMPRESSION
				    && ruleSet.rules.isEmpty() && ruleSet.suffixRules.isEmpty()) {
					return CompressionMode.NO_COMPRESSION;
				}
			}
			return CompressionMode.AUTO;
		default:
			// can not reach here
			break;
		}
		return null;
	}

	/**
	 * True until setSearchEngineDontAsk stores 1 under that engine's key.
	 */
	public boolean shouldAskSearchEngine(OverriddenDefaultSearchEngine searchEngine) {
		return !isSettingEnabled(
				OverriddenDefaultSearchEngine.getDefaultSearchEngineKey(searchEngine));
	}

	/**
	 * The override is cleared first, which may post its own compression_mode event, and then the
	 * mode is stored.
	 */
	public void setCompressionMode(CompressionMode mode) {
		setCompressionOverride(false);
		applyCompressionMode(mode);
	}

	public void setCompressionOverride(boolean compressionOverride) {
		if (compressionOverride == this.compressionOverride) {
			return;
		}
		// The mode is captured before the flag flips. When turning the override on,
		// applyCompressionMode then sees NO_COMPRESSION before and after, so it posts nothing. The
		// single event comes from the notify call below, and only if the earlier mode was not
		// NO_COMPRESSION.
		CompressionMode previousMode = getCompressionMode();
		this.compressionOverride = compressionOverride;
		if (this.compressionOverride) {
			applyCompressionMode(CompressionMode.AUTO);
		}
		notifyCompressionChanged(previousMode);
	}

	/**
	 * Besides the compression_mode event, each setIntSetting call can post its own per-key event.
	 */
	public final void applyCompressionMode(CompressionMode compressionMode) {
		CompressionMode previousMode = getCompressionMode();
		switch (compressionMode) {
		case TURBO:
			setIntSetting("compression", CompressionType.TURBO.ordinal());
			setIntSetting("compression_enabled", 1);
			break;
		case OBML:
			setIntSetting("compression", CompressionType.OBML.ordinal());
			setIntSetting("compression_enabled", 1);
			break;
		case AUTO:
			setIntSetting("compression", CompressionType.AUTO.ordinal());
			setIntSetting("compression_enabled", 1);
			break;
		// Only the enabled flag is cleared, so the stored CompressionType survives and comes back
		// when compression is turned on again.
		case NO_COMPRESSION:
			setIntSetting("compression_enabled", 0);
			break;
		}
		notifyCompressionChanged(previousMode);
	}

	/**
	 * compression_mode is an event name only and is never a stored key. It is posted when the
	 * effective mode differs from previousMode.
	 */
	public void notifyCompressionChanged(CompressionMode previousMode) {
		CompressionMode newMode = getCompressionMode();
		if (newMode != previousMode) {
			EventBus.post(new SettingChangedEvent("compression_mode", newMode.toString()));
		}
	}

	public boolean isDownloadsForeground() {
		DownloadsDisposition disposition =
				DownloadsDisposition.values()[getIntSetting("downloads_disposition")];
		return disposition == DownloadsDisposition.FOREGROUND;
	}

	public TabDisposition getTabDisposition() {
		return TabDisposition.values()[getIntSetting("tab_disposition")];
	}

	public DownloadRequest getDownloadsLocation() {
		return DownloadRequest.fromString(getStringSetting("downloads_location"));
	}

	public ObmlTextSize getObmlTextSize() {
		return ObmlTextSize.values()[getIntSetting("obml_text_size")];
	}

	public String getInstallationId() {
		return getStringSetting("installation_id");
	}

	public void setInstallReferrer(String referrer) {
		if (referrer != null) {
			setStringSetting("install_referrer", referrer);
		}
	}

	public void setDistInstallReferrer(String referrer) {
		if (referrer != null) {
			setStringSetting("dist_install_referrer", referrer);
		}
	}

	public int getImageModeTurboValue() {
		// Turbo image modes map to the ImageMode values. For example, a stored ordinal 0 is LOW,
		// which returns 2.
		return ImageModeTurbo.values()[getIntSetting("image_mode_turbo")].value;
	}

	public boolean isEntertainmentChannelsEnabled() {
		// Compares with 1 rather than with non-zero, so any other stored number counts as off.
		return getIntSetting("start_page_entertainment_channels") == 1;
	}

	public GaUsageStatistics getGaUsageStatistics() {
		return GaUsageStatistics.values()[getIntSetting("ga_usage_statistics")];
	}

	public void setAcceptCookies(AcceptCookies acceptCookies) {
		setIntSetting("accept_cookies", acceptCookies.ordinal());
	}

	public void setImageMode(ImageMode imageMode) {
		setIntSetting("image_mode", imageMode.ordinal());
	}

	public void setFeeds(Feeds feeds) {
		setIntSetting("feeds", feeds.ordinal());
	}

	public void setFullscreen(Fullscreen fullscreen) {
		setIntSetting("fullscreen", fullscreen.ordinal());
	}

	public void setStartPageTabs(StartPageTabs showSpeedDialOnly) {
		setIntSetting("start_page_tabs", showSpeedDialOnly.ordinal());
	}

	public void setGaUsageStatistics(GaUsageStatistics gaUsageStatistics) {
		setIntSetting("ga_usage_statistics", gaUsageStatistics.ordinal());
	}

	public void setDefaultSearchEngine(OverriddenDefaultSearchEngine defaultSearchEngine) {
		setIntSetting("default_se_override", defaultSearchEngine.ordinal());
	}

	public void setSearchEngineDontAsk(OverriddenDefaultSearchEngine defaultSearchEngine) {
		setIntSetting(
				OverriddenDefaultSearchEngine.getDefaultSearchEngineKey(defaultSearchEngine), 1);
	}

	public boolean isEulaPrivacyAccepted() {
		return isSettingEnabled("eula_privacy_accepted");
	}

	public boolean isAdsLocationSharing() {
		return isSettingEnabled("ads_location_sharing");
	}

	/**
	 * Descriptors
	 */

	public int[] getSettingOptionIds(String key) {
		switch (key) {
		case "image_mode":
			return new int[] {
					R.string.settings_off_button,
					R.string.settings_images_low_button,
					R.string.settings_images_medium_button,
					R.string.settings_images_high_button
			};
		case "image_mode_turbo":
			return new int[] {
					R.string.settings_images_low_button,
					R.string.settings_images_medium_button,
					R.string.settings_images_high_button
			};
		case "obml_ad_blocking":
			return new int[] {
					R.string.settings_personalized_ads_disabled_button,
					R.string.settings_personalized_ads_enabled_button
			};
		case "app_layout":
			// -1 fills the slot of the retired first layout so that the later entries line up with
			// CLASSIC and TABLET.
			return new int[] {
					-1, // default
					R.string.settings_app_layout_phone_style_button,
					R.string.settings_app_layout_tablet_style_button
			};
		case "fullscreen":
			return new int[] {
					R.string.settings_fullscreen_enabled,
					R.string.settings_fullscreen_enabled_with_status_bar,
					R.string.settings_fullscreen_disabled
			};
		case "tab_disposition":
			return new int[] {
					R.string.settings_tab_disposition_background_button,
					R.string.settings_tab_disposition_foreground_button
			};
		case "reader_mode":
			return new int[] {
					R.string.settings_reader_mode_auto,
					R.string.settings_reader_mode_enabled,
					R.string.settings_reader_mode_disabled
			};
		case "save_passwords":
		case "amazon_assistant":
			return new int[] {
					R.string.option_disabled,
					R.string.option_enabled
			};
		}
		return new int[0];
	}

	public int[] getSettingDescriptionIds(String key) {
		if (key.equals("app_layout")) {
			return new int[] {
					-1, // default
					R.string.settings_app_layout_classic_style_description,
					R.string.settings_app_layout_tablet_style_description
			};
		}
		return new int[0];
	}

	public int[] getSettingIcons(String key) {
		if (key.equals("app_layout")) {
			return new int[] {
					-1, // default
					R.drawable.layout_classic,
					R.drawable.layout_tablet
			};
		}
		return new int[0];
	}

	public int[] getSettingChoices(String key) {
		throw null;
	}

	/**
	 * For downloads_concurrent_count it returns six labels, 1 to 5 and then unlimited. Other keys
	 * map each option id to its string, and a -1 slot stays null.
	 */
	public String[] getSettingLabels(Context context, String key) {
		if (key.equals("downloads_concurrent_count")) {
			return new String[] {
					CoroutineUtils.formatInt(1),
					CoroutineUtils.formatInt(2),
					CoroutineUtils.formatInt(3),
					CoroutineUtils.formatInt(4),
					CoroutineUtils.formatInt(5),
					context.getString(R.string.downloads_concurrent_unlimited),
			};
		}
		int[] ids = getSettingOptionIds(key);
		String[] labels = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != -1) {
				labels[i] = context.getString(ids[i]);
			}
		}
		return labels;
	}

	/**
	 * Posts the event before storing the new code, so listeners still see the old version_code.
	 * isFirstRun comes from the code captured at construction.
	 */
	public void updateVersion(Context context) {
		int versionCode = PackageUtils.getOwnVersionCode(context);
		EventBus.post(
				new VersionChangeEvent(isFirstRun(), versionCode, "47.0.2254.146543"));
		setIntSetting("version_code", versionCode);
		setStringSetting("version_name", "47.0.2254.146543");
		setLongSetting("last_mini_upgrade_time", System.currentTimeMillis());
	}

	public String getDefaultDownloadsPath() {
		return FileCopier.createDownloadsDir().getAbsolutePath();
	}

	public int getPushContentSucceeded() {
		return getIntSetting("push_content_succeeded");
	}

	/**
	 * Takes the digits before the first dot. For example, "12.3" gives 12, while "12" without a
	 * dot or "abc.1" gives -1, and an empty or unset value also gives -1.
	 */
	public int getFirstAppMajorVersion() {
		String firstAppVersionName = getFirstAppVersion();
		if (TextUtils.isEmpty(firstAppVersionName)) {
			return -1;
		}
		int firstAppMajorVersionIndex = firstAppVersionName.indexOf('.');
		if (firstAppMajorVersionIndex == -1) {
			return -1;
		}

		String firstAppMajorVersionString =
				firstAppVersionName.substring(0, firstAppMajorVersionIndex);
		try {
			return Integer.parseInt(firstAppMajorVersionString);
		} catch (NumberFormatException ignore) {
			// ignore
		}
		return -1;
	}

	public static boolean isLowDensity() {
		DeviceUtils.initDisplay();
		// A screen counts as low density when the smaller of the x and y dpi is 200 or less.
		return Math.min(DeviceUtils.displayMetrics.xdpi, DeviceUtils.displayMetrics.ydpi) <= 200f;
	}

	/**
	 * Builds three two-digit lowercase hex bytes from one random int, high byte first, separated
	 * by spaces. The shift is applied before the mask. For example, 0x12ABCDEF gives "ab cd ef",
	 * and its top byte is dropped.
	 */
	public static String generateInstallationId() {
		String[] bytes = new String[3];
		int rand = new Random().nextInt();
		for (int i = 0; i < bytes.length; i++) {
			int b = rand >> (2-i) * 8 & 0xff;
			bytes[i] = String.format(Locale.US, "%02x", b);
		}
		return TextUtils.join(" ", bytes);
	}

	static {
		// NOTIFICATION_SETTINGS
		notificationSettingKeys.add("opera_notifications");
		notificationSettingKeys.add("news_notifications");

		listSettingKeys = new String[] {
				"discover_removed_category_list",
				"geolocation_allow_list",
				"geolocation_deny_list",
				"user_media_allow_list",
				"user_media_deny_list",
				"data_savings_history"
		};
	}

	private static final String DEPRECATED_READER_MODE_BY_DEFAULT = "reader_mode_by_default";
	private static final String DEPRECATED_TURBO_AD_BLOCKING = "turbo_ad_blocking";

	/**
	 * Stored without a Bundle default, so a fresh install reads 0 and runs every upgrade step
	 * once.
	 */
	private static final String VERSION_KEY = "settings_version_key";
	/**
	 * Bump when settings need conversion.
	 */
	private static final int SETTINGS_VERSION = 7;

	private static final String SETTINGS_LOG_TAG = "SettingsManager";
	
	
	/**
	 * Each engine's "don't ask" flag lives under its own key, built as "default_se_dont_ask_" plus
	 * the ordinal. For example, YANDEX uses "default_se_dont_ask_2".
	 */
	@NonNullAnnotation
	public enum OverriddenDefaultSearchEngine {
		NONE,
		GOOGLE,
		YANDEX;

		public static String getDefaultSearchEngineKey(OverriddenDefaultSearchEngine searchEngine) {
			return searchEngine.getKey();
		}

		public final String getKey() {
			return BuilderUtil.newBuilderStr("default_se_dont_ask_").append(ordinal()).toString();
		}
	}

	public enum CompressionMode {
		AUTO('a'),
		OBML('e'),
		TURBO('h'),
		NO_COMPRESSION('o');

		/**
		 * A single-letter code for each mode, one distinct letter per constant.
		 */
		public final char shortCode;

		CompressionMode(char shortCode) {
			this.shortCode = shortCode;
		}
	}

	public enum ReaderMode {
		AUTO,
		ENABLED,
		DISABLED,
	}

	public enum CompressionType {
		TURBO,
		OBML,
		AUTO,
	}

	public enum PersonalizedAds {
		DISABLED,
		ENABLED;

		public boolean isEnabled() {
			return ordinal() == ENABLED.ordinal();
		}
	}

	public enum GaUsageStatistics {
		DISABLED,
		ENABLED
	}

	public enum ObmlTextSize {
		SMALL,
		MEDIUM,
		LARGE,
		EXTRA_LARGE;
	}

	public enum Feeds {
		SHOW_IN_SPEED_DIAL, DISABLED;
	}

	public enum DownloadsDisposition {
		BACKGROUND,
		FOREGROUND;
	}

	public enum StartPageTabs {
		ALL,
		SPEED_DIAL_ONLY;
	}

	public enum Fullscreen {
		ENABLED,
		ENABLED_WITH_STATUS_BAR,
		DISABLED;
	}

	public enum AppTheme {
		RED,
		BLUE,
		GREEN,
		PURPLE,
		HOKI,
		ECLIPSE,
		DARK
	}

	public enum AppLayout {
		/**
		 * Must stay first because stored layout ordinals depend on it; the constructor upgrade
		 * maps a saved 0 to CLASSIC.
		 */
		PHONE_DEPRECATED,
		CLASSIC,
		TABLET,
	}

	public enum TabDisposition {
		BACKGROUND,
		FOREGROUND;
	}

	public enum AcceptCookies {
		DISABLED,
		ENABLED,
		ENABLED_NO_THIRD_PARTY
	}

	public enum UserAgentMode {
		MOBILE,
		DESKTOP,
		TABLET
	}

	public enum ImageModeTurbo {
		LOW(ImageMode.LOW.value),
		MEDIUM(ImageMode.MEDIUM.value),
		HIGH(ImageMode.HIGH.value);

		public final int value;

		ImageModeTurbo(int value) {
			this.value = value;
		}
	}

	public enum ImageMode {
		NO_IMAGES(1),
		LOW(2),
		MEDIUM(3),
		HIGH(4),
		RIDICULOUS(5);

		public final int value;

		ImageMode(int value) {
			this.value = value;
		}
	}
}
