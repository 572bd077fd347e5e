/*
 * Comment input row: an edit text, a send button and an edit icon, plus the CommentQuery being
 * commented on and an optional reply target. Focus on the edit text drives the layout: gaining it
 * switches to multi-line input, shows the dimmer and the send button; losing it trims the text,
 * hides the soft input and collapses to one line, and both cases notify every ChangeListener.
 * Pressing send reads the text, disables input, drops focus and posts either a reply, when
 * pendingTarget is set, or a new comment through a ReportController's provider. setCurrentComment
 * replaces the query, clears input and tells every selection listener.
 */
package com.opera.android.bar;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.Dimmer;
import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.ObservableEditText;
import com.opera.android.custom_views.PrivateLinearLayout;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseClickListener;
import androidx.core.content.ContextCompat;
import unnamed.CommentQuery;
import unnamed.CommentRef;
import unnamed.CommentSendCallback;
import unnamed.ReportController;
import unnamed.EntryInitializer;
import unnamed.EntryPopulator;
import unnamed.FocusGainedTask;
import unnamed.MainThreadUtils;
import unnamed.CommentMessage;
import unnamed.NewCommentCallback;
import unnamed.ObserverList;
import unnamed.Payload;
import unnamed.ThemeColors;
import unnamed.AppViewUtils;

public class EditCommentLayout extends PrivateLinearLayout implements View.OnClickListener, OperaThemeManager.ThemeListener {

    public StylingTextView sendButton;
    public View editIcon;
    public ObservableEditText editText;

    /**
     * May stay null; focus handling shows and removes it only when set.
     */
    public Dimmer dimmer;

    /**
     * Null when the page has no article; send then posts nothing.
     */
    public CommentQuery currentComment;
    /**
     * Reply target for the next send; null means send posts a new comment. clearInput sets it back
     * to null.
     */
    public ReplyTarget pendingTarget;

    public List<ChangeListener> changeListeners = new ArrayList<>();
    /**
     * Told the current query on each setCurrentComment, and once on registration through
     * notifyListener.
     */
    public ObserverList<SelectionListener> selectionListeners = new ObserverList<>();

    public List<EntryPopulator> observers = new ArrayList<>();

    /**
     * False until showIconIfUnfocused; until then collapsing never shows the edit icon.
     */
    public boolean iconAllowed;

    public EditCommentLayout(Context context) {super(context);}
    public EditCommentLayout(Context context, AttributeSet attrs) {super(context, attrs);}
    public EditCommentLayout(Context context, AttributeSet attrs, int defStyle) {super(context, attrs, defStyle);}

