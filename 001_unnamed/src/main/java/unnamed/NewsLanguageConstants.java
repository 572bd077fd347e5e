package unnamed;

/**
 * The news language card of the Indian news feed. While the news language is English, Hindi or
 * Tamil, the card sits at the top of the feed and switches between them; closing it hides it for
 * good.
 */
public class NewsLanguageConstants implements SuggestionFeedPresenter.LifecycleObserver {
    public static final FeedId ENGLISH = new FeedId("in", "en");
    public static final FeedId HINDI = new FeedId("in", "hi");
    public static final FeedId TAMIL = new FeedId("in", "ta");

    public static final String CLOSED_PREF = "news_language_card_closed";

    public final GroupedListAdapter feedController;
    public final int cardId;

    public NewsLanguageConstants(GroupedListAdapter feedController) {
        this.feedController = feedController;
        this.cardId = feedController.addItem(new NewsLanguageItem(new SelectionHandler()), 0);
    }

    public static boolean isSupported() {
        if (AppServices.getPreferences(PrefCategory.GENERAL).getBoolean(CLOSED_PREF, false)) {
            return false;
        }
        ValueLoader<CategorySelection> selections = AppServices.getCategorySelections();
        FeedId language = selections.hasValue && selections.value != null ? selections.value.category : null;
        return ENGLISH.equals(language) || HINDI.equals(language) || TAMIL.equals(language);
    }

    @Override
    public void onStart() {
        if (!AppServices.getPreferences(PrefCategory.GENERAL).getBoolean(CLOSED_PREF, false)) {
            feedController.setExpanded(cardId, true);
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * ONE is English, TWO Hindi, THREE Tamil and ZERO the close button. Deselecting the current
     * language leaves it as it is, since the feed always has one.
     */
    public class SelectionHandler implements NewsLanguageItem.Listener {
        public void onLanguageSelected(IntEnumValue choice, boolean selected) {
            if (choice == IntEnumValue.ZERO) {
                AppServices.getPreferences(PrefCategory.GENERAL).edit().putBoolean(CLOSED_PREF, true).apply();
                feedController.setExpanded(cardId, false);
                return;
            }
            if (!selected) {
                return;
            }
            FeedId language = choice == IntEnumValue.ONE ? ENGLISH : choice == IntEnumValue.TWO ? HINDI : TAMIL;
            AppServices.getSessionRegistry().getNewsSettings().setLanguage(language);
        }
    }
}
