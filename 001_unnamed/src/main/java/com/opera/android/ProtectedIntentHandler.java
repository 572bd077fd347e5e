package com.opera.android;

import android.content.Intent;

import com.opera.android.tester.TesterModeEnabledEvent;

import unnamed.IntentRouter;

/**
 * Resolves the test intents: one whose "com.opera.android.extra.TEST_OPERATION" extra names an
 * operation posts it on the bus.
 */
public class ProtectedIntentHandler {

    /**
     * Any intent that names no known operation gives null, leaving it to the next resolver.
     */
    public static IntentRouter.Action resolveIntent(Intent intent) {
        String name = intent.getStringExtra("com.opera.android.extra.TEST_OPERATION");
        if (name == null) {
            return null;
        }
        switch (name) {
            case "crash_on_demand":
                return new IntentRouter.ActionList(new ProtectedIntentHandler$CrashOnDemandOperation());
            case "dismiss_intro":
                return new IntentRouter.ActionList(new ProtectedIntentHandler$DismissIntroOperation());
            case "pixelize_mode":
                return new IntentRouter.ActionList(new ProtectedIntentHandler$PixelizeModeOperation());
            case "startup_test":
                return new IntentRouter.ActionList(new ProtectedIntentHandler$StartupTestOperation());
            case "suppress_engagement_prompts":
                return new IntentRouter.ActionList(new ProtectedIntentHandler$SuppressEngagementPrompts());
            case "tester_mode":
                // The first commit names no trigger of tester mode; this test operation is ours.
                return new IntentRouter.ActionList(new TesterModeEnabledEvent());
            case "suppress_hints":
                return new IntentRouter.ActionList(new ProtectedIntentHandler$SuppressHintsOperation());
            case "trim_memory_completely":
                return new IntentRouter.ActionList(new ProtectedIntentHandler$TrimMemoryCompletelyOperation());
            default:
                return null;
        }
    }
}