    public void setDimmer(Dimmer dimmer) {
        this.dimmer = dimmer;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addObserver(EntryPopulator observer) {
        observers.add(observer);
    }

    public void removeObserver(EntryPopulator observer) {
        observers.remove(observer);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Focused: multi-line, up to 7 lines; unfocused: a single line. The minimum is 1 in both
     * cases.
     */
    public final void applyLineMode(boolean focused) {
        editText.setSingleLine(!focused);
        editText.setMaxLines(focused ? 7 : 1);
        editText.setMinLines(1);
    }

    /**
     * Expanded shows the send button and hides the icon; collapsed hides the send button and shows
     * the icon only when iconAllowed is set.
     */
    public final void setExpanded(boolean expanded) {
        if (expanded) {
            sendButton.setVisibility(VISIBLE);
            editIcon.setVisibility(GONE);
        } else {
            sendButton.setVisibility(GONE);
            if (iconAllowed)
                editIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Cases: both null gives false; one null and the other set gives true; both set gives the
     * negation of equals.
     */
    public boolean hasDifferentComment(CommentQuery comment) {
        CommentQuery currentComment = getCurrentComment();
        if (comment == null && currentComment != null) {
            return true;
        } else {
            return comment != null && (currentComment == null ||
                    !comment.equals(currentComment));
        }
    }

    /**
     * A null parentId is stored as an empty string; rootId and userId are stored as given.
     */
    public void setReplyTarget(String rootId, String parentId, String userId, String userName) {
        setReplyHint(userName);
        pendingTarget = new ReplyTarget(rootId, parentId == null ? "" : parentId, new Payload(userId, userName, null));
    }

    @Override
    public void onClick(View v) {
        // Taps on the icon or the field call hideKeyboard, which calls focusAndShowKeyboard on the
        // field.
        if (v == editIcon || v == editText) {
            hideKeyboard();
        } else if (v == sendButton) {
            // Text is read before clearEditFocus, because the blur handler rewrites the field with
            // its trimmed text.
            String text = editText.getText().toString();

            editText.setEnabled(false);
            clearEditFocus();

            CommentQuery comment = getCurrentComment();

            // With no query nothing is sent and the field stays disabled until clearInput enables
            // it.
            if (comment == null)
                return;

            ReplyTarget target = pendingTarget;
            // Targets whose root or parent id is "FAKE", or whose payload Payload.isFake accepts,
            // are not sent.
            if (target != null && ("FAKE".equals(target.rootId) || "FAKE".equals(target.parentId) || Payload.isFake(target.target)))
                return;

            // Binds the query to a CommentSendCallback on this layout; its provider does the
            // posting.
            ReportController commentEntryInit = new ReportController(comment, new CommentSendCallback(this));

            // reply
            if (target != null) {
                String rootId = target.rootId;
                String parentId = target.parentId;
                Payload payload = target.target;

                // An empty result from generateDebugPayload means nothing is posted; otherwise
                // both the prepared and the raw text go to the provider with the target's ids.
                String preparedText = commentEntryInit.generateDebugPayload(text);
                if (!TextUtils.isEmpty(preparedText)) {
                    commentEntryInit.provider.postReply(
                            new EntryInitializer(commentEntryInit, rootId, parentId, payload),
                            commentEntryInit.query, rootId, parentId, payload.id, preparedText, text);
                }
            }
            // new comment
            else {
                String preparedText = commentEntryInit.generateDebugPayload(text);
                if (!TextUtils.isEmpty(preparedText)) {
                    commentEntryInit.provider.postComment(
                            new NewCommentCallback(commentEntryInit),
                            commentEntryInit.query, preparedText, text);
                }
            }
        }
    }

    /**
     * Resets the hint, empties the text and enables the field; currentComment is kept.
     */
    public void clearInput() {
        pendingTarget = null;
        editText.setHint(R.string.comments_your_comment_text_field_hint);
        editText.setText("");
        editText.setEnabled(true);
    }

    public void clearEditFocus() {
        editText.clearFocus();
    }

    public final void setReplyHint(String userName) {
        // A user name "user1" yields the hint "@user1:".
        editText.setHint('@' + userName + ':');
    }

    /**
     * Root is the entry's own id and parent its parentId, or an empty string when that is null.
     */
    public void setEditTarget(CommentRef entry) {
        setReplyHint(entry.user.name);
        pendingTarget = new ReplyTarget(entry.id, entry.parentId != null ? entry.parentId : "",
                new Payload(entry.user.id, entry.user.name, entry.user.avatar));
    }

    /**
     * The entry's id is used as both root and parent.
     */
    public void setCommentTarget(CommentRef entry) {
        setReplyHint(entry.user.name);
        pendingTarget = new ReplyTarget(entry.id, entry.id,
                new Payload(entry.user.id, entry.user.name, entry.user.avatar));
    }

    public void hideKeyboard() {
        AppViewUtils.focusAndShowKeyboard(editText);
    }

    /**
     * The listener is called only when add returns true, so a registration that add rejects gets
     * no callback.
     */
    public void notifyListener(SelectionListener listener) {
        if (!selectionListeners.add(listener))
            return;
        listener.onCommentSelected(currentComment);
    }

    /**
     * When the condition fails, the previous hint and target are kept.
     */
    public void restoreReply(CommentMessage reply) {
        // The reply message's comment is the root and its reply the parent. Restored only when
        // both root and user are present. parentId may stay null.
        if (reply.commentId != null && reply.user != null) {
            setReplyHint(reply.user.name);
            pendingTarget = new ReplyTarget(reply.commentId, reply.replyId,
                    new Payload(reply.user.id, reply.user.name, reply.user.avatar));
        }
    }

    public boolean hasEditFocus() {
        return editText.hasFocus();
    }

    /**
     * The flag stays set, so later collapses via setExpanded(false) also show the icon.
     */
    public void showIconIfUnfocused() {
        iconAllowed = true;
        if (!hasEditFocus())
            editIcon.setVisibility(VISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        editIcon = findViewById(R.id.comment_edit_text_icon);
        editIcon.setOnClickListener(BaseClickListener.wrap((View.OnClickListener) this));

        sendButton = findViewById(R.id.send_comment_button);
        sendButton.setOnClickListener(BaseClickListener.wrap((View.OnClickListener) this));

        editText = findViewById(R.id.comment_edit_text);
        editText.setOnClickListener(BaseClickListener.wrap((View.OnClickListener) this));

        // One object serves as both the focus listener and the text watcher.
        InputListener inputListener = new InputListener();
        editText.setListener(inputListener);
        editText.addTextChangedListener(inputListener);

        // Initial line mode follows the current focus; setExpanded(false) hides the send button,
        // and the icon stays as inflated since iconAllowed is false.
        applyLineMode(editText.isFocused());
        updateSendColor();
        setExpanded(false);
    }

    public CommentQuery getCurrentComment() {
        return currentComment;
    }

    /**
     * Also clears any draft and reply target, then tells every selection listener the new query,
     * null included.
     */
    public void setCurrentComment(CommentQuery query) {
        currentComment = query;
        clearInput();

        for (SelectionListener listener : selectionListeners)
            listener.onCommentSelected(currentComment);
    }

    @Override
    public void onThemeChanged() {
        updateSendColor();
    }

    @Override
    public void onPrivateModeChanged() {
        updateSendColor();
    }

    public boolean isInputDisabled() {
        return !editText.isEnabled();
    }

    public class InputListener implements ObservableEditText.Listener, TextWatcher {
        @Override
        public void onFocusChanged2(ObservableEditText view, boolean focused) {
            if (focused) {
                // Multi-line text input while focused; FocusGainedTask is posted to run after this
                // callback returns.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                MainThreadUtils.post(new FocusGainedTask(EditCommentLayout.this));

                if (null != dimmer) {
                    dimmer.show(dimmerListener);
                }
            } else {
                // Example: "  hi  " is put back as "hi" with suggestions turned off.
                String message = editText.getText().toString().trim();

                AppViewUtils.hideSoftInput(EditCommentLayout.this.editText);

                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                editText.setText("");
                editText.append(message);

                if (null != dimmer) {
                    dimmer.remove(dimmerListener);
                }
            }

            applyLineMode(focused);
            // Listeners run after the line mode changes but before setExpanded, and read
            // hasEditFocus to hide or show the toolbar buttons.
            for (ChangeListener listener : changeListeners)
                listener.onChanged();
            setExpanded(focused);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Send is enabled only when the trimmed text is non-empty; "   " disables it.
            sendButton.setEnabled(!s.toString().trim().isEmpty());
        }

        @Override
        public void onBackPressed(ObservableEditText view) {
            // Dropping focus runs the blur path: trim, hide soft input, collapse.
            clearEditFocus();
        }

        @Override
        public void onSelectionChanged2(ObservableEditText view) {
        }

        @Override
        public void onPrePaste(ObservableEditText view) {
        }
        @Override
        public void onPaste(ObservableEditText view) {
        }
        @Override
        public void onCopy(ObservableEditText view) {
        }
    }

    /**
     * One shared instance, so remove receives the same callback object that show was given.
     */
    public final DimmerListener dimmerListener = new DimmerListener();

    public class DimmerListener implements Dimmer.DimmerCallback {
        @Override
        public void onDimmerClicked(Dimmer dimmer) {
            // A tap on the dimmer drops focus and so collapses the editor.
            clearEditFocus();
        }
    }

    /**
     * Root id, parent id and reply recipient for a pending reply; fields are final once built.
     */
    public static class ReplyTarget {

        public final String rootId;
        public final String parentId;
        public final Payload target;

        public ReplyTarget(String rootId, String parentId, Payload target) {
            this.rootId = rootId;
            this.parentId = parentId;
            this.target = target;
        }
    }

    public final void updateSendColor() {
        // Private mode uses the theme's blue primary color, otherwise the theme accent; black_26
        // is passed as the disabled color, which applies while afterTextChanged keeps send
        // disabled.
        int normalColor = isPrivateMode()
                ? ContextCompat.getColor(getContext(), R.color.theme_blue_primary)
                : OperaThemeManager.colorAccent;
        sendButton.setTextColor(ThemeColors.createDisabledStateList(normalColor, ContextCompat.getColor(getContext(), R.color.black_26)));
    }

    /**
     * Fired after every focus change of the edit text.
     */
    public interface ChangeListener {
        void onChanged();
    }

    /**
     * Receives the query that is now being commented on, possibly null.
     */
    public interface SelectionListener {
        void onCommentSelected(CommentQuery query);
    }
}
