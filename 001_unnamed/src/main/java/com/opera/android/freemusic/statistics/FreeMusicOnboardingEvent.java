/*
 * Immutable holder that wraps a single OnboardingStep as an event object.
 */
package com.opera.android.freemusic.statistics;

import unnamed.OnboardingStep;

public class FreeMusicOnboardingEvent {

    public final OnboardingStep event;

    public FreeMusicOnboardingEvent(OnboardingStep event) {
        this.event = event;
    }
}
