package com.opera.android.downloads.media;

import com.opera.android.browser.Browser;

import unnamed.BadgeEventType;
import unnamed.FieldDiff;
import unnamed.MediaTypeMap;
import unnamed.TabHolder;

/**
 * The media downloads statistics events.
 */
public class MediaDownloadStats {

    /**
     * Event carrying only the tab, reporting a failed media download.
     */
    public static class DownloadFailedEvent extends TabHolder {

        public DownloadFailedEvent(Browser.ViewType tab) {
            super(tab);
        }

    }

    /**
     * Event carrying only the tab, reporting a started media download.
     */
    public static class DownloadStartedEvent extends TabHolder {

        public DownloadStartedEvent(Browser.ViewType tab) {
            super(tab);
        }

    }

    /**
     * Event for the high quality toggle; enabled holds the new setting.
     */
    public static class HighQualityToggledEvent extends TabHolder {
        public final boolean enabled;

        public HighQualityToggledEvent(Browser.ViewType tab, boolean enabled) {
            super(tab);
            this.enabled = enabled;
        }
    }

    /**
     * Event reporting how long media of a given type was played, in milliseconds.
     */
    public static class PlayDurationEvent extends TabHolder {

        /**
         * The type of media that was played
         */
        public final MediaTypeMap.MediaType type;

        /**
         * Total duration
         */
        public final long durationMs;

        /**
         * The duration is stored as given; a negative or zero value is not rejected.
         */
        public PlayDurationEvent(Browser.ViewType tab, MediaTypeMap.MediaType type, long durationMs) {
            super(tab);

            this.type = type;
            this.durationMs = durationMs;
        }

    }

    /**
     * Event carrying only the tab, reporting that media playback started.
     */
    public static class PlayStartedEvent extends TabHolder {

        public PlayStartedEvent(Browser.ViewType tab) {
            super(tab);
        }

    }

    /**
     * Event for the schedule-for-Wi-Fi dialog, with its reason and delay.
     */
    public static class ScheduleForWifiDialogEvent extends TabHolder {

        /*
         * The reason why the dialog is shown
         */
        public final FieldDiff reason;

        /*
         * The delay reported with the dialog
         */
        public final long delayMs;

        /**
         * The delay is stored in delayMs as given, with no unit conversion.
         */
        public ScheduleForWifiDialogEvent(Browser.ViewType tab, FieldDiff reason, long delay) {
            super(tab);
            this.reason = reason;
            this.delayMs = delay;
        }

    }

    /**
     * Event for a one-off user interaction, identified by its BadgeEventType.
     */
    public static class SimpleInteractionEvent extends TabHolder {

        /*
         * The interaction performed
         */
        public final BadgeEventType interaction;

        public SimpleInteractionEvent(Browser.ViewType tab, BadgeEventType interaction) {
            super(tab);
            this.interaction = interaction;
        }
    }
}
