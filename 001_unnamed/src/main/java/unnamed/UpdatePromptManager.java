/*
 * Keeps the last saved update prompt, meaning its texts plus the prompt id, country and language
 * it was saved for, both in memory and in the UPDATE_INFO preferences, and decides whether it may
 * be shown. The constructor restores the state from preferences, savePrompt writes new values and
 * then swaps in a new PromptState, and shouldShowPrompt compares the saved key with one built from
 * the current config and default locale. Readers of promptState synchronize on this instance.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Locale;

public class UpdatePromptManager {

    public interface PromptListener {
    }

    /**
     * The saved prompt: what it was fetched for, its texts, and when it was saved (0 when never).
     */
    public static class PromptState {
        public final PromptParams params;
        public final PromptInfo info;
        public final long lastChecked;

        public PromptState(PromptParams params, PromptInfo info, long lastChecked) {
            this.params = params;
            this.info = info;
            this.lastChecked = lastChecked;
        }
    }

    public final PromptListener listener;


    /**
     * Replaced as a whole by savePrompt rather than mutated, and read under the instance lock.
     */
    public PromptState promptState;


    public final UpdateInfoCache promptCache = new UpdateInfoCache(AppServices.getPreferences(PrefCategory.UPDATE_INFO));

    public UpdatePromptManager(PromptListener listener) {
        this.listener = listener;

        // Restore the last saved prompt from preferences
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.UPDATE_INFO);
        // Missing keys fall back to "" or 0, so a lastChecked of 0 means no prompt has been saved
        // yet.
        String description = prefs.getString("description", "");
        String dialogImgUrl = prefs.getString("dialog.img.url", "");
        String dialogTitle = prefs.getString("dialog.title", "");
        String positiveButton = prefs.getString("positive.button", "");
        String negativeButton = prefs.getString("negative.button", "");
        PromptInfo promptInfo = new PromptInfo(description, dialogImgUrl, dialogTitle, positiveButton, negativeButton);
        int promptId = prefs.getInt("prompt.id", 0);
        String promptCountry = prefs.getString("prompt.country", "");
        String promptLanguage = prefs.getString("prompt.lang", "");
        long promptLastChecked = prefs.getLong("prompt.last.checked", 0);
        PromptParams promptKey = new PromptParams(promptId, promptCountry, promptLanguage);
        this.promptState = new PromptState(promptKey, promptInfo, promptLastChecked);
    }

    /**
     * Combines the prompt id from the cached update config with the country and normalized
     * language of the default locale.
     */
    public synchronized PromptParams getCurrentKey() {
        Locale locale = Locale.getDefault();
        return new PromptParams(
                getUpdateInfo().promptId,
                DeviceUtils.getCountryCode(locale),
                DeviceUtils.normalizeLanguage(locale));
    }

    public void savePrompt(PromptParams key, PromptInfo promptInfo) {
        // A null prompt leaves both the preferences and the in-memory state unchanged.
        if (promptInfo == null) {
            return;
        }
        // One timestamp is used for both the preferences and the memory copy, so the two agree.
        long lastChecked = System.currentTimeMillis();
        SharedPreferences.Editor editor = AppServices.getPreferences(PrefCategory.UPDATE_INFO).edit();
        editor.putString("description", promptInfo.description);
        editor.putString("dialog.img.url", promptInfo.imgUrl);
        editor.putString("dialog.title", promptInfo.title);
        editor.putString("positive.button", promptInfo.positiveButton);
        editor.putString("negative.button", promptInfo.negativeButton);
        editor.putInt("prompt.id", key.promptId);
        editor.putString("prompt.country", key.country);
        editor.putString("prompt.lang", key.language);
        editor.putLong("prompt.last.checked", lastChecked);
        // apply() writes asynchronously; the in-memory state below is updated without waiting for
        // the write to finish.
        editor.apply();
        synchronized (this) {
            promptState = new PromptState(key, promptInfo, lastChecked);
        }
    }

    public synchronized UpdateConfig getUpdateInfo() {
        return promptCache.get();
    }

    public long getLastShownTime() {
        return AppServices.getPreferences(PrefCategory.UPDATE_INFO).getLong("prompt.last.shown", 0);
    }

    public String getChannel() {
        return ChannelRegistry.instance.get().getInfo().name;
    }

    public synchronized PromptState getState() {
        return promptState;
    }

    public synchronized boolean shouldShowPrompt() {
        // True only when a prompt has been saved, its key still matches, and the config is
        // enabled; after a change of default language while pendingSince is positive,
        // hasPromptChanged becomes true and this returns false.
        return getState().lastChecked > 0 && !hasPromptChanged() && getUpdateInfo().isEnabled();
    }

    public synchronized boolean hasPromptChanged() {
        // A key mismatch counts only while the config's pendingSince is greater than 0; otherwise
        // this returns false whatever the locale.
        return getUpdateInfo().pendingSince > 0 && !getState().params.equals(getCurrentKey());
    }

    public void markPromptShown() {
        // getLastShownTime reads this timestamp back and returns 0 until this method has been
        // called.
        AppServices.getPreferences(PrefCategory.UPDATE_INFO).edit().putLong("prompt.last.shown", System.currentTimeMillis()).apply();
    }
}
