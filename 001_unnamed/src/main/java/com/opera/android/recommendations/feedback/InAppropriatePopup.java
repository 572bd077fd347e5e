/*
 * Builds a bottom sheet where the user picks reasons for reporting content and can type free text.
 * createPopup supplies a SheetHolder whose attach callback sets the listener and title, then adds
 * one row per FeedbackEntry to itemContainer: a checkbox row for a titled entry, or an edit field
 * for an untitled one, each tagged with its entry. The submit button starts disabled, and every
 * checkbox change or qualifying text edit re-runs updateSubmitState. On submit, onClick reads the
 * rows back through their tags, passes the chosen entries to the listener and hides the sheet.
 */
package com.opera.android.recommendations.feedback;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.opera.android.custom_views.CheckBox;
import com.opera.android.custom_views.ObservableEditText;
import com.opera.android.custom_views.StylingEditText;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeedbackEntry;
import unnamed.FeedbackListener;
import unnamed.SheetPopup;
import unnamed.SlideInPopup;
import unnamed.AppViewUtils;

public class InAppropriatePopup extends SheetPopup implements View.OnClickListener {
    /**
     * Assigned only in onSheetAttached, so it is null until the sheet is attached; onClick calls
     * it without a null check.
     */
    public FeedbackListener listener;

    public TextView title;
    public ScrollView scrollView;
    public ViewGroup itemContainer;
    public View submitButton;

    /**
     * Created lazily by getTextWatcher; one instance per popup serves every edit field.
     */
    public TextChangeListener textWatcher;
    public CheckBoxListener checkBoxListener;

    /**
     * One object acts as both the focus/back-key listener and the TextWatcher for every free-text
     * field, so all fields share the same scrolling and submit-state behaviour.
     */
    public class TextChangeListener implements ObservableEditText.Listener, TextWatcher {
        // ObservableEditText.Listener

        @Override
        public void onBackPressed(ObservableEditText editText) {
            // Dropping focus here leads to onFocusChanged2 with focused false, which hides the
            // keyboard.
            editText.clearFocus();
        }

        @Override
        public void onFocusChanged2(final ObservableEditText editText, boolean focused) {
            if (focused) {
                // Scroll the focused field into view once it has been laid out.
                editText.post(() -> {
                    int offset = editText.getResources().getDimensionPixelSize(
                            R.dimen.choose_feedback_reason_edit_text_vertical_margin);
                    // The field's top, minus its vertical margin, keeps that margin visible above
                    // the field; for example a top of 400 px and a margin of 16 px scrolls to 384.
                    int y = editText.getTop() - offset;
                    scrollView.smoothScrollTo(0, y);
                });
            } else {
                // Hide the keyboard on focus loss so it does not stay open after back or after
                // moving to a checkbox row.
                AppViewUtils.hideSoftInput(editText);
            }
        }

        @Override
        public void onSelectionChanged2(ObservableEditText editText) {
            // Nothing to do.
        }

        @Override
        public void onCopy(ObservableEditText editText) {
            // Nothing to do.
        }

        @Override
        public void onPrePaste(ObservableEditText editText) {
            // Nothing to do.
        }

        @Override
        public void onPaste(ObservableEditText editText) {
            // Nothing to do.
        }

        // TextWatcher

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing to do.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The submit state is rechecked only on a pure insertion (before is 0) or a pure
            // deletion (count is 0); typing one character gives before 0 and count 1 and triggers
            // it, while replacing a selection, where both are non-zero, does not.
            if (count == 0 || before == 0) {
                updateSubmitState(InAppropriatePopup.this);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Nothing to do.
        }
    }

    /**
     * Row click handler: it forwards the click to the row's own check_box, so a tap anywhere on
     * the row acts like a tap on the box.
     */
    public static void clickCheckBox(View v) {
        v.findViewById(R.id.check_box).performClick();
    }

    public InAppropriatePopup(Context context) {
        super(context);
    }

    public InAppropriatePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InAppropriatePopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the same lazily created instance on every call, so setListener and
     * addTextChangedListener on every field get one shared object.
     */
    public InAppropriatePopup.TextChangeListener getTextWatcher() {
        if (textWatcher == null) {
            textWatcher = new TextChangeListener();
        }

        return textWatcher;
    }

    public CheckBoxListener getCheckBoxListener() {
        if (checkBoxListener == null) {
            checkBoxListener = new CheckBoxListener();
        }

        return checkBoxListener;
    }

