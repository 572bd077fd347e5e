/*
 * Empty marker event type that carries no data beyond its class.
 */
package com.opera.android.androidnearby.onboarding;

public class OnboardingDialogDismissEvent {
}
