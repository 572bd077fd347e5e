/*
 * Implements the browser's address bar as a custom ViewGroup that lays out a left status area, the
 * URL field with a label field over it, a context button, a page menu button and, when the split
 * flag is on, a separate search field. Edits arrive through the text watchers set up in attach and
 * the ObservableEditText listener methods, and leave through the Callbacks interface and EventBus
 * posts. Every state change ends in StateUpdater, a posted Runnable that picks the left view and
 * context button state and drives the FadeAnimator widths that onMeasure and onLayout read. Spans
 * on the URL text draw the padlock, hide an http prefix and dim the path. onFinishInflate and then
 * attach must both run before the bar is used, since most methods read the views and callbacks
 * they set.
 */
package com.opera.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.android.analytics.FeatureTracker;
import com.opera.android.bar.OmniLayout;
import com.opera.android.bar.OmniSearchButton;
import com.opera.android.bar.OmniSearchLayout;
import com.opera.android.bar.OmnibarContextButton;
import com.opera.android.bar.badge.OmniBadgeButton;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserStopLoadOperation;
import com.opera.android.custom_views.LightningView;
import com.opera.android.custom_views.ObservableEditText;
import com.opera.android.custom_views.StylingImageButton;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.readermode.DefaultReaderModeDialog;
import com.opera.android.readermode.SwitchToReaderModeDialog;
import com.opera.android.utilities.CameraManager;
import com.opera.mini.nativc.R;

import java.util.regex.Pattern;

import unnamed.ReplacementSpanBase;
import unnamed.SimpleTextWatcher;
import unnamed.TabHost;
import unnamed.DeviceUtils;
import unnamed.AppServices;
import unnamed.PackageUtils;
import unnamed.BrowserTabHost;
import unnamed.SoftInputModeController;
import unnamed.OmnibarFeatureFlags;
import unnamed.UrlUtils;
import unnamed.AppViewUtils;
import unnamed.LazyTask;
import unnamed.PrefillLink;
import unnamed.ReaderModeBadgeController;
import unnamed.GlyphDrawables;
import unnamed.ShowHandleRegistry;
import unnamed.ViewVisibilityAnimator;
import unnamed.BrowserView;
import unnamed.EventBus;
import unnamed.BrowserTab;
import unnamed.SheetFlowController;
import androidx.core.content.ContextCompat;
import unnamed.Interpolators;

/**
 * Acts as its own click, editor-action, field and theme listener; attach registers it on the
 * fields and buttons.
 */
