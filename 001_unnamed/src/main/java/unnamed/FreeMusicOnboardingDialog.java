/*
 * Shows an onboarding dialog, but only after its raw Lottie animation has loaded. The dialog
 * supplies its own content through the content callback: it inflates a layout and adds an accept
 * button and a later button, both routed to onClick. Accepting runs the caller's action and posts
 * an accepted event, and later posts a later event; both then dismiss the dialog. Showing the
 * dialog records a preference flag and posts a shown event.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.opera.android.freemusic.statistics.FreeMusicOnboardingEvent;
import com.opera.mini.nativc.R;

public class FreeMusicOnboardingDialog extends AlertDialogBuilder implements AlertDialogBuilder.DialogContentCallback, DialogInterface.OnClickListener
{
    public final Runnable onAccept;

    /**
     * The listener added here receives only a successful load, so the dialog is built and
     * displayed only after the animation parses; no failure listener is added.
     */
    public static void show(final Context context, final Runnable onAccept)
    {
        LottieCompositionFactory.fromRawRes(context, R.raw.freemusic_onboarding)
                .addListener(new LottieListener<LottieComposition>()
                {
                    public void onResult(LottieComposition composition)
                    {
                        new FreeMusicOnboardingDialog(context, onAccept).display();
                    }
                });
    }

    public FreeMusicOnboardingDialog(Context context, Runnable onAccept)
    {
        super(context);
        // The content callback must be registered before display so that onCreateContent fills the
        // dialog.
        setContentCallback(this);
        this.onAccept = onAccept;
    }

    @Override
    public void onCreateContent(AlertDialogBuilder dialogBuilder, LayoutInflater inflater, ViewGroup container)
    {
        inflater.inflate(R.layout.dialog_freemusic_onboarding, container);
        dialogBuilder.setPositiveButton(R.string.free_music_onboarding_dialog_button_accept, this);
        String s = dialogBuilder.getContext().getString(R.string.free_music_onboarding_dialog_button_later);
        dialogBuilder.setNeutralButton(s, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // onAccept runs before the event is posted. Any button other than positive or neutral
        // posts nothing but still dismisses.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            onAccept.run();
            EventBus.post(new FreeMusicOnboardingEvent(OnboardingStep.ACCEPTED));
        }
        else
        if (which == DialogInterface.BUTTON_NEUTRAL)
            EventBus.post(new FreeMusicOnboardingEvent(OnboardingStep.LATER));
        dialog.dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        super.onShow(dialog);
        // The flag is written when the dialog shows, not when it is accepted, so choosing later
        // still counts as shown. apply writes it in the background.
        AppServices.getBrowserSession().preferences.edit().putBoolean("onboardingShown", true).apply();
        EventBus.post(new FreeMusicOnboardingEvent(OnboardingStep.SHOWN));
    }
}
