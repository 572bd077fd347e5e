/*
 * Drives a welcome snackbar showing a wave logo and a styled multi-line welcome message. setAlpha
 * snaps a requested level down to a stop, sets the logo there and hands the same level to
 * WaveProgressAnimator. The animator keeps raising the logo in small timed steps on the main
 * thread while the logo's level is below that target. schedule either shows the message or, with
 * skipAnimation, runs the callback at once, and onDestroy removes any pending step.
 */
package unnamed;

import android.content.Context;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.leanplum.fcm.R;
import com.opera.android.custom_views.WaveView;

public class WelcomeWaveController extends SnackbarContentHolder {
    public final WaveView logo;
    public final CharSequence message;
    public final WaveProgressAnimator waveRunnable = new WaveProgressAnimator();
    public final boolean skipAnimation;
    public float[] stops = {0.0f, 0.5f, 1.0f};

    public WelcomeWaveController(View snackView, float logoBaseLevel, boolean skipAnimation) {
        super(snackView, R.id.message, com.opera.mini.nativc.R.id.button);
        this.skipAnimation = skipAnimation;
        logo = snackView.findViewById(com.opera.mini.nativc.R.id.opera_logo);
        logo.setLevel(logoBaseLevel);
        Context context = snackView.getContext();
        // The welcome string gets the app name inserted; text inside each of the <welcome> and
        // <product> tag pairs is then given its own text appearance.
        this.message = CoroutineUtils.applySpans(context.getResources().getString(com.opera.mini.nativc.R.string.generic_welcome_multiline, context.getResources().getString(com.opera.mini.nativc.R.string.app_name_title)), new TagSpan[]{new TagSpan("<welcome>", "</welcome>", new TextAppearanceSpan(context, com.opera.mini.nativc.R.style.StartupInstallMessage)), new TagSpan("<product>", "</product>", new TextAppearanceSpan(context, com.opera.mini.nativc.R.style.StartupInstallProduct))});
    }

    @Override
    public void resume() {
        logo.setLevel(0.0f, 800, true);
    }

    @Override
    public void setAlpha(float alpha) {
        // Example: with stops 0, 0.5 and 1, an alpha of 0.7 snaps to 0.5 and 1.2 snaps to 1, while
        // a negative alpha matches no stop and is kept as is.
        int levelIndex = stops.length;
        // Snap down to the highest stop not above the requested level
        while (--levelIndex >= 0) {
            float savedLevel = stops[levelIndex];
            if (alpha >= savedLevel) {
                alpha = savedLevel;
                break;
            }
        }
        logo.setLevel(alpha, 1000);
        waveRunnable.scheduleProgress(alpha);
    }

    @Override
    public void schedule(Runnable callback, boolean isShowing) {
        // With skipAnimation no text is shown, and the callback, when present, runs immediately on
        // the calling thread.
        if (skipAnimation) {
            if (callback != null) {
                callback.run();
                return;
            }
            return;
        }
        showText(primaryText, null, callback, message, isShowing);
    }

    @Override
    public void show() {
        logo.setLevel(0.15f);
    }

    @Override
    public void hide() {
        logo.setLevel(0.15f);
    }

    @Override
    public void onDestroy() {
        // Removing the pending step stops the animator from touching the logo after destruction.
        MainThreadUtils.mainHandler.removeCallbacks(waveRunnable);
    }

    public class WaveProgressAnimator implements Runnable {
        public float targetLevel;

        public void scheduleProgress(float level) {
            // Cancels earlier steps, so only the latest target is pursued. Nothing is scheduled
            // unless logo.getLevel() is below the target.
            MainThreadUtils.mainHandler.removeCallbacks(this);
            targetLevel = level;
            if (logo.getLevel() < targetLevel) {
                MainThreadUtils.postDelayed(this, 1000L);
            }
        }

        @Override
        public void run() {
            float actualLevel = logo.getLevel();
            float f = targetLevel;
            if (actualLevel < f) {
                // Each step raises the level by at most 0.02 and never past the target; for
                // example, going from 0.15 to 0.5 takes about 18 steps, one per second.
                float newLevel = Math.min(f, actualLevel + 0.02f);
                logo.setLevel(newLevel, 850);
                MainThreadUtils.postDelayed(this, 1000L);
            }
        }
    }
}
