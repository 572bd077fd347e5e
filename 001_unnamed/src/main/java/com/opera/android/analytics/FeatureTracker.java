/*
 * Counts how users reach and use each TrackedFeature, storing values in the ANALYTICS shared
 * preferences under keys made of a short prefix and the constant's name. onFeatureActivated and
 * onFeatureInteracted each read the stored interaction state, bump a count, save the current
 * session count from UserSessionManager under a second key, call the search index's log and post
 * an event on EventBus. INSTANCE gives one shared tracker.
 */
package com.opera.android.analytics;

import android.content.SharedPreferences;

import unnamed.AppServices;
import unnamed.BuilderUtil;
import unnamed.EventBus;
import unnamed.PrefCategory;
import unnamed.SearchIndexStore;

public class FeatureTracker {
    public static final FeatureTracker INSTANCE = new FeatureTracker();
    public final SharedPreferences prefs = AppServices.getPreferences(PrefCategory.ANALYTICS);
    public final UserSessionManager sessionManager = new UserSessionManager();

    /**
     * Keys use name(), not ordinal, so renaming a constant restarts its counts at 0, while
     * reordering keeps them but changes getFeatureId's numbers.
     */
    public static String getActivationCountKey(TrackedFeature feature) {
        return BuilderUtil.newBuilderStr("ft_ac_").append(feature.name()).toString();
    }

    public static String getInteractionCountKey(TrackedFeature feature) {
        return BuilderUtil.newBuilderStr("ft_ic_").append(feature.name()).toString();
    }

    public static String getInteractionStateKey(TrackedFeature feature) {
        return BuilderUtil.newBuilderStr("ft_is_").append(feature.name()).toString();
    }

    /**
     * Builds the same ft_is_ key as getInteractionStateKey; onFeatureInteracted writes the current
     * session count there, so this returns the session of the last interaction, or 0 before any.
     */
    public int getInteractionState(TrackedFeature feature) {
        return this.prefs.getInt("ft_is_" + feature.name(), 0);
    }

    /**
     * Stores the session count as it is, e.g. session 4 writes 4 under the given key; it does not
     * count up.
     */
    public final void recordSessionCount(String str) {
        int sessionCount = this.sessionManager.getSessionCount();
        BuilderUtil.putIntPref(this.prefs, str, sessionCount);
    }

    public final String getFeatureId(TrackedFeature feature) {
        int i;
        // Each ordinal maps to ordinal plus one, so FIND_IN_PAGE at ordinal 3 gives 4; the default
        // 0 is reached only by ordinals above 20, which the 21 constants never produce, so a new
        // constant needs a case here. The method returns an empty string for every feature.
        switch (feature.ordinal()) {
            default:
                i = 0;
                break;
            case 0:
                i = 1;
                break;
            case 1:
                i = 2;
                break;
            case 2:
                i = 3;
                break;
            case 3:
                i = 4;
                break;
            case 4:
                i = 5;
                break;
            case 5:
                i = 6;
                break;
            case 6:
                i = 7;
                break;
            case 7:
                i = 8;
                break;
            case 8:
                i = 9;
                break;
            case 9:
                i = 10;
                break;
            case 10:
                i = 11;
                break;
            case 11:
                i = 12;
                break;
            case 12:
                i = 13;
                break;
            case 13:
                i = 14;
                break;
            case 14:
                i = 15;
                break;
            case 15:
                i = 16;
                break;
            case 16:
                i = 17;
                break;
            case 17:
                i = 18;
                break;
            case 18:
                i = 19;
                break;
            case 19:
                i = 20;
                break;
            case 20:
                i = 21;
                break;
        }
        BuilderUtil.concatDiscardInt("ftn", i);
        return "";
    }

    public final void incrementCount(String key) {
        // Missing keys read as 0, so the first call stores 1.
        int oldCount = this.prefs.getInt(key, 0 );
        int newCount =  oldCount +1;
        BuilderUtil.putIntPref(this.prefs, key, newCount);
    }

    public void onFeatureActivated(TrackedFeature feature) {
        // Read before the writes below so it holds the value stored before this activation.
        final int oldState = getInteractionState(feature);
        incrementCount(getActivationCountKey(feature));
        // The ft_as_ key holds the session count at which the feature was last activated.
        recordSessionCount("ft_as_" + feature.name());
        SearchIndexStore searchIndex = AppServices.getSearchIndex();
        Object[] args = new Object[3];
        getFeatureId(feature);
        args[0] = "";
        args[1] = this.prefs.getInt(getActivationCountKey(feature), 0);
        args[2] = oldState;
        searchIndex.log();
        EventBus.post(new FeatureActivationEvent(feature));
    }

    public void onFeatureInteracted(TrackedFeature feature) {
        final int oldState = getInteractionState(feature);
        incrementCount(getInteractionCountKey(feature));
        // Unlike activation, this writes into the ft_is_ key that getInteractionState reads, so
        // the next call's oldState is this session count.
        recordSessionCount(getInteractionStateKey(feature));
        SearchIndexStore searchIndex = AppServices.getSearchIndex();
        Object[] args = new Object[3];
        getFeatureId(feature);
        args[0] = "";
        args[1] = this.prefs.getInt(getInteractionCountKey(feature), 0);
        args[2] = oldState;
        searchIndex.log();
        EventBus.post(new FeatureInteractionEvent(feature));
    }

    public static class FeatureActivationEvent {
        public final TrackedFeature feature;

        private FeatureActivationEvent(TrackedFeature feature) {
            this.feature = feature;
        }
    }

    public static class FeatureInteractionEvent {
        /**
         * Takes the feature but keeps no field, so subscribers learn only that some interaction
         * took place.
         */
        private FeatureInteractionEvent(TrackedFeature feature) {
        }
    }

    public enum TrackedFeature {
        CREATE_NEW_TAB,
        DATA_SAVINGS_OVERVIEW,
        DISCOVER_READ_MORE,
        FIND_IN_PAGE,
        HISTORY_VIEW,
        NIGHT_MODE_MENU,
        OMNIBAR_URL_FIELD,
        OPERA_MENU,
        PLUS_BUTTON_MENU,
        QR_CODE_READER,
        SEARCH_CATEGORY_SWITCH,
        SHARE_PAGE,
        TAB_GALLERY,
        PULL_TO_REFRESH,
        REFRESH_BUTTON,
        SYNCED_SD_BUTTON,
        OMNIBAR_SEARCH_FIELD,
        SPLIT_OMNIBAR_URL_FIELD,
        OMNIBAR_URL_FIELD_GO,
        SPLIT_OMNIBAR_URL_FIELD_GO,
        OMNIBAR_SEARCH_FIELD_GO
    }
}
