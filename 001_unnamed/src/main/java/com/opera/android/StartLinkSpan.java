/*
 * Makes a pressable text span that, when clicked, posts a ShowEulaOperation or a
 * ShowPrivacyOperation event on the EventBus, depending on its Kind.
 */
package com.opera.android;

import android.view.View;

import unnamed.EventBus;
import unnamed.AppViewUtils;

public class StartLinkSpan extends AppViewUtils.PressableSpan {
    public enum Kind {
        EULA, PRIVACY
    }

    public final Kind kind;

    public StartLinkSpan(int supportColor, int highlightColor, Kind kind) {
        super(supportColor, highlightColor);
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Both event classes are empty, so whoever receives them learns only which link was
        // pressed.
        switch (kind) {
            case EULA:
                EventBus.post(new ShowEulaOperation());
                break;

            case PRIVACY:
                EventBus.post(new ShowPrivacyOperation());
                break;
        }
    }

    public static class ShowEulaOperation {}

    public static class ShowPrivacyOperation {}
}
