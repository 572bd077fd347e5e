package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The language switch state of the start page's category bar: the languages on offer (none until
 * settings are given), the open popup, and a refresh waiting for that popup to close.
 */
public class LanguageProvider {
    public final Context context;
    public LanguageSettings settings;
    public LanguageSwitchPopup popup;
    public boolean pendingRefresh;

    public LanguageProvider(Context context) {
        this.context = context;
    }

    public FeedId getSelectedLanguage() {
        if (settings == null || settings.current == null) {
            return null;
        }
        return settings.current.feedId;
    }

    /**
     * Each language's name with its feed id, as the switch popup lists them.
     */
    public List<GenericPair<String, FeedId>> getLanguages() {
        List<GenericPair<String, FeedId>> result = new ArrayList<>();
        if (settings != null) {
            for (LanguageSettings.Language language : settings.languages) {
                result.add(new GenericPair<>(language.name, language.feedId));
            }
        }
        return result;
    }

    /**
     * Marks the category bar for a refresh once the popup is dismissed.
     */
    public void refreshSelection(boolean pending) {
        this.pendingRefresh = pending;
    }
}
