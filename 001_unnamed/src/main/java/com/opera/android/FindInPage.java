/*
 * A find-in-page bar that turns text edits, button presses and keyboard actions into posts of one
 * reused BrowserFindOperation on the EventBus. It sets the operation's mode and text before each
 * post: START on open, UPDATE while typing, NEXT or PREVIOUS when stepping, CANCEL on close.
 * Result events from the browser set the match counters, which drive the count text and whether
 * the step buttons are enabled. The CANCEL mode marks the bar as closed: close then does nothing,
 * and text changes post nothing until open runs again. The query is kept between openings except
 * in private mode. setActionBar and inflation must both happen before open, which reads their
 * results.
 */
package com.opera.android;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.android.bar.ActionBar;
import com.opera.android.browser.BrowserFindOperation;
import com.opera.android.browser.BrowserFindResultEvent;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.custom_views.StylingImageButton;
import com.opera.mini.nativc.R;

import androidx.core.content.ContextCompat;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.Timed;
import unnamed.AppViewUtils;

public class FindInPage extends LayoutDirectionLinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    public ActionBar actionBar;
    public EditText findField;
    public StylingImageButton closeButton;
    public StylingImageButton previousButton;
    public StylingImageButton nextButton;
    /**
     * Counts from the latest result event, reset to 0 on open.
     */
    public int matchCount;
    public int currentMatch;
    /**
     * True after an edit and false after opening or an explicit step; result events hide the
     * keyboard only when it is false.
     */
    public boolean typing = false;
    /**
     * One instance is mutated and reposted for every request, and its mode also serves as the
     * open/closed state.
     */
    public BrowserFindOperation findOperation;
    public boolean privateMode;
    /**
     * Field text saved on close and restored on open; both steps are skipped in private mode.
     */
    public String lastQuery = "";

    public class FindInPageEventHandler {
        @Timed
        public void onFindResult(BrowserFindResultEvent browserFindResultEvent) {
            FindInPage.this.matchCount = browserFindResultEvent.matchCount;
            FindInPage.this.currentMatch = browserFindResultEvent.currentMatch;
            FindInPage.this.updateResultViews();
            if (!FindInPage.this.typing && FindInPage.this.matchCount > 1) {
                AppViewUtils.hideSoftInput(FindInPage.this.findField);
            }
        }

        @Timed
        public void onTabActivated(TabActivatedEvent tabActivatedEvent) {
            // Clearing the field fires onTextChanged, which posts an empty UPDATE unless the bar
            // is closed.
            FindInPage.this.findField.setText("");
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent tabNavigatedEvent) {
            // Closes only for navigations that load a new document; the bar stays open across
            // other navigations.
            if (tabNavigatedEvent.tab.isNewDocument()) {
                FindInPage.this.close();
            }
        }
    }

    public FindInPage(Context context) {
        super(context);
    }

    public FindInPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FindInPage(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // defStyleAttr is not passed on; this constructor delegates to the two-argument one.
        this(context, attributeSet);
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must provide these four views by id, or the listener setup below fails on a
        // missing view.
        this.findField = (EditText) findViewById(R.id.find_field);
        this.closeButton = (StylingImageButton) findViewById(R.id.find_close_button);
        this.previousButton = (StylingImageButton) findViewById(R.id.find_previous_button);
        this.nextButton = (StylingImageButton) findViewById(R.id.find_next_button);
        this.closeButton.setOnClickListener(this);
        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.findField.addTextChangedListener(this);
        this.findField.setOnEditorActionListener(this);
        this.findField.setOnFocusChangeListener(this);
        // Starts in UPDATE rather than CANCEL, so text changes made before the first open are
        // already posted.
        this.findOperation = new BrowserFindOperation(BrowserFindOperation.Mode.UPDATE, "");
        // A new handler is registered on the Main group each time inflation finishes.
        EventBus.register(new FindInPageEventHandler(), EventBus.Group.Main);
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        // Losing focus hides the keyboard; gaining focus does nothing here.
        if (!z) {
            AppViewUtils.hideSoftInput(this.findField);
        }
    }

    public void open() {
        boolean isPrivateMode = this.actionBar.isPrivateMode();
        // Button styling is changed only when private mode differs from the previous open.
        if (isPrivateMode != this.privateMode) {
            this.privateMode = isPrivateMode;
            this.closeButton.setPrivateMode(isPrivateMode);
            this.previousButton.setPrivateMode(isPrivateMode);
            this.nextButton.setPrivateMode(isPrivateMode);
        }
        if (!this.privateMode) {
            // setText fires onTextChanged, which posts only when the mode is not CANCEL; typing is
            // reset below either way. In private mode the field keeps its current text.
            this.findField.setText(this.lastQuery);
        }
        this.findField.selectAll();
        this.findField.requestFocus();
        this.matchCount = 0;
        this.currentMatch = 0;
        this.typing = false;
        updateResultViews();
        // updateResultViews shows the count whenever the field has text, so the count is hidden
        // again until a real result arrives.
        findViewById(R.id.find_count).setVisibility(View.GONE);
        AppViewUtils.focusAndShowKeyboard(this.findField);
        // START carries whatever text the field now holds, whether restored or kept.
        this.findOperation.mode = BrowserFindOperation.Mode.START;
        this.findOperation.text = this.findField.getText().toString();
        EventBus.post(this.findOperation);
    }

    public void close() {
        // An already closed bar has nothing to do, so repeated calls post a single CANCEL.
        if (this.findOperation.mode != BrowserFindOperation.Mode.CANCEL) {
            if (!this.privateMode) {
                this.lastQuery = this.findField.getText().toString();
            }
            this.findOperation.mode = BrowserFindOperation.Mode.CANCEL;
            // Only the operation's text is cleared; the field keeps its contents.
            this.findOperation.text = "";
            EventBus.post(this.findOperation);
            AppViewUtils.hideSoftInput(this.findField);
        }
    }

    public final void updateResultViews() {
        View previousButton = findViewById(R.id.find_previous_button);
        View nextButton = findViewById(R.id.find_next_button);
        // Stepping needs at least two matches; with one match there is nowhere to move.
        if (this.matchCount > 1) {
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
        } else {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
        // Zero matches selects the no-hits color.
        int textColor = this.matchCount > 0 ? ContextCompat.getColor(getContext(), R.color.text_color) : ContextCompat.getColor(getContext(), R.color.text_search_color_no_hits);
        TextView textView = (TextView) findViewById(R.id.find_count);
        // The count text, e.g. current 3 and total 7 filled into find_in_page_match_format_string,
        // is shown only while the field is non-empty.
        if (this.findField.getText().length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getResources().getString(R.string.find_in_page_match_format_string, new Object[]{Integer.valueOf(this.currentMatch), Integer.valueOf(this.matchCount)}));
            textView.setTextColor(textColor);
            return;
        }
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_close_button:
                close();
                return;
            case R.id.find_previous_button:
                // Stepping reuses the operation's current text and clears typing, so the result
                // can hide the keyboard.
                this.findOperation.mode = BrowserFindOperation.Mode.PREVIOUS;
                this.typing = false;
                EventBus.post(this.findOperation);
                return;
            case R.id.find_next_button:
                this.findOperation.mode = BrowserFindOperation.Mode.NEXT;
                this.typing = false;
                EventBus.post(this.findOperation);
                return;
            default:
                return;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Ignored while the bar is closed, so text set after close, such as the field cleared on a
        // tab change, starts no search.
        if (this.findOperation.mode != BrowserFindOperation.Mode.CANCEL) {
            String query = charSequence.toString();
            this.findOperation.text = query;
            this.findOperation.mode = BrowserFindOperation.Mode.UPDATE;
            this.typing = true;
            EventBus.post(this.findOperation);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Lays the field out for the direction of its text: the container's background mode follows
     * DeviceUtils.textDirection. Gravity is RIGHT when DeviceUtils.isSingleColumn reports true for
     * the container, otherwise LEFT, and is always vertically centered.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        ((LayoutDirectionLinearLayout) findViewById(R.id.find_field_container)).backgroundManager.setMode(DeviceUtils.textDirection(editable.toString()));
        this.findField.setGravity((DeviceUtils.isSingleColumn((LayoutDirectionLinearLayout) findViewById(R.id.find_field_container)) ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Search/enter re-runs the query while there is at most one match; otherwise it only dismisses the keyboard.
        if ((actionId != EditorInfo.IME_ACTION_SEARCH && !((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && keyEvent.getAction() == KeyEvent.ACTION_UP)) || this.matchCount > 1) {
            // IME_ACTION_NEXT steps to the next match when there are several; every other case
            // here only dismisses the keyboard. Example: a search action with 3 matches hides the
            // keyboard, while with 1 match it re-posts UPDATE.
            if (actionId == EditorInfo.IME_ACTION_NEXT && this.matchCount > 1) {
                this.findOperation.mode = BrowserFindOperation.Mode.NEXT;
                this.typing = false;
                EventBus.post(this.findOperation);
            } else {
                AppViewUtils.hideSoftInput(this.findField);
            }
        } else {
            this.findOperation.text = this.findOperation.text;
            // Sends the stored text again as UPDATE so the page is searched again.
            this.findOperation.mode = BrowserFindOperation.Mode.UPDATE;
            this.typing = false;
            EventBus.post(this.findOperation);
        }
        // Every editor action is reported as handled.
        return true;
    }
}
