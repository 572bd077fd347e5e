/*
 * Statistics record built around a UserInteractionEvent. Its flags and value are plain public
 * fields that are set after construction.
 */
package com.opera.android.defaultbrowser;

import unnamed.BuilderUtil;

public class StatisticsEvent {
    public final UserInteractionEvent interactionEvent;
    public boolean defaultChanged;
    public boolean defaultSetToOpera;
    public boolean noDefault;
    public boolean fromSettings;
    public int value;

    public StatisticsEvent(UserInteractionEvent interactionEvent) {
        this.interactionEvent = interactionEvent;
    }

    /**
     * Lists the dialog type, each flag and the value in one bracketed line. It needs a non-null
     * interactionEvent to read the dialog type.
     */
    @Override
    public String toString() {
        return BuilderUtil.appendIntStr(
                        BuilderUtil.newBuilderStr("StatisticsEvent [dialogType = ")
                                .append(interactionEvent.dialogType)
                                .append(", mDefaultChanged: ")
                                .append(defaultChanged)
                                .append(", mDefaultSetToOpera: ")
                                .append(defaultSetToOpera)
                                .append(", mNoDefault: ")
                                .append(noDefault)
                                .append(", isOriginatedFromSettings: ")
                                .append(fromSettings)
                                .append(", value: "),
                        value,
                        "]");
    }
}
