/*
 * Helpers for tagging intents with their origin and reading it back, for checking a URL's scheme,
 * and for dropping intent extras that fail to unparcel. An origin travels as the enum's string
 * value under one extra key; the two tagging methods write it and getOrigin parses it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;

import java.util.Locale;
import java.util.Random;

public class IntentUtils {

    /**
     * One shared generator serves every caller of nextRandomInt.
     */
    public static final Random random = new Random();

    public enum IntentOrigin {
        UNKNOWN("pinkypieunknownpinkypie"),
        FACEBOOK("facebook"),
        AUDIO("audio"),
        ROUTING("routing"),
        DOWNLOAD("download"),
        @Deprecated LOCK_SCREEN("lock_screen"),
        SHORTCUT("shortcut"),
        ADS("ads"),
        MINI_ACTIVITY("mini_activity"),
        PUSH_NOTIFICATION("push_notification"),
        APP_WIDGET("app_widget"),
        FAVORITES_BAR("favorites_bar");

        /**
         * This is the string stored in the intent extra and matched by getOrigin, so changing a
         * value stops intents built with the old value from resolving to this origin.
         */
        public final String value;

        IntentOrigin(String val) {
            value = val;
        }
    }

    public static int nextRandomInt() {
        return random.nextInt();
    }

    /**
     * Builds an intent for the main activity, tagged with the origin so getOrigin can read
     * it back.
     */
    public static Intent createOriginIntent(Context context, IntentOrigin origin) {
        return new Intent(context, AppServices.activityConfig.getMainActivity()).putExtra("extra_intent_origin_id",
                origin.value);
    }

    public static Intent setOriginExtra(Intent intent, IntentOrigin origin) {
        // Mutates and returns the same intent, redirecting it to the main activity whatever its
        // previous target was.
        intent.setClass(AppServices.appContext, AppServices.activityConfig.getMainActivity());
        return intent.putExtra("extra_intent_origin_id", origin.value);
    }

    public static String getIntentAction(Intent intent) {
        return intent != null ? intent.getAction() : null;
    }

    /**
     * Returns false only when the scheme, after lowercasing, trimming and (if needed) stripping
     * characters outside a-z, 0-9, '.', '+' and '-', equals javascript or jar. Example:
     * "Java\tScript:x" gives "java\tscript"; the tab fails the loop, stripping leaves
     * "javascript", so the result is false. Null or colon-free input returns true.
     */
    public static boolean isSafeUrl(String url) {
        String str = null;
        if (url != null) {
            int indexOf = url.indexOf(":");
            if (indexOf >= 0) {
                str = url.substring(0, indexOf).toLowerCase(Locale.US).trim();
                boolean hasInvalidChars = false;
                for (char c : str.toCharArray()) {
                    if (!(Character.isLetterOrDigit(c) || c == '-' || c == '+' || c == '.')) {
                        hasInvalidChars = true;
                        break;
                    }
                }
                if (hasInvalidChars) {
                    str = str.replaceAll("[^a-z0-9.+-]", "");
                }
            }
            if (str != null && (str.toLowerCase(Locale.US).equals("javascript") || str.toLowerCase(
                    Locale.US).equals("jar"))) {
                return false;
            }
        }
        return true;
    }

    public static IntentOrigin getOrigin(Intent intent) {
        if (intent == null) {
            return IntentOrigin.UNKNOWN;
        }
        String originId = intent.getStringExtra("extra_intent_origin_id");
        // A missing or unrecognised value falls through to UNKNOWN, as a null intent does.
        if (originId != null) {
            for (IntentOrigin origin : IntentOrigin.values()) {
                if (origin.value.equals(originId)) {
                    return origin;
                }
            }
        }
        return IntentOrigin.UNKNOWN;
    }

    public static void sanitizeExtras(Intent intent) {
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            try {
                // Bundle unparcels lazily, and size() forces that here, so a bad parcelable throws
                // now rather than in later code; the extras are then dropped as a whole.
                intentExtras.size();
            } catch (BadParcelableException e) {
                ErrorReporter.report(e);
                intent.replaceExtras((Bundle) null);
            }
        }
    }
}
