package com.opera.android.startup;

/**
 * Posted when the first run settles the terms: accepted is the country check's answer (null when
 * unknown), shown whether the terms screen was shown.
 */
public class OnTermsConditionsScenarioEvent {
    public final Boolean accepted;
    public final Boolean shown;

    public OnTermsConditionsScenarioEvent(Boolean accepted, Boolean shown) {
        this.accepted = accepted;
        this.shown = shown;
    }
}
