/*
 * Converts string case for native code using the default locale, so results follow locale rules
 * such as Turkish dotless i.
 */
package com.opera.android.fakeicu;

import java.util.Locale;

import org.chromium.base.annotations.CalledByNative;

public class CaseConversion {
    @CalledByNative
    public static String toUpper(String caseTarget) {
        return caseTarget.toUpperCase(Locale.getDefault());
    }

    @CalledByNative
    public static String toLower(String caseTarget) {
        return caseTarget.toLowerCase(Locale.getDefault());
    }
}
