package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shopping assistant's choices, kept in their own shared preferences: "enabled" once the user
 * chose, "enable_dialog_shown" once the prompt was shown, "suppressed" when it must not be shown.
 */
public class AssistantSharedPreferences implements AssistantPreferences {
    public final SharedPreferences prefs =
            AppServices.appContext.getSharedPreferences("amazon_assistant", Context.MODE_PRIVATE);

    @Override
    public boolean isChoiceMade() {
        return prefs.contains("enabled");
    }

    @Override
    public boolean isSuppressed() {
        return prefs.getBoolean("suppressed", false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }
}