public class OmniBar extends ViewGroup implements
        View.OnClickListener, TextView.OnEditorActionListener, ObservableEditText.Listener, OperaThemeManager.ThemeListener {
    /**
     * Whether the unfocused bar may offer Reload while a URL is shown; only setReloadable changes
     * it, and only a real change triggers a refresh.
     */
    public boolean canReload;
    /**
     * Gap in pixels added after the padlock icon when PadlockSpan sizes a secure prefix; read from
     * resources in attach.
     */
    public int padlockMargin;
    /**
     * While true, handleTextChange skips onTextChanged2, so text the bar sets itself is not
     * reported as typing.
     */
    public boolean suppressTextCallback;
    /**
     * Set by onVisibilityChanged; together with isPageLoading it makes isLabelMode true, which
     * puts the short marker text in the unfocused URL field.
     */
    public boolean visible;
    /**
     * Last focus state reported to callbacks; onFocusChanged2 compares it with whether the layout
     * has an active field, so only changes of the bar as a whole are announced.
     */
    public boolean focused;
    /**
     * True when PackageUtils.getCpuCount() reports more than one core; showKeyboard then opens the
     * keyboard at once instead of waiting for the mode animation.
     */
    public final static boolean isWideLayout =
            PackageUtils.getCpuCount() > 1;
    /**
     * Padding in pixels that the left container overlaps as it expands; onMeasure and onLayout
     * shift the URL field by this value times the left animator's fraction.
     */
    public int startPadding;
    /**
     * Set from the placeholder flag of a programmatic text set; while true and unfocused, the URL
     * field shows the reader-mode title instead of the URL.
     */
    public boolean labelVisible;
    public UrlField urlField;
    public StylingTextView labelField;
    public View leftContainer;
    public UrlField searchField;
    public OmniSearchButton searchEngineButton;
    public final ReaderModeBadgeController searchEngineController =
            new ReaderModeBadgeController(AppServices.getSortingProvider());

    /**
     * Set from the visible argument of programmatic text sets; StateUpdater uses it to choose
     * between Reload and Stop, and hides the page menu while it is true.
     */
    public boolean showingUrl = true;
    public boolean loading;
    public boolean suppressBadge;
    /**
     * True between onPrePaste and onPaste; handleTextChange then records every changed range under
     * spanMarker.
     */
    public boolean textChanging;
    /**
     * Becomes true once a single space is inserted during the paste window, and stays true until
     * onPaste consumes it.
     */
    public boolean leadingSpaceTyped;
    public LeftStatus leftStatus;
    public OmniBadgeButton badgeButton;
    public LightningView lightningView;
    public OmniLayout barLayout;
    public OmnibarContextButton contextButton;
    public OmniSearchLayout searchLayout;
    public StylingImageButton searchClearButton;
    public StylingImageButton menuButton;
    /**
     * The text the URL field should show when no label is displayed; it is restored on focus and
     * updated on blur in label mode.
     */
    public CharSequence lastUrlText;
    /**
     * Copy of lastUrlText taken on focus, so that blur can tell whether the user left the text
     * unchanged and the reader-mode title may return.
     */
    public CharSequence savedText;
    public Mode mode;
    public Callbacks callbacks;
    /**
     * Built in the constructor through createUpdater, so it exists before any callback can request
     * a refresh.
     */
    public final StateUpdater updater;
    public BrowserView.SecurityLevel securityLevel;
    public final UrlAnimationState urlAnimState = new UrlAnimationState();
    public final PadlockSpan padlockSpan = new PadlockSpan();
    /**
     * dimSpan colors the path of an unfocused URL; textColorSpan reuses the same class to paint
     * the whole text in the field's current color while editing.
     */
    public final DimSpan dimSpan = new DimSpan();
    public final DimSpan textColorSpan = new DimSpan();
    public PlaceholderSpan hiddenPrefixSpan = new PlaceholderSpan();
    public Drawable padlockIcon;
    public final Drawable background;
    /**
     * Reused buffer for the background drawable's padding, so draw() does not allocate on each
     * frame.
     */
    public final Rect backgroundPadding = new Rect();
    /**
     * Each animator runs one child's width and alpha between collapsed and expanded; onMeasure and
     * onLayout read their current values.
     */
    public final FadeAnimator leftAnimator;
    public final FadeAnimator contextAnimator;
    public final FadeAnimator menuAnimator;
    public final int animationDuration;
    public boolean programmaticChange;
    /**
     * Selection color with its alpha bits cleared; HighlightAnimListener ORs an animated alpha
     * back in.
     */
    public int highlightColor;
    /**
     * Handle returned by sheetFlow.show3() on entering Edit mode, and unsubscribed on leaving it.
     */
    public SheetFlowController.ShowHandle suggestionRequest;
    public TabHost tabHost;
    public SheetFlowController sheetFlow;
    /**
     * When not null, the URL field shows the link's text instead of the URL, and setSecurityLevel
     * holds the level at UNSECURE.
     */
    public PrefillLink prefillLink;

    /**
     * Last text given to a programmatic set; the split layout shows it in the URL field, and
     * onFocusChanged2 restores it there.
     */
    public String pendingText;
    /**
     * Label texts read once here; onFocusChanged2 compares the field's text with them to know
     * whether a label is on screen.
     */
    public final String readerModeTitle;
    public final String shortMarkerText;
    /**
     * The pattern is compiled on the first get() and reused by every later paste.
     */
    public static final LazyTask<Pattern> javascriptPattern = new LazyTask<Pattern>() {
        @Override
        public Pattern compute() {
            // Matches, from the start, any run of separator or control characters and then one or
            // more "javascript:" each followed by such characters; only the word is matched
            // without regard to case. Example: " JavaScript: javascript:x" matches up to the "x",
            // so replaceAll leaves "x".
            return Pattern.compile("^[\\p{Z}\\p{C}]*((?i)javascript(?-i):[\\p{Z}\\p{C}]*)+");
        }
    };

    public OmniBar(Context context) {
        this(context, null);
    }

    public OmniBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the parts that need only the context; child views are looked up later in
     * onFinishInflate and listeners are wired in attach.
     */
    public OmniBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        updater = createUpdater();
        // A ViewGroup skips its own drawing by default; this makes the overridden draw() run and
        // paint the background.
        setWillNotDraw(false);
        // mutate() gives this bar its own drawable state, so the color filter set in
        // onThemeChanged does not reach other users of the same resource.
        background = ContextCompat.getDrawable(context,
                R.drawable.omnibar).mutate();
        // The left side uses LeftSlideAnimator, which also blocks badge taps while it runs.
        leftAnimator = new LeftSlideAnimator();
        contextAnimator = new FadeAnimator();
        menuAnimator = new FadeAnimator();
        animationDuration = getResources().getInteger(
                R.integer.action_bar_mode_animation_duration);
        readerModeTitle = context.getString(R.string.news_feed_reader_mode_title);
        shortMarkerText = context.getString(R.string.admob_ads_short_marker);
    }

    /**
     * Laying out a child view at the given offset, based on RTL mode.
     *
     * @param child        Child view
     * @param offset       Child view's starting position regardless of RTL mode
     * @param childWidth   Child view's width
     * @param isRtlEnabled Flag for RTL mode
     */
    public final void layoutChild(View child, int offset, int childWidth, boolean isRtlEnabled) {
        // Mirrors the offset from the right edge. Example: a width of 400, offset 32 and
        // childWidth 48 give 320..368 when mirrored and 32..80 otherwise.
        if (isRtlEnabled) {
            child.layout(getWidth() - offset - childWidth, 0, getWidth() - offset, getHeight());
        } else {
            child.layout(offset, 0, offset + childWidth, getHeight());
        }
    }

    public void showKeyboard(final EditText edit) {
        if (isWideLayout) {
            AppViewUtils.showSoftInput2(edit.getContext(), edit);
        } else {
            // The delayed path checks the mode again when it runs, so a bar that left Edit before
            // the delay ended does not raise the keyboard.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mode == Mode.Edit) {
                        AppViewUtils.focusAndShowKeyboard(edit);
                    }
                }
            }, animationDuration);
        }
    }

    /**
     * Called when the URL field or the search field loses or gains focus.
     *
     * @param hasFocus True if the field is gaining focus, false if its losing focus.
     */

    @Override
    public void onFocusChanged2(final ObservableEditText edit, boolean hasFocus) {
        // Runs for both fields. It first swaps the label text for the real text on gain and back
        // on blur, then places the cursor and refreshes spans or the hint, and finally tells the
        // callbacks either that the bar as a whole gained or lost focus or that focus moved
        // between its fields.
        SoftInputModeController gm = ((OperaMainActivity) getContext()).getSoftInputModeController();
        if (hasFocus) {
            gm.reset();
        }
        // The badge is dismissed while a field has focus and restored when focus leaves.
        badgeButton.setDismissed(hasFocus);
        // The label is the short marker in label mode, otherwise the reader-mode title; the swaps
        // below run with callbacks suppressed, and the finally block clears the flag even if a
        // swap throws.
        if (isLabelMode() || labelVisible) {
            try {
                suppressTextCallback = true;
                String str = edit.getText().toString();
                final String newText = isLabelMode() ? shortMarkerText : readerModeTitle;

                // On gain, the URL text is remembered and, if the field is showing the label, put
                // back so that the user edits the real address.
                if (hasFocus) {
                    savedText = lastUrlText;
                    if (str.equals(newText)) {
                        setUrlText(lastUrlText);
                    }
                } else {
                    // In label mode the blur keeps any edit as the new lastUrlText, unless the
                    // field still shows the marker, and then shows the marker again.
                    if (isLabelMode()) {
                        if (!str.equals(newText)) {
                            lastUrlText = str;
                        }
                        setUrlText(shortMarkerText);
                    } else {
                        // The reader-mode title returns only if the text is still what it was at
                        // focus time; an edited address stays visible.
                        if (str.equals(savedText)) {
                            setUrlText(newText);
                        }
                    }
                }
            } finally {
                suppressTextCallback = false;
            }
        }
        // Editing puts the cursor at the end; an unfocused field is scrolled to the start of its
        // text.
        Selection.setSelection(edit.getText(), hasFocus ? edit.length() : 0);
        edit.setHorizontalFadingEdgeEnabled(!hasFocus);

        // Only the URL field carries spans and drives the context button; the search field just
        // updates its hint.
        if (edit == urlField) {
            updateSpans();
            refreshState();
        } else {
            if (OmnibarFeatureFlags.splitOmnibar) {
                searchLayout.updateHint();
            }
        }

        if (OmnibarFeatureFlags.splitOmnibar) {
            updateSearchLayout(true);
        }

        // A bar-wide event fires only when whether the layout reports an active field differs from
        // the recorded focused flag; otherwise a gain means focus moved between the two fields.
        if ((getActiveField() != null) != focused) {
            focused = hasFocus;
            callbacks.onFocusStateChanged(edit, hasFocus);
            EventBus.post(new FocusChangeEvent(hasFocus));
            if (!hasFocus) {
                gm.setMode(SoftInputModeController.SoftInputMode.ADJUST_RESIZE, 400L);
            }
        } else if (hasFocus) {
            callbacks.onTextFieldFocused(edit);

            // When focus moves into the search field while the URL field holds a query rather than
            // an address, the query is copied into the search field (unless a placeholder is
            // shown) and the URL field goes back to pendingText.
            if (edit == searchField) {
                boolean urlNotEmpty = hasContent(urlField.getText().toString());

                if (urlNotEmpty) {
                    if (!labelVisible) {
                        searchField.setText(urlField.getText());
                    }

                    setUrlText(pendingText);
                }
            }
        }
    }

    @Override
    public void onSelectionChanged2(ObservableEditText edit) {
        // Selection changes can switch the context button between Clear and Search or Go, so the
        // state is recomputed.
        refreshState();
    }

    @Override
    public void onPrePaste(ObservableEditText edit) {
        // Marks the start of a paste; handleTextChange tracks the changed range until onPaste
        // runs.
        textChanging = true;
    }

    @Override
    public void onPaste(ObservableEditText edit) {
        // Cleans the range recorded under spanMarker: it drops character styles that came with the
        // clipboard, drops one leading space if one was typed in the window, strips leading
        // javascript: schemes and finally removes the marker, then reports the finished edit.
        boolean trimmedFirstChar = leadingSpaceTyped;
        textChanging = false;
        leadingSpaceTyped = false;
        Editable text = edit.getText();
        // With no marker set, both calls return -1, so start equals end and the cleanup is
        // skipped.
        int start = text.getSpanStart(spanMarker);
        int end = text.getSpanEnd(spanMarker);
        if (start != end) {
            CharacterStyle[] styles = text.getSpans(start, end, CharacterStyle.class);
            for (CharacterStyle style : styles) {
                text.removeSpan(style);
            }
            CharSequence typedText = text.subSequence(start, end);
            // The first character is dropped only when it is a space and more text follows, so a
            // lone space is kept.
            CharSequence trimmedText = trimmedFirstChar && Character.isSpaceChar(typedText.charAt(0))
                    && typedText.length() > 1
                    ? typedText.subSequence(1, typedText.length()) : typedText;
            // Strip leading "javascript:" schemes from the pasted text.
            CharSequence cleanedText = javascriptPattern.get()
                    .matcher(trimmedText)
                    .replaceAll("");
            // The text is replaced only when something was removed; the replace fires the watcher
            // again, now with textChanging already false.
            if (typedText.length() != cleanedText.length()) {
                text.replace(start, end, cleanedText, 0, cleanedText.length());
            }
        }
        // Removed in every case, so that the next paste starts a fresh range.
        text.removeSpan(spanMarker);
        callbacks.onTextEditFinished(edit);
    }

    @Override
    public void onCopy(ObservableEditText edit) {
        // A copy counts as a touch on the URL field for the callbacks.
        callbacks.onUrlFieldTouched();
    }

    /**
     * Style-less span used only to mark the union of the ranges changed during a paste; it is
     * never drawn.
     */
    public final Object spanMarker = new Object();

    public final void handleTextChange(ObservableEditText edit,
            CharSequence cs,
            int start,
            int before,
            int count) {
        // Shared text-watcher path for both fields; cs is the field's own Editable, which is why
        // the cast holds.
        Editable text = (Editable) cs;
        if (textChanging) {
            if (!leadingSpaceTyped) {
                // A single inserted character with nothing replaced counts only if it is a space;
                // once true, the flag stays true until onPaste.
                leadingSpaceTyped = (count == 1) && (before == 0) &&
                        Character.isSpaceChar(cs.charAt(start));
            }

            int beginIndex = text.getSpanStart(spanMarker);
            int endIndex = text.getSpanEnd(spanMarker);
            // Grows the marker to the union of all changes. Example: inserting 3 chars at 5 gives
            // 5..8; inserting 2 more at 8 gives 8..10, so the marker becomes 5..10.
            beginIndex = beginIndex == -1 ? start : Math.min(beginIndex, start);
            endIndex = endIndex == -1 ? start + count : Math.max(endIndex, start + count);

            text.removeSpan(spanMarker);
            text.setSpan(spanMarker,
                    beginIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The first change after a programmatic set that attached hiddenPrefixSpan clears the flag
        // and deletes the covered prefix.
        if (programmaticChange) {
            int beginIndex = text.getSpanStart(hiddenPrefixSpan);
            int endIndex = text.getSpanEnd(hiddenPrefixSpan);
            if (beginIndex != -1) {
                text.removeSpan(hiddenPrefixSpan);
                programmaticChange = false;
                // The delete is itself an edit and comes back through this method with the flag
                // already cleared, so it takes the normal path, and the outer call stops here.
                text.delete(beginIndex, endIndex);
                return;
            }
        }

        // In split mode the search layout's hint tracks what is typed in the search field.
        if (OmnibarFeatureFlags.splitOmnibar && edit == searchField) {
            searchLayout.updateHint();
        }

        updater.requestRefresh();

        // Set by onFocusChanged2 while it swaps between the marker text and the URL, and by
        // setTextInternal while it shows the tab's URL, so those do not reach the callbacks (which
        // ask for suggestions) as user edits.
        if (!suppressTextCallback) {
            callbacks.onTextChanged2(edit, cs);
        }
    }

    /**
     * Schedules a refresh of the bar's buttons and indicators.
     */
    public void refreshState() {
        updater.requestRefresh();
    }

    public void setTextForFocus(CharSequence text) {
        // In split mode with the search field focused, the text goes there with the cursor at the
        // end; otherwise it replaces the URL field through setText.
        if (OmnibarFeatureFlags.splitOmnibar && searchField.hasFocus()) {
            searchField.setText(text);

            if (searchField.isFocused()) {
                Selection.setSelection(searchField.getText(), searchField.length());
            }
            updateSearchLayout(true);
        } else {
            setText(text);
        }
    }

    /**
     * A non-programmatic set: text changes are reported to callbacks, and no http prefix is
     * hidden.
     */
    public void setText(CharSequence text) {
        setTextInternal(text, false, false, null, false);
    }

    public void setTextInternal(CharSequence text, boolean programmatic, boolean visible,
                                PrefillLink newPrefillLink, boolean isPlaceholder) {

        // A programmatic set records the display state first, because isLabelMode, the label
        // choice and updateSpans below read it.
        if (programmatic) {
            this.showingUrl = visible;
            this.labelVisible = isPlaceholder;
            this.pendingText = text.toString();
            this.prefillLink = newPrefillLink;

            if (OmnibarFeatureFlags.splitOmnibar) {
                String newText = prefillLink != null ? prefillLink.text : "";
                // Left alone while the user is typing in it, and not set again when already equal,
                // which would fire its watcher for nothing.
                if (!searchField.isFocused() && !TextUtils.equals(newText, searchField.getText())) {
                    searchField.setText(newText);
                }
                updateSearchLayout(true);
            }

            // A prefill link replaces the text shown in the URL field and forces the insecure
            // level.
            if (prefillLink != null) {
                text = newPrefillLink.text;
                setSecurityLevel(BrowserView.SecurityLevel.UNSECURE);
            }
        }

        lastUrlText = text;
        programmaticChange = false;
        // Programmatic text is kept out of onTextChanged2 while the field is set, and the flag is
        // cleared right after.
        suppressTextCallback = programmatic;
        if (isLabelMode() && !urlField.isFocused()) {
            setUrlText(shortMarkerText);
        } else {
            // Example: with the split flag off, no placeholder and an unfocused field, the field
            // shows lastUrlText, which is the text just passed.
            text = labelVisible && !urlField.isFocused() ? readerModeTitle
                    : OmnibarFeatureFlags.splitOmnibar ? pendingText : lastUrlText;
            setUrlText(text);
        }
        suppressTextCallback = false;
        // Set only after setUrlText, so the set itself cannot trigger the prefix deletion in
        // handleTextChange; updateSpans may then attach the hidden prefix span.
        programmaticChange = programmatic;
        updateSpans();
        if (urlField.isFocused()) {
            Selection.setSelection(urlField.getText(), urlField.length());
        }
        updater.requestRefresh();
    }

    public void clearSearchField() {
        searchField.setText("");
    }

    public void setUrlText(CharSequence text) {
        // URL-like text is forced left-to-right; other text, or null, leaves the field's normal
        // direction.
        boolean ltr = text != null && UrlUtils.looksLikeUrl(text.toString());
        urlField.setForceLtr(ltr);
        urlField.setText(text);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public final void trackGoAction(TextView edit) {
        // Records which field and layout submitted: the search field, the URL field in split mode,
        // or the URL field otherwise.
        FeatureTracker.INSTANCE.onFeatureActivated(edit == searchField
                ? FeatureTracker.TrackedFeature.OMNIBAR_SEARCH_FIELD_GO
                : OmnibarFeatureFlags.splitOmnibar
                    ? FeatureTracker.TrackedFeature.SPLIT_OMNIBAR_URL_FIELD_GO
                    : FeatureTracker.TrackedFeature.OMNIBAR_URL_FIELD_GO);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.omni_bar_context_button) {
            // Taps are ignored while the button's width and alpha are still animating.
            if (contextAnimator.isAnimating()) return;

            switch (contextButton.getState()) {
                case Stop:
                    EventBus.post(new BrowserStopLoadOperation());
                    break;
                case Reload:
                    FeatureTracker.INSTANCE.onFeatureActivated(
                            FeatureTracker.TrackedFeature.REFRESH_BUTTON);
                    callbacks.onRefresh();
                    break;
                case Clear:
                    // Clearing goes through setUrlText, so the watcher sees it as an ordinary
                    // change.
                    setUrlText("");
                    break;
                case Search:
                    callbacks
                            .onSearch(urlField.getText().toString().trim());
                    trackGoAction(urlField);
                    break;
                case Go:
                    submitText(urlField);
                    break;
                case Qr:
                    FeatureTracker.INSTANCE.onFeatureActivated(
                            FeatureTracker.TrackedFeature.QR_CODE_READER);
                    callbacks.onQrCodeRequested();
                    break;
                default:
                    break;
            }
        } else if (id == R.id.search_clear_button) {
            searchField.setText("");
        }
    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag makes an already posted run return at once, and lets a later request
        // post again.
        updater.scheduled = false;
    }

    @Override
    public void onBackPressed(ObservableEditText edit) {
        callbacks.onTextFieldSelected(edit);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Both the down and the up Enter events are consumed, but only the up event submits, so
        // one press submits once; IME actions without a key event are not handled here.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                submitText(textView);
            }
            return true;
        }
        return false;
    }

    public final void submitText(TextView edit) {
        // Trimmed text that does not look like a URL goes to onSearch; anything URL-like loads as
        // a typed navigation. A SearchSourceEvent is posted when a query comes from the URL field
        // or a URL from the search field.
        final String href = edit.getText().toString().trim();
        final boolean isSearch = hasContent(href);

        if (isSearch) {

            if (edit == urlField) {
                EventBus.post(new SearchSourceEvent(SearchSourceEvent.Source.SEARCH_ENTERED_IN_URL_FIELD));
            }
            callbacks.onSearch(href);
        } else {

            if (OmnibarFeatureFlags.splitOmnibar && edit == searchField) {
                EventBus.post(new SearchSourceEvent(SearchSourceEvent.Source.URL_ENTERED_IN_SEARCH_FIELD));
            }

            callbacks.onLoadUrl(href, Browser.NavigationReason.Typed);
        }
        trackGoAction(edit);
    }

    public final boolean hasContent(String href) {
        // Returns true when the trimmed text does not look like a URL, so submitText and
        // StateUpdater treat it as a search query.
        return !UrlUtils.looksLikeUrl(href.trim());
    }

    @Override
    public void onFinishInflate() {
        // Looks up all child views, shows the search layout and sets fading edges in split mode,
        // and configures each FadeAnimator with the shared duration and two dimension values; the
        // context button is given its animator.
        super.onFinishInflate();
        searchEngineButton =
                findViewById(R.id.search_engine_button);
        urlField = findViewById(R.id.url_field);
        labelField = findViewById(R.id.label_field);
        leftContainer = findViewById(R.id.omni_bar_left_container);
        badgeButton = findViewById(R.id.page_badge_button);
        contextButton = findViewById(R.id.omni_bar_context_button);
        lightningView = findViewById(R.id.lightning);

        menuButton = findViewById(R.id.page_menu_button);

        int fadeLength = getResources()
                .getDimensionPixelSize(R.dimen.omnibar_text_fade_width);


        urlField.setFadingEdgeLength(fadeLength);
        urlField.setHorizontalFadingEdgeEnabled(true);

        searchLayout = findViewById(R.id.search_layout);
        searchField = findViewById(R.id.search_field);
        searchClearButton = findViewById(R.id.search_clear_button);

        if (OmnibarFeatureFlags.splitOmnibar) {
            searchLayout.setVisibility(View.VISIBLE);

            searchField.setFadingEdgeLength(fadeLength);
            searchField.setHorizontalFadingEdgeEnabled(true);

            urlField.setHint(R.string.favorites_add_fragment_address_filter_hint);
        }

        leftAnimator.configure(leftContainer,
                animationDuration,
                getResources().getDimensionPixelSize(R.dimen.omnibar_start_padding),
                getResources().getDimensionPixelSize(R.dimen.omnibar_button_width));

        contextAnimator.configure(contextButton,
                animationDuration,
                getResources().getDimensionPixelSize(R.dimen.omnibar_end_padding),
                getResources().getDimensionPixelSize(R.dimen.omnibar_button_width));
        contextButton.setController(contextAnimator);

        menuAnimator.configure(menuButton,
                animationDuration,
                getResources().getDimensionPixelSize(R.dimen.omnibar_end_padding),
                getResources().getDimensionPixelSize(R.dimen.omnibar_page_menu_button_width));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lays out the left container, the URL field (with the label field at the same start plus
        // startPadding), the context button and the menu button, each after the previous one's
        // current animated width; layoutChild mirrors them when DeviceUtils.isSingleColumn returns
        // true.
        final boolean isRtlEnabled = DeviceUtils.isSingleColumn(this);
        int startX = 0;
        if (leftContainer.getVisibility() != GONE) {
            final int leftSize = leftAnimator.expandedValue;
            layoutChild(leftContainer, startX, leftSize, isRtlEnabled);
            // As the left side expands, the URL field moves back over the start padding. Example:
            // startPadding 16 at fraction 1 gives -16, and with a left width of 48 the field
            // starts at 32.
            startX += Math.round(-startPadding * leftAnimator.getFraction());
        }

        startX += leftAnimator.getCurrentValue();
        layoutChild(urlField, startX, urlField.getMeasuredWidth(), isRtlEnabled);
        layoutChild(labelField, startX + startPadding, labelField.getMeasuredWidth(), isRtlEnabled);

        startX += urlField.getMeasuredWidth();
        if (contextButton.getVisibility() != GONE) {
            final int contextSize = contextAnimator.getCurrentValue();
            layoutChild(contextButton, startX, contextSize, isRtlEnabled);
        }

        startX += contextAnimator.getCurrentValue();
        if (menuButton.getVisibility() != GONE) {
            final int menuSize = menuAnimator.getCurrentValue();
            layoutChild(menuButton, startX, menuSize, isRtlEnabled);
        }

        if (OmnibarFeatureFlags.splitOmnibar && searchLayout.getVisibility() == View.VISIBLE) {
            // The search layout is pinned to the end of the bar at its measured width.
            layoutChild(searchLayout, (right - left) - searchLayout.getMeasuredWidth(),
                    searchLayout.getMeasuredWidth(),
                    isRtlEnabled);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;

        // The URL field gets what remains after the animated widths. Example: 400 wide,
        // startPadding 16 at fraction 1, left 48, context 40 and menu 40 give 400 + 16 - 48 - 40 -
        // 40 = 288.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        width = widthSize;

        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        if (leftContainer.getVisibility() != GONE) {
            width -= Math.round(-startPadding * leftAnimator.getFraction());
            // The left container is always measured at its full expanded width; only its position
            // and the URL field's width follow the animation.
            leftContainer.measure(MeasureSpec.makeMeasureSpec(leftAnimator.expandedValue,
                            MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
        width -= leftAnimator.getCurrentValue();
        if (contextButton.getVisibility() != GONE) {
            contextButton.measure(MeasureSpec.makeMeasureSpec(contextAnimator.getCurrentValue(),
                            MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
        width -= contextAnimator.getCurrentValue();
        if (menuButton.getVisibility() != GONE) {
            menuButton.measure(MeasureSpec.makeMeasureSpec(menuAnimator.getCurrentValue(),
                            MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }

        width -= menuAnimator.getCurrentValue();
        if (OmnibarFeatureFlags.splitOmnibar) {
            // The search layout is measured against the full parent spec, and its width is taken
            // from the URL field's share.
            searchLayout.measure(widthMeasureSpec, heightMeasureSpec);
            width -= searchLayout.getMeasuredWidth();
        }

        // Clamped so that wide buttons can never give the fields a negative size.
        width = Math.max(0, width);

        urlField.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                heightMeasureSpec);
        labelField.measure(
                MeasureSpec.makeMeasureSpec(Math.max(0, width - startPadding), MeasureSpec.EXACTLY),
                heightMeasureSpec);
        // The bar always takes the full width it is offered.
        setMeasuredDimension(widthSize, height);
    }

    public void setReloadable(boolean reloadable) {
        if (canReload != reloadable) {
            canReload = reloadable;
            refreshState();
        }
    }

    public void setSuppressBadge(boolean suppress) {
        // Takes effect on the next StateUpdater run; no refresh is requested here.
        suppressBadge = suppress;
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
        updater.requestRefresh();
    }

    public ObservableEditText getActiveField() {
        // Requires attach, which sets barLayout from the parent.
        return barLayout.getActiveEditText();
    }

    public final void updateSearchLayout(boolean animate) {
        OmniSearchLayout.LayoutMode mode;

        // Search focus wins, then URL focus or a small screen collapses it; otherwise a large
        // phone or any search text gives the large normal mode.
        if (searchField.isFocused()) {
            mode = OmniSearchLayout.LayoutMode.EXPANDED;
        } else if (urlField.isFocused() || DeviceUtils.isSmallScreen()) {
            mode = OmniSearchLayout.LayoutMode.COLLAPSED;
        } else if (DeviceUtils.isLargePhone() || searchField.getText().length() > 0) {
            mode = OmniSearchLayout.LayoutMode.NORMAL_LARGE;
        } else {
            mode = OmniSearchLayout.LayoutMode.NORMAL_SMALL;
        }

        searchLayout.setMode(mode, animate);
    }

    /**
     * OmniBar's mode. This affects how the inner workings of the class will react to certain inputs.
     */
    public enum Mode { Browse, Edit }

    public interface Callbacks {
        void onRefresh();
        void onDismiss();
        void onSearch(String text);
        void onQrCodeRequested();
        void onTextChanged2(ObservableEditText edit, CharSequence text);
        void onLoadUrl(CharSequence url, Browser.NavigationReason reason);
        void onTextFieldSelected(ObservableEditText edit);
        void onTextFieldFocused(ObservableEditText edit);
        void onTextEditFinished(ObservableEditText edit);
        void onUrlFieldTouched();
        boolean onDefaultReaderMode(DefaultReaderModeDialog.DefaultReaderModeListener listener, BrowserTab tab);
        boolean onSwitchToReaderMode(SwitchToReaderModeDialog.SwitchToReaderModeListener listener, BrowserTab tab);

        void onFocusStateChanged(ObservableEditText edit, boolean focused);
    }

    public ObservableEditText getSearchField() {
        return searchField;
    }

    public ObservableEditText getUrlField() {
        return urlField;
    }

    public final boolean isLabelMode() {
        // Label mode holds while onVisibilityChanged has set visible or the active tab is one of
        // the ad-page view types.
        return visible || isPageLoading();
    }

    public boolean isPageLoading() {
        TabHost tabHost = this.tabHost;
        if (tabHost == null) {
            return false;
        }
        // Returns false when there is no host or active tab yet, so label mode then depends only
        // on visible. Label mode marks an ad page: the active tab shows a page of an ad tag.
        if (((BrowserTabHost) tabHost).activeTab == null) {
            return false;
        }
        Browser.ViewType type = ((BrowserTabHost) tabHost).activeTab.getType();
        return type == Browser.ViewType.GoogleTagSdkOperaAdPageWebview
                || type == Browser.ViewType.FacebookTagOperaAdPageWebview;
    }

    public void onActivated() {
        // The pending flag is set after scheduling, but before the posted run executes, so that
        // run jumps straight to the final state without animations.
        updater.schedule();
        updater.refreshPending = true;

        if (OmnibarFeatureFlags.splitOmnibar) {
            searchLayout.endAnimation();
        }
    }

    /**
     * Keeps the focus, https-prefix and security values last seen by updateSpans, plus the two
     * running animators, so that updateSpans animates only when one of them changes.
     */
    public class UrlAnimationState {
        /** Duration in milliseconds of the highlight fade-in. */
        private static final int HIGHLIGHT_ANIM_DURATION = 100;
        public BrowserView.SecurityLevel securityLevel = BrowserView.SecurityLevel.UNSECURE;
        public boolean focused = false;
        public boolean httpsPrefix = false;
        public ValueAnimator highlightAnimator;
        public ValueAnimator fadeAnimator;

        public class PadlockAnimListener extends AnimatorListenerAdapter
                implements ValueAnimator.AnimatorUpdateListener {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same value drives both the span's width and its text fade, so the prefix
                // grows and appears in step.
                padlockSpan.animatedFraction = (Float) animation.getAnimatedValue();
                padlockSpan.textFade = padlockSpan.animatedFraction;

                urlField.refreshGravity();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeAnimator = null;
                if (focused) {
                    Editable text = urlField.getText();
                    text.removeSpan(padlockSpan);
                }
            }
        }

        public class HighlightAnimListener extends AnimatorListenerAdapter
                implements ValueAnimator.AnimatorUpdateListener {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Adds the animated alpha to the stored color. Example: a selection color of
                // 0x6633B5E5 is stored as 0x0033B5E5, and val 128 gives 0x8033B5E5.
                int val = (Integer) animation.getAnimatedValue();
                int highlight = Color.argb(val, 0, 0, 0) | highlightColor;
                urlField.setHighlightColor(highlight);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                highlightAnimator = null;
            }
        }

    }

    /**
     * Shows the view at the start of either direction and makes it clickable only after the
     * animation ends.
     */
    public class FadeAnimator extends ViewVisibilityAnimator {
        @Override
        public void onAnimationStart(Animator animation) {
            view.setVisibility(View.VISIBLE);
            view.setClickable(false);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // onMeasure and onLayout read the animator's current width, so every frame needs a new
            // layout pass.
            view.requestLayout();
            final float fraction = getFraction();
            // The fade curve maps the expand fraction to an alpha from 0 to 1.
            final float alpha = Interpolators.FADE.getInterpolation(fraction);
            view.setAlpha(alpha);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            view.setClickable(true);
        }
    }

    public class LeftSlideAnimator extends FadeAnimator {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // The badge sits in the left container, so it cannot be tapped mid-slide.
            badgeButton.setClickable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) { super.onAnimationEnd(animation);
            badgeButton.setClickable(true);
        }
    }

    /**
     * Posted once per batch of requests; each run recomputes the whole bar state from the fields,
     * flags and focus rather than from what changed.
     */
    public class StateUpdater implements Runnable {

        public boolean scheduled;
        public boolean refreshPending;
        public View visibleView;

        @Override
        public void run() {
            // The run does nothing if the detach cleared the flag.
            if (!scheduled) return;

            final boolean isEdit = urlField.isFocused();

            // The left area is gone in label mode or while searching; a URL in view shows the
            // search-engine button (gone in split mode), loading shows the spinner, a prefill link
            // is treated like a URL, and otherwise the badge shows.
            if ((isLabelMode() && !isEdit) || searchField.isFocused()) {
                setLeftStatus(LeftStatus.Gone);
            } else if (!isEdit) {
                if (showingUrl && !suppressBadge) {
                    setLeftStatus(OmnibarFeatureFlags.splitOmnibar ? LeftStatus.Gone : LeftStatus.Search);
                } else if (loading) {
                    setLeftStatus(LeftStatus.Spinner);
                } else if (prefillLink != null) {
                    setLeftStatus(OmnibarFeatureFlags.splitOmnibar
                            ? LeftStatus.Gone : LeftStatus.Search);
                } else {
                    setLeftStatus(LeftStatus.Badge);
                }
            } else {
                setLeftStatus(OmnibarFeatureFlags.splitOmnibar ? LeftStatus.Gone : LeftStatus.Search);
            }

            // The search-engine arrow is visible only while the URL field is focused.
            searchEngineButton.setArrowAlpha(isEdit ? 1f : 0f);

            // A focused, non-empty URL field offers Clear when all of its text is selected;
            // otherwise Go, or in the non-split layout Search for a query and Go for URL-like
            // text.
            if (urlField.isFocused() && !TextUtils.isEmpty(urlField.getText())) {
                if (urlField.getSelectionStart() == 0 && urlField.getSelectionEnd() == urlField.getText().length()) {
                    setContextButtonState(OmnibarContextButton.ButtonState.Clear);
                } else {
                    if (OmnibarFeatureFlags.splitOmnibar) {
                        setContextButtonState(OmnibarContextButton.ButtonState.Go);
                    } else {
                        if (hasContent(urlField.getText().toString())) {
                            setContextButtonState(OmnibarContextButton.ButtonState.Search);
                        } else {
                            setContextButtonState(OmnibarContextButton.ButtonState.Go);
                        }
                    }
                }
            } else if (!urlField.isFocused()) {
                // Unfocused: Reload (or nothing when not reloadable) while a URL is shown,
                // otherwise Stop during loading and Reload after it; label mode and search focus
                // hide the button.
                if (!searchField.isFocused() && !isLabelMode()) {
                    if (showingUrl) {
                        setContextButtonState(canReload ?
                                OmnibarContextButton.ButtonState.Reload :
                                OmnibarContextButton.ButtonState.Gone);
                    } else {
                        setContextButtonState(loading ?
                                OmnibarContextButton.ButtonState.Stop :
                                OmnibarContextButton.ButtonState.Reload);
                    }
                } else {
                    setContextButtonState(OmnibarContextButton.ButtonState.Gone);
                }
            } else {
                // Reached only when the URL field is focused and empty; it offers the QR reader if
                // the device has a camera.
                setContextButtonState(CameraManager.hasCamera() ?
                        OmnibarContextButton.ButtonState.Qr :
                        OmnibarContextButton.ButtonState.Gone);
            }


            // The clear button is shown only for a focused search field with text.
            if (searchField.isFocused() && !TextUtils.isEmpty(searchField.getText())) {
                searchClearButton.setVisibility(VISIBLE);
            } else {
                searchClearButton.setVisibility(GONE);
            }

            // The page menu shows only when the URL field is unfocused, no URL is shown and the
            // bar is not in label mode.
            menuAnimator.setExpanded(!urlField.isFocused() && !showingUrl && !isLabelMode());
            // Passes false only on the forced run requested by onActivated.
            barLayout.updateState(!refreshPending);
            // Cleared before the pending work, so that a request made from here posts a new run.
            scheduled = false;

            // Forced run: all animators jump to their end and the three left views are set
            // straight to their final visibility.
            if (refreshPending) {
                refreshPending = false;

                leftAnimator.finishAnimation();
                contextAnimator.finishAnimation();
                contextButton.cancelTransition();
                menuAnimator.finishAnimation();

                resetViewState(searchEngineButton);
                resetViewState(badgeButton);
                resetViewState(lightningView);
            }
        }

        public final void resetViewState(View view) {
            view.animate().cancel();
            // The current visibleView is fully shown; the other views are hidden with alpha 0.
            view.setAlpha((view == visibleView) ? 1f : 0f);
            view.setVisibility((view == visibleView) ? View.VISIBLE : View.GONE);
        }

        public final void schedule() {
            // Does nothing while a run is already posted, so repeated calls collapse into one run.
            if (scheduled) return;

            scheduled = true;
            post(this);
        }

        public void requestRefresh() {
            // Same guard as schedule, so many requests before the next frame cause a single run.
            if (!scheduled) {
                scheduled = true;
                post(this);
            }
        }

        public final void swapView(final View next) {
            // The first view is shown at once; later swaps fade the old view out over 250 and the
            // new one in over 250 after a 175 delay, hiding the old one when its fade ends.
            if (visibleView == next) return;

            if (visibleView == null) {
                visibleView = next;
                visibleView.setAlpha(1f);
                visibleView.setVisibility(View.VISIBLE);
                return;
            }

            final View current = visibleView;
            visibleView = next;

            current.animate()
                    .alpha(0f)
                    .setDuration(250L)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            current.setAlpha(0f);
                            current.setVisibility(View.GONE);
                        }
                    })
                    .start();

            next.bringToFront();
            next.setVisibility(View.VISIBLE);
            next.animate().alpha(1f)
                    .setDuration(250L)
                    .setStartDelay(175L)
                    .start();
        }

        public final void setLeftStatus(LeftStatus newStatus) {
            // Repeating the same status does nothing, so the animations are not restarted.
            if (newStatus == leftStatus) return;

            // leftStatus is null only before the first call after attach; that first call also
            // requests a layout.
            boolean notify = leftStatus != null;

            leftStatus = newStatus;
            leftAnimator.setExpanded(leftStatus != LeftStatus.Gone);

            if (leftStatus != LeftStatus.Gone) {
                switch (leftStatus) {
                    case Badge:
                        swapView(badgeButton);
                        break;
                    case Search:
                        swapView(searchEngineButton);
                        break;
                    case Spinner:
                        swapView(lightningView);
                        break;
                    default:
                        throw new IllegalStateException("Should never happen");
                }
            } else if (visibleView == badgeButton) {
                visibleView.setAlpha(0f);
                visibleView.setVisibility(View.GONE);
                visibleView = null;
            }


            if (!notify) {
                requestLayout();
            }
        }

        public void setContextButtonState(OmnibarContextButton.ButtonState newState) {
            // An unchanged state is skipped; any state other than Gone expands the button's space.
            if (contextButton.getState() == newState) return;

            contextAnimator.setExpanded(newState != OmnibarContextButton.ButtonState.Gone);
            contextButton.setState(newState);
        }

    }

    public void setDimmed(boolean dimmed) {
        // Dimming forwards to two children: the spinner's private look and the badge's highlight.
        lightningView.setPrivate(dimmed);
        badgeButton.setHighlighted(dimmed);
    }

    /**
     * Zero width and no drawing, so the characters it covers take no space on screen.
     */
    public static class PlaceholderSpan extends ReplacementSpanBase {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end) {
            return 0;
        }
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
        }
    }

    /**
     * Only sets the paint color; being an UpdateAppearance span, a color change needs just a
     * redraw, not a new layout.
     */
    public static class DimSpan extends CharacterStyle implements UpdateAppearance {
        public int color;
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(color);
        }
    }

    public class PadlockSpan extends ReplacementSpanBase {

        /**
         * textFade sets the prefix text alpha and, at double rate, hides the padlock;
         * animatedFraction sets the width. Both move together under PadlockAnimListener.
         */
        public float textFade = 0.0f;
        public float animatedFraction = 0.0f;

        public int textOffset, padlockOffset;

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end) {
            // Example: text 60 wide and a secure padlock with margin of 20 give width 20 at
            // fraction 0, with the text at -40 and the padlock at 0, and width 60 at fraction 1,
            // with the text at 0 and the padlock at 40.
            int width = Math.round(paint.measureText(text, start, end));
            int extra = 0;
            if (securityLevel == BrowserView.SecurityLevel.SECURE) {
                extra = padlockIcon.getIntrinsicWidth() + padlockMargin;
            }

            textOffset = -(width - Math.round(extra * 1.0f + (width - extra) * animatedFraction));
            padlockOffset = textOffset + width - extra;

            return Math.round(extra * 1.0f + (width - extra) * animatedFraction);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {

            final int oldColor = paint.getColor();
            // The prefix text is drawn black with alpha textFade, then the paint color is restored
            // for the rest of the line.
            paint.setColor(Color.argb((int) (textFade * 255.0f), 0, 0, 0));
            canvas.drawText(text, start, end, x + textOffset, y, paint);
            paint.setColor(oldColor);

            if (securityLevel != BrowserView.SecurityLevel.SECURE) return;

            // The padlock fades twice as fast as the text appears. Example: textFade 0.25 gives
            // alpha 0.5, and from 0.5 on it is invisible.
            final float alpha = 1.0f - Math.min(textFade * 2, 1);

            int xPos = (int) x + padlockOffset;
            // The icon is centered vertically in the line box.
            int yPos = top + Math.round((bottom - top - padlockIcon.getIntrinsicHeight()) / 2.0f);

            padlockIcon.setBounds(xPos, yPos, xPos + padlockIcon.getIntrinsicWidth(),
                    yPos + padlockIcon.getIntrinsicHeight());
            padlockIcon.setAlpha((int) (255 * alpha));
            padlockIcon.draw(canvas);
        }
    }

    public LightningView getLightningView() {
        return lightningView;
    }

    public void resetBadge() {
        badgeButton.resetOnboardingCount();
        badgeButton.markMediaLinksSeen();
    }

    public ReaderModeBadgeController getSearchEngineController() {
        return searchEngineController;
    }

    public void refresh() {
        // Unlike setTextInternal, the search layout is updated without animation.
        updater.requestRefresh();
        if (OmnibarFeatureFlags.splitOmnibar) {
            updateSearchLayout(false);
        }
    }

    public void clearUrl() {
        // Empties the URL field as a user-visible change, so onTextChanged2 fires.
        setTextInternal("", false, false, null, false);
    }

    // Switches the unfocused URL field between the URL and the short marker text.
    public void onVisibilityChanged(boolean shown) {
        // A repeated value is ignored, and a focused field keeps the user's text; only the
        // unfocused field swaps.
        if (shown == visible) return;
        visible = shown;
        if (!urlField.isFocused()) {
            setUrlText(shown ? shortMarkerText : lastUrlText);
            updater.requestRefresh();
        }
    }

    public void resetText(boolean urlVisible) {
        // Empties the field as a programmatic set, so no callbacks fire and the visible flag is
        // recorded.
        setTextInternal("", true, urlVisible, null, false);
    }

    /**
     * Must run after onFinishInflate and while the parent is an OmniLayout; it stores the hosts,
     * resets the mode and security state, registers the listeners and loads the padlock assets.
     */
    public void attach(Callbacks callbacks, ViewGroup rootLayout, TabHost tabHost) {
        this.tabHost = tabHost;
        this.callbacks = callbacks;
        barLayout = (OmniLayout) getParent();

        // Keeps only the RGB part of the selection color. Example: 0x6633B5E5 becomes 0x0033B5E5.
        highlightColor = urlField.getSelectionColor() & Color.argb(0, 0xff, 0xff, 0xff);
        mode = Mode.Browse;
        leftStatus = null;
        securityLevel = BrowserView.SecurityLevel.UNSECURE;

        urlField.setListener(this);
        urlField.setOnEditorActionListener(this);

        urlField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleTextChange(urlField, s, start, before, count);
            }
        });

        // The search field gets listeners only in the split layout.
        if (OmnibarFeatureFlags.splitOmnibar) {
            searchField.setListener(this);
            searchField.setOnEditorActionListener(this);

            searchField.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    handleTextChange(searchField, s, start, before, count);
                }
            });
        }

        badgeButton.bind(searchEngineController, labelField);
        searchEngineController.init(badgeButton, rootLayout, callbacks);

        contextButton.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);

        // PadlockSpan reads these two values, so attach must precede any secure URL.
        padlockIcon = GlyphDrawables.loadDrawable(getContext(), R.string.glyph_omnibar_padlock);
        padlockMargin = getResources().getDimensionPixelSize(R.dimen.omnibar_padlock_margin);

        startPadding = getResources().getDimensionPixelSize(R.dimen.omnibar_start_padding);

        // Applies the current theme colors once all parts exist.
        onThemeChanged();
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is drawn beyond the view by its own padding, and before super.draw() so
        // that children paint over it.
        background.getPadding(backgroundPadding);
        background.setBounds(
                -backgroundPadding.left,
                -backgroundPadding.top,
                getWidth() + backgroundPadding.right,
                getHeight() + backgroundPadding.bottom
        );
        background.draw(canvas);

        super.draw(canvas);
    }

    @Override
    public void onThemeChanged() {
        final Context ctx = getContext();
        // The theme manager's isDarkTheme flag picks the background tint and the dimmed path
        // color.
        final int bgColorId = OperaThemeManager.isDarkTheme ? R.color.grey800 : R.color.white;
        final int dimColorId = OperaThemeManager.isDarkTheme ? R.color.theme_dark_omnibar_url_dimmed :
                R.color.theme_light_omnibar_url_dimmed;

        int backgroundColor = ContextCompat.getColor(ctx, bgColorId);
        // A MULTIPLY filter tints the mutated background with the theme color.
        background.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY));
        dimSpan.color = ContextCompat.getColor(ctx, dimColorId);

        // Refreshed first, so that textColorSpan copies the color matching the field's current
        // state.
        urlField.refreshDrawableState();

        textColorSpan.color = urlField.getCurrentTextColor();

        invalidate();
    }

    /**
     * Posted on EventBus when the bar as a whole gains or loses focus.
     */
    public static class FocusChangeEvent {
        public final boolean focused;

        public FocusChangeEvent(boolean focused) { this.focused = focused; }
    }

    /**
     * What the left area shows; Gone collapses the left container.
     */
    public enum LeftStatus {
        Gone,
        Badge,
        Spinner,
        Search;
    }

    /**
     * Posted from submitText when a query is entered in the URL field or a URL in the search
     * field.
     */
    public static class SearchSourceEvent {

        public enum Source {
            SEARCH_ENTERED_IN_URL_FIELD,
            URL_ENTERED_IN_SEARCH_FIELD
        }

        public SearchSourceEvent(Source source) {}
    }
    public void setMode(Mode newMode) {
        // Entering Edit requests a sheet handle through show3(), so setSheetFlow must run before
        // the first switch; leaving unsubscribes it and clears the handle.
        if (mode == newMode) return;

        if (newMode == Mode.Edit) {
            suggestionRequest = sheetFlow.show3();
        } else if (suggestionRequest != null) {
            ((ShowHandleRegistry.Subscription) suggestionRequest).unsubscribe();
            suggestionRequest = null;
        }

        mode = newMode;
        updater.requestRefresh();
    }

    public StateUpdater createUpdater() {
        // Called from the constructor, so it runs before any field of this class is set.
        return new StateUpdater();
    }

    public void setSecurityLevel(BrowserView.SecurityLevel securityLevel) {
        // A shown prefill link forces the insecure level; an unchanged level returns early.
        if (prefillLink != null) {
            securityLevel = BrowserView.SecurityLevel.UNSECURE;
        }

        if (this.securityLevel == securityLevel) return;

        this.securityLevel = securityLevel;
        ObservableEditText field = getUrlField();
        Resources resources = getResources();
        // A secure level gives the field the padlock tooltip as its content description; other
        // levels clear it.
        CharSequence labelText = securityLevel == BrowserView.SecurityLevel.SECURE ? resources.getString(R.string.tooltip_padlock) : null;

        field.setContentDescription(labelText);

        updateSpans();
    }

    public void setSheetFlow(SheetFlowController sheetFlow) {
        this.sheetFlow = sheetFlow;
    }

    /**
     * Rebuilds every URL span from scratch: it removes all four, adds the edit color while
     * focused, stops for query text, animates when focus, the prefix or security changed, then
     * marks the prefix and dims the path when unfocused.
     */
    public final void updateSpans() {
        Editable text = urlField.getText();
        final boolean isEdit = urlField.isFocused();

        text.removeSpan(hiddenPrefixSpan);
        text.removeSpan(padlockSpan);
        text.removeSpan(dimSpan);
        text.removeSpan(textColorSpan);

        if (isEdit) {
            text.setSpan(textColorSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Text that does not look like a URL gets no padlock, hidden prefix or dimming.
        if (hasContent(urlField.getText().toString())) {
            return;
        }

        final boolean httpsPrefix = text.toString().startsWith("https://");
        final boolean httpPrefix = text.toString().startsWith("http://");

        if (isEdit != urlAnimState.focused ||
                httpsPrefix != urlAnimState.httpsPrefix ||
                securityLevel != urlAnimState.securityLevel) {
            float currentFade = padlockSpan.textFade;
            // The prefix fades in only while editing an https URL; otherwise it returns to 0 and
            // the padlock shows.
            float targetFade = (isEdit && httpsPrefix) ? 1.0f : 0.0f;

            if (currentFade != targetFade) {
                // Cancel runs the old listener's end callback, which clears the field, so the new
                // animator is assigned only after it.
                if (urlAnimState.fadeAnimator != null)
                    urlAnimState.fadeAnimator.cancel();

                UrlAnimationState.PadlockAnimListener listener =
                        urlAnimState.new PadlockAnimListener();
                urlAnimState.fadeAnimator = ValueAnimator.ofFloat(currentFade, targetFade);
                urlAnimState.fadeAnimator.setInterpolator(Interpolators.PADLOCK);
                urlAnimState.fadeAnimator.setDuration(animationDuration);
                urlAnimState.fadeAnimator.addUpdateListener(listener);
                urlAnimState.fadeAnimator.addListener(listener);
                urlAnimState.fadeAnimator.start();
            }

            // The highlight fades in only on gaining focus, after the padlock fade when an https
            // prefix is present.
            if (isEdit && !urlAnimState.focused) {
                if (urlAnimState.highlightAnimator != null)
                    urlAnimState.highlightAnimator.cancel();

                UrlAnimationState.HighlightAnimListener listener =
                        urlAnimState.new HighlightAnimListener();
                urlField.setHighlightColor(highlightColor);
                urlAnimState.highlightAnimator = ValueAnimator.ofInt(0, 255);
                urlAnimState.highlightAnimator.setInterpolator(Interpolators.HIGHLIGHT);
                urlAnimState.highlightAnimator.setDuration(UrlAnimationState.HIGHLIGHT_ANIM_DURATION);

                if (httpsPrefix) {
                    urlAnimState.highlightAnimator.setStartDelay(
                            animationDuration);
                }
                urlAnimState.highlightAnimator.addUpdateListener(listener);
                urlAnimState.highlightAnimator.addListener(listener);
                urlAnimState.highlightAnimator.start();
            }

            urlAnimState.focused = isEdit;
            urlAnimState.httpsPrefix = httpsPrefix;
            urlAnimState.securityLevel = securityLevel;
        }

        if (httpsPrefix) {

            text.setSpan(padlockSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (httpPrefix && programmaticChange) {

            text.setSpan(hiddenPrefixSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // While editing, the path is not dimmed.
        if (isEdit) return;


        final String textStr = text.toString();
        final int hostStart = UrlUtils.getHostStartIndex(textStr);
        final int dimStart = textStr.indexOf('/', hostStart);

        if (dimStart != -1) {
            text.setSpan(dimSpan, dimStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
