package com.opera.android.downloads.media;

import com.opera.android.browser.Browser;

import unnamed.FieldDiff;
import unnamed.TabHolder;

/**
 * Event for the schedule-for-Wi-Fi dialog, with its reason and delay.
 */
public class MediaDownloadStats$ScheduleForWifiDialogEvent extends TabHolder {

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
    public MediaDownloadStats$ScheduleForWifiDialogEvent(Browser.ViewType tab, FieldDiff reason, long delay) {
        super(tab);
        this.reason = reason;
        this.delayMs = delay;
    }

}
