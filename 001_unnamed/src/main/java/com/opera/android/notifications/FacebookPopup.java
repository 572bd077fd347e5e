/*
 * A slide-in sheet that offers to add a Facebook home screen shortcut and, when a password prompt
 * is attached, to save the password. buildPopupDescriptor configures the sheet once attached. The
 * OK button and a dimmer tap both apply the checked boxes and resolve the prompt, while
 * onDismissed without a stored event cancels it. Close paths post a FacebookPopupClosedEvent with
 * reason ZERO for OK, ONE for a dimmer tap and TWO for a plain dismissal.
 */
package com.opera.android.notifications;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.opera.android.Dimmer;
import com.opera.android.custom_views.CheckBox;
import com.opera.android.utilities.ShortcutManagerHelper;
import com.opera.mini.nativc.R;

import unnamed.EventBus;
import unnamed.PasswordPrompt;
import unnamed.PopupCallback;
import unnamed.SingleClickListener;
import unnamed.SlideInPopup;
import unnamed.SlideInPopupView;
import unnamed.ValueEnum;

public class FacebookPopup extends SlideInPopupView {

    /**
     * Set only by buildPopupDescriptor when a callback is given; its presence shows the password
     * box and makes the close paths resolve the password prompt. It must be a PopupCallback, since
     * the prompt is reached through that cast.
     */
    public FacebookPopupCallback listener;
    /**
     * Filled by onDimmerClicked so that the following onDismissed posts it instead of cancelling
     * the prompt and building a TWO event.
     */
    public FacebookPopupClosedEvent closedEvent;

    /**
     * Returns the holder that inflates facebook_popup: showTitle swaps in the second title
     * message, a non-null callback becomes the listener and shows the password box, and a false
     * homescreenAllowed hides the shortcut box.
     */
    public static SlideInPopup.SheetHolder buildPopupDescriptor(final boolean showTitle, FacebookPopupCallback callback, final boolean homescreenAllowed) {
        final FacebookPopupCallback callback2 = callback;
        return new SlideInPopup.SheetHolder(R.layout.facebook_popup, new SlideInPopup.SheetHolder.SheetListener() {
            @Override
            public void onSheetAttached(SlideInPopup sheet) {
                if (showTitle) {
                    ((TextView) sheet.findViewById(R.id.fb_title)).setText(sheet.getContext().getString(R.string.facebook_popup_message_2));
                }

                if (callback2 != null) {
                    ((FacebookPopup) sheet).listener = callback2;
                    sheet.findViewById(R.id.fb_save_password).setVisibility(View.VISIBLE);
                } else {
                    sheet.findViewById(R.id.fb_save_password).setVisibility(View.GONE);
                }

                if (!homescreenAllowed) {
                    CheckBox checkBox = sheet.findViewById(R.id.fb_add_to_homescreen);
                    checkBox.setVisibility(View.GONE);
                    // Unchecking as well as hiding matters because the close paths read isChecked,
                    // not visibility, so no shortcut is added or reported as requested.
                    checkBox.setChecked(false);
                }
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * Pins a shortcut with id fb_shortcut and label Facebook that opens the mobile Facebook site,
     * with the Facebook sign-in drawable as its icon.
     */
    public static void addFacebookShortcut(Context context) {
        ShortcutManagerHelper.addShortcut(context, ShortcutManagerHelper.createShortcutIntent(context,
                "fb_shortcut", Uri.parse("https://m.facebook.com/?ref=opera_speed_dial")),
                "fb_shortcut",
                "Facebook",
                null,
                R.drawable.facebook_signin,
                false
        );
    }

    public FacebookPopup(Context context) {
        this(context, null);
    }

    public FacebookPopup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up once after inflation and captured by the click listener.
        final TextView okButton = findViewById(R.id.fb_ok_button);
        final CheckBox homescreenBox = findViewById(R.id.fb_add_to_homescreen);
        final CheckBox passwordBox = findViewById(R.id.fb_save_password);
        okButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                boolean addedHomeScreen = homescreenBox.isChecked();
                if (addedHomeScreen) {
                    Context context = FacebookPopup.this.getContext();
                    FacebookPopup.addFacebookShortcut(context);
                }

                // Stays false without a listener, so the event reports no save request when no
                // prompt exists.
                boolean passwordSaveRequested = false;
                if (listener != null) {
                    passwordSaveRequested = passwordBox.isChecked();
                    ((PopupCallback) listener).request.prompt.onResult(passwordSaveRequested ? PasswordPrompt.Result.POSITIVE : PasswordPrompt.Result.NEGATIVE);
                }

                // Added and requested both equal the box state here, because the shortcut is added
                // whenever the box is checked.
                boolean addedToHomeScreen = addedHomeScreen;
                boolean requestedAddToHomeScreen = addedHomeScreen;
                boolean passwordSaveAvailable = listener != null;
                EventBus.post(new FacebookPopupClosedEvent(addedToHomeScreen, requestedAddToHomeScreen, ValueEnum.ZERO, passwordSaveAvailable, passwordSaveRequested, passwordSaveRequested));
                FacebookPopup.this.hideSheet();
            }
        });

    }

