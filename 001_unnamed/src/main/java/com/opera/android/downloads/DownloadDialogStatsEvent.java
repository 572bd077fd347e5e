package com.opera.android.downloads;

import unnamed.FieldDiff;
import unnamed.MediaTypeMap;
import unnamed.SslInfo;

public class DownloadDialogStatsEvent {
    public final FieldDiff action;
    public final MediaTypeMap.MediaType dialogType;
    public final Boolean changeLocationClicked;
    public final Boolean renameClicked;
    public final Boolean lastResult;
    public final Boolean lastRecorded;
    public final SslInfo ssl;
    public final boolean shownAfterPending;

    public DownloadDialogStatsEvent(FieldDiff action, MediaTypeMap.MediaType dialogType, Boolean changeLocationClicked,
            Boolean renameClicked, Boolean lastResult, Boolean lastRecorded, SslInfo ssl, boolean shownAfterPending) {
        this.action = action;
        this.dialogType = dialogType;
        this.changeLocationClicked = changeLocationClicked;
        this.renameClicked = renameClicked;
        this.lastResult = lastResult;
        this.lastRecorded = lastRecorded;
        this.ssl = ssl;
        this.shownAfterPending = shownAfterPending;
    }
}
