/*
 * Immutable pairing of a DiagnosticCategory and message text, posted on EventBus by
 * AvroDiagnositics.postLog.
 */
package com.opera.android.analytics;

import unnamed.DiagnosticCategory;

public class DiagnosticLogEvent {
    public final DiagnosticCategory category;
    public final String message;

    public DiagnosticLogEvent(DiagnosticCategory category, String str) {
        this.category = category;
        this.message = str;
    }
}