    /**
     * resId is a string resource for the sheet title; the entries are turned into rows only when
     * the sheet is attached, not when this holder is created.
     */
    public static SlideInPopup.SheetHolder createPopup(List<FeedbackEntry> entries, FeedbackListener listener,
            int resId) {
        return new SlideInPopup.SheetHolder(R.layout.news_inapproriate_reason_popup,
                new SlideInPopup.SheetHolder.SheetListener() {
                    @Override
                    public void onDismissed() {}

                    @Override
                    public void onSheetAttached(SlideInPopup popup) {
                        InAppropriatePopup inAppropriatePopup = (InAppropriatePopup) popup;
                        inAppropriatePopup.listener = listener;
                        inAppropriatePopup.title.setText(resId);
                        if (!entries.isEmpty()) {
                            LayoutInflater inflater = LayoutInflater.from(inAppropriatePopup.getContext());
                            for (FeedbackEntry e : entries) {
                                View v;
                                // Free text entry
                                if (TextUtils.isEmpty(e.title)) {
                                    // The inflated root of this layout is itself the edit field,
                                    // so it is added directly and cast without a lookup.
                                    v = inflater.inflate(R.layout.news_feedback_reason_edit_text,
                                            inAppropriatePopup.itemContainer, false);
                                    // The tag is how onClick later recovers which entry a row
                                    // belongs to.
                                    v.setTag(e);

                                    StylingEditText editText = (StylingEditText) v;
                                    // The entry's description becomes the field's hint, since an
                                    // untitled entry has no label.
                                    editText.setHint(e.description);
                                    editText.setListener(inAppropriatePopup.getTextWatcher());
                                    editText.addTextChangedListener(inAppropriatePopup.getTextWatcher());
                                    inAppropriatePopup.itemContainer.addView(v);
                                    continue;
                                }

                                // Checkboxes
                                v = inflater.inflate(R.layout.news_feedback_reason_checkbox,
                                        inAppropriatePopup.itemContainer, false);
                                v.setTag(e);

                                TextView t = v.findViewById(R.id.text);
                                t.setText(e.title);

                                t = v.findViewById(R.id.description);
                                t.setText(e.description);
                                // Collapse the description line when the entry has none, so the
                                // row is not padded by an empty text view.
                                t.setVisibility(TextUtils.isEmpty(e.description) ? View.GONE : View.VISIBLE);

                                final CheckBox checkBox = v.findViewById(R.id.check_box);
                                checkBox.setOnCheckedChangeListener(inAppropriatePopup.getCheckBoxListener());
                                v.setOnClickListener(InAppropriatePopup::clickCheckBox);

                                inAppropriatePopup.itemContainer.addView(v);
                            }
                        }
                    }
                });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        title = findViewById(R.id.title);
        scrollView = findViewById(R.id.scroll_view);
        itemContainer = findViewById(R.id.item_container);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // Stays disabled until updateSubmitState sees a checked box or a non-empty field.
        submitButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // A click from any view other than submit reports null to the listener instead of a list.
        if (v.getId() != R.id.submit) {
            listener.onSubmit(null);
        } else {
            List<FeedbackEntry> entries = new ArrayList<>();
            // Rows are walked in insertion order, so the submitted list keeps the order of the
            // entries given to createPopup.
            for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
                View childView = itemContainer.getChildAt(i);
                View tmp = childView.findViewById(R.id.check_box);
                // Checkboxes
                if (tmp != null) {
                    // A checkbox row adds its tagged entry unchanged, and only while checked.
                    if (((CheckBox) tmp).isChecked()) {
                        entries.add((FeedbackEntry) childView.getTag());
                    }

                    continue;
                }

                // EditTexts
                if (childView instanceof EditText) {
                    String text = ((EditText) childView).getText().toString();
                    // A free-text row counts only when text was typed; empty fields add nothing.
                    if (!TextUtils.isEmpty(text)) {
                        FeedbackEntry entry = (FeedbackEntry) childView.getTag();
                        // A new entry is built with the tagged entry's id and content and the
                        // typed text in the middle argument; the tagged entry itself is left as it
                        // is.
                        entries.add(new FeedbackEntry(entry.id, text, entry.content));
                    }
                }
            }

            listener.onSubmit(entries);
        }

        // Runs after both branches, so the sheet closes whether a list or null was reported.
        hideSheet();
    }

    /**
     * Enables submit when at least one row holds a selection, stopping at the first match; for
     * rows [unchecked box, field with text] the loop reaches the field and enables it, while all
     * unchecked boxes and empty fields leave it disabled.
     */
    public static void updateSubmitState(InAppropriatePopup popup) {
        final int count = popup.itemContainer.getChildCount();
        boolean managedToEnableBtn = false;
        for (int i = 0; i < count; i++) {
            final View child = popup.itemContainer.getChildAt(i);
            final View tmp = child.findViewById(R.id.check_box);
            if (tmp != null) {
                if (((CheckBox) tmp).isChecked()) {
                    managedToEnableBtn = true;
                    break;
                }
            } else if (child instanceof EditText) {
                if (!TextUtils.isEmpty(((EditText) child).getText())) {
                    managedToEnableBtn = true;
                    break;
                }
            }
        }

        popup.submitButton.setEnabled(managedToEnableBtn);
    }

    /**
     * Attached to every checkbox row; any check change recomputes whether submit is allowed.
     */
    public class CheckBoxListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CheckBox checkBox) {
            updateSubmitState(InAppropriatePopup.this);
        }
    }
}
