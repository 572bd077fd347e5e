/*
 * Shows a popup, forced to open above, that lists news languages; each row has a flag, a name, a
 * progress spinner and a done tick. The adapter builds the rows, and every view holder registers
 * itself in the holders set so refreshSelection can restyle all created rows when selectedLanguage
 * changes. Tapping a row posts a language switch event, then either dismisses the popup or marks
 * the row as loading and hands the choice to the listener. While shown, the popup listens on the
 * main event bus for news initialization and toolbar hiding, which switch the selected row to its
 * done look; dismissal unregisters and posts a dismiss event.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.PullSpinner;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.news.NewsInitializedEvent;
import com.opera.android.startpage.layout.toolbar.LanguageSwitchPopupDismissEvent;
import com.opera.android.startpage.layout.toolbar.NewsLanguageSwitchEvent;
import com.opera.android.startpage.layout.toolbar.NewsToolbarVisibilityEvent;
import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LanguageSwitchPopup extends PopupBase implements PopupBase.PopupListener {
    public interface LanguageHolderMarker {
    }

    /**
     * Holds one row's subviews and the FeedId it currently shows; language is reassigned on each
     * bind, so the click handler acts on the row's current item.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder
            implements LanguageHolderMarker {
        public View root;
        public StylingTextView textView;
        public View progressContainer;
        public View progressBar;
        public View doneIcon;
        public FeedId language;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            textView = itemView.findViewById(R.id.spinner_popup_item);
            progressContainer = itemView.findViewById(R.id.spinner_popup_progress);
            progressBar = itemView.findViewById(R.id.spinner_popup_progress_bar);
            doneIcon = itemView.findViewById(R.id.spinner_popup_done);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch event is posted on every tap, including a tap on the already
                    // selected row, which then only closes the popup.
                    EventBus.post(new NewsLanguageSwitchEvent(language.language));
                    if (itemView.isSelected()) {
                        LanguageSwitchPopup.this.dismiss();
                    } else {
                        LanguageSwitchPopup popup = getPopup();
                        popup.selectedLanguage = language;
                        popup.refreshSelection(false);
                        // Without a listener the row just shows its spinner; with one, every known
                        // row is made unclickable so no second language can be picked while the
                        // first is applied, and then the listener is told.
                        if (popup.listener != null) {
                            for (LanguageViewHolder holder : (Set<LanguageViewHolder>) (Set) popup.holders) {
                                holder.root.setClickable(false);
                            }
                            popup.listener.onLanguageSelected(popup.selectedLanguage);
                        }
                    }
                }
            });
            root.setClickable(true);

            // The spinner is the first child of the progress container; it takes the theme accent
            // colour and starts static and not animating.
            PullSpinner pullSpinner = (PullSpinner) ((ViewGroup) progressContainer).getChildAt(0);
            OperaThemeManager.setThemeListener(pullSpinner,
                    new SpinnerThemeObserver(this, pullSpinner));
            pullSpinner.setBarColor(OperaThemeManager.colorAccent);
            pullSpinner.animating = false;
            pullSpinner.setState(PullSpinner.SpinnerState.STATIC, 0);

            // Registering here rather than at bind time means holders holds each row view ever
            // created, and RecyclerView reuses those across positions.
            holders.add(this);
        }

        final LanguageSwitchPopup getPopup() {
            return LanguageSwitchPopup.this;
        }
    }

    public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.language_switch_spinner_popup_item, parent, false);
            return new LanguageViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each item pairs the display text (first) with its FeedId (second); the flag is
            // looked up from the FeedId's country.
            GenericPair<String, FeedId> item = languages.get(position);
            LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
            languageViewHolder.language = item.second;
            StylingTextView textView = languageViewHolder.textView;
            textView.setText(item.first);
            textView.setStartEndDrawables(BitmapUtil.getCountryFlag(textView.getContext(),
                    languageViewHolder.language.country), null);
            holder.itemView.setSelected(isSelectedLanguage(LanguageSwitchPopup.this, languageViewHolder.language));
            languageViewHolder.doneIcon.setVisibility(isSelectedLanguage(LanguageSwitchPopup.this, languageViewHolder.language) ? View.VISIBLE : View.GONE);
            // The done tick follows selection on bind while the progress bar is hidden, so a
            // recycled row does not keep a spinner from an earlier item.
            languageViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Either event ends the loading look: news becoming initialized or the news toolbar becoming
     * hidden triggers scheduleRefresh.
     */
    public class PopupEventReceiver {
        @Timed
        public void onNewsInitialized(NewsInitializedEvent event) {
            if (event.initialized) {
                scheduleRefresh(LanguageSwitchPopup.this);
            }
        }

        @Timed
        public void onToolbarVisibilityChanged(NewsToolbarVisibilityEvent event) {
            if (!event.isVisible()) {
                scheduleRefresh(LanguageSwitchPopup.this);
            }
        }
    }

    public interface LanguageListener {
        void onLanguageSelected(FeedId language);
    }

    public List<GenericPair<String, FeedId>> languages;
    public FeedId selectedLanguage;
    public LanguageListener listener;
    public final Set<LanguageHolderMarker> holders;

    public Rect hitRect = new Rect();

    private final PopupEventReceiver eventReceiver = new PopupEventReceiver();

    /**
     * Swaps the selected row from spinner to done tick at once, then posts a SignalRunnable for
     * the popup 80 ms later.
     */
    public static void scheduleRefresh(final LanguageSwitchPopup popup) {
        popup.refreshSelection(true);
        MainThreadUtils.postDelayed(new SignalRunnable(popup), 80L);
    }

    /**
     * With no selected language no row counts as selected, even a row whose FeedId is null.
     */
    public static boolean isSelectedLanguage(LanguageSwitchPopup languageSwitchPopup, FeedId language) {
        return languageSwitchPopup.selectedLanguage != null &&
                languageSwitchPopup.selectedLanguage.equals(language);
    }

    public static void closePanel(LanguageSwitchPopup languageSwitchPopup) {
        languageSwitchPopup.dismiss();
    }

    public LanguageSwitchPopup(Context context, List<GenericPair<String, FeedId>> languages,
            FeedId selectedLanguage) {
        super(context);
        setContentLayout(R.layout.news_language_switch_panel);
        setBackgroundResource(R.color.black_26);
        forcedDirection = PopupBase.Direction.ABOVE;
        // Starts empty and fills as the adapter creates view holders.
        holders = new HashSet<>(0);

        this.languages = languages;
        this.selectedLanguage = selectedLanguage;

        RecyclerView recyclerView = contentView.findViewById(R.id.news_lang_switch_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new LanguageAdapter());
        // The receiver stays registered for the popup's lifetime and is removed in onDismiss,
        // which runs because the popup is its own dismiss listener.
        EventBus.register(eventReceiver, EventBus.Group.Main);
        dismissListener = this;
        // The hit rect can only be measured after layout, so it is computed once from the first
        // global layout pass; until then it is empty and no touch matches it.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutOnce(new AppViewUtils.VoidAction() {
            @Override
            public void invoke() {
                // Shift the fake news bar's hit rect down by the toolbar height
                contentView.findViewById(R.id.fake_news_bar).getHitRect(hitRect);
                int diff = getResources().getDimensionPixelSize(R.dimen.news_category_toolbar_height);
                hitRect.bottom += diff;
                hitRect.top += diff;
            }
        }, this));
    }

    @Override
    public void onDismiss(PopupBase pb) {
        EventBus.unregister(eventReceiver);
        EventBus.post(new LanguageSwitchPopupDismissEvent());
    }

    public final void setSelectedLanguage(FeedId language) {
        selectedLanguage = language;
        refreshSelection(false);
    }

    /**
     * With fakeManualLoading false the selected row shows its progress container and bar; with
     * true it hides the bar and shows the done tick. Unselected rows hide the whole progress
     * container. Rows the adapter is not currently showing are updated too, since every registered
     * holder is walked.
     */
    public final void refreshSelection(boolean fakeManualLoading) {
        for (LanguageViewHolder holder : (Set<LanguageViewHolder>) (Set) holders) {
            holder.root.setSelected(isSelectedLanguage(LanguageSwitchPopup.this, holder.language));

            if (holder.root.isSelected()) {
                if (fakeManualLoading) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                holder.progressContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A press inside the shifted fake news bar area closes the popup and consumes the event; any
     * other touch goes to the base popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Detect close by tapping toolbar
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && hitRect.contains((int) event.getX(), (int) event.getY())) {
            dismiss();
            return true;
        }

        return super.onTouchEvent(event);
    }
}