    @Override
    public int getDimmerValue() {
        // Dim level comes from the settings popup integer resource.
        return getResources().getInteger(R.integer.slide_in_popup_dimmer_value_settings);
    }

    @Override
    public void onDismissed() {
        hideSheet();
        // A stored event means onDimmerClicked already resolved the prompt, so it is posted as is
        // and the cancellation below is skipped.
        if (closedEvent != null) {
            EventBus.post(closedEvent);
            return;
        }

        CheckBox homescreenBox = findViewById(R.id.fb_add_to_homescreen);
        CheckBox passwordBox = findViewById(R.id.fb_save_password);
        boolean shouldAddHomeScreen = false;

        // A plain dismissal answers the prompt with CANCELLED, so the password is not saved this
        // way.
        if (listener != null) {
            ((PopupCallback) listener).request.prompt.onResult(PasswordPrompt.Result.CANCELLED);
        }

        // findViewById can return null, so each box is checked before use.
        if (homescreenBox != null) {
            shouldAddHomeScreen = homescreenBox.isChecked();
        }

        boolean requestedAddToHomeScreen = shouldAddHomeScreen;
        ValueEnum closeReason = ValueEnum.TWO;
        boolean passwordSaveAvailable = passwordBox != null && listener != null;
        // homescreenAdded and passwordSaved are false because nothing was applied; the requested
        // flags still record the boxes, so a checked password box with a listener gives
        // passwordSaveRequested true.
        FacebookPopupClosedEvent event = new FacebookPopupClosedEvent(
                false,
                requestedAddToHomeScreen,
                closeReason,
                passwordSaveAvailable,
                false,
                passwordBox != null && listener != null && passwordBox.isChecked()
        );
        EventBus.post(event);
    }

    @Override
    public void onDimmerClicked(Dimmer dimmer) {
        // A dimmer tap is handled like OK: a checked shortcut box adds the shortcut and a present
        // password box decides POSITIVE or NEGATIVE.
        boolean addedHomeScreen = false;
        CheckBox homescreenBox = findViewById(R.id.fb_add_to_homescreen);
        CheckBox passwordBox = findViewById(R.id.fb_save_password);
        if (homescreenBox != null && homescreenBox.isChecked()) {
            Context context = getContext();
            addFacebookShortcut(context);
            addedHomeScreen = true;
        }

        boolean passwordSaveRequested = false;
        if (passwordBox != null && listener != null) {
            passwordSaveRequested = passwordBox.isChecked();
            ((PopupCallback) listener).request.prompt.onResult(passwordSaveRequested ? PasswordPrompt.Result.POSITIVE : PasswordPrompt.Result.NEGATIVE);
        }

        boolean addedToHomeScreen = addedHomeScreen;
        boolean requestedAddToHomeScreen = addedHomeScreen;
        boolean passwordSaveAvailable = passwordBox != null && listener != null;
        closedEvent = new FacebookPopupClosedEvent(
                addedToHomeScreen,
                requestedAddToHomeScreen,
                ValueEnum.ONE,
                passwordSaveAvailable,
                passwordSaveRequested,
                passwordSaveRequested
        );

        // onDismissed then hides the sheet and posts the stored event with reason ONE.
        onDismissed();
    }

    /**
     * Has no members; the popup casts it to PopupCallback to reach the password prompt.
     */
    public interface FacebookPopupCallback {
    }

    /**
     * Outcome of a popup close: the added and saved flags tell what was done, the requested flags
     * tell what the checkboxes asked for, and closeReason tells which path closed it.
     */
    public static final class FacebookPopupClosedEvent {

        public final boolean homescreenAdded;
        public final boolean homescreenRequested;
        public final ValueEnum closeReason;
        public final boolean passwordSaveAvailable;
        public final boolean passwordSaved;
        public final boolean passwordSaveRequested;

        public FacebookPopupClosedEvent(boolean addedToHomeScreen, boolean requestedAddToHomeScreen, ValueEnum closeReason,
                                        boolean passwordSaveAvailable, boolean passwordSaved, boolean passwordSaveRequested) {
            this.homescreenAdded = addedToHomeScreen;
            this.homescreenRequested = requestedAddToHomeScreen;
            this.closeReason = closeReason;
            this.passwordSaveAvailable = passwordSaveAvailable;
            this.passwordSaved = passwordSaved;
            this.passwordSaveRequested = passwordSaveRequested;
        }
    }
}
