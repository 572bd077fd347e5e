/*
 * Event that holds a mutable WelcomeOnboardingData step, which is null until assigned.
 */
package com.opera.android.androidnearby.stats;

import unnamed.WelcomeOnboardingData;

public class FileSharingWelcomeOnboardingEvent {
    public WelcomeOnboardingData step;
}
