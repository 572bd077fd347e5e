package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The install screen's content: a progress bar while the first start runs, or a message with an
 * action button when it failed.
 */
public class InstallProgressView {
    public static final int FADE_MS = 300;

    public final ProgressBar progressBar;
    public final TextView message;
    public final TextView actionButton;

    public InstallProgressView(ProgressBar progressBar, TextView message, TextView actionButton) {
        this.progressBar = progressBar;
        this.message = message;
        this.actionButton = actionButton;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void setProgress(float progress) {
        progressBar.setProgress(Math.round(progress * progressBar.getMax()));
    }

    public void showMessage(String text, String title, boolean animate) {
        message.setText(title == null ? text : title + "\n" + text);
        show(message, animate);
    }

    public void setupButton(TextView button, View.OnClickListener listener, CharSequence contentDescription,
            String text, boolean animate) {
        button.setText(text);
        button.setContentDescription(contentDescription);
        button.setOnClickListener(listener);
        show(button, animate);
    }

    /**
     * Hides the message and the button, then runs whenHidden.
     */
    public void hideError(Runnable whenHidden, boolean animate) {
        actionButton.setOnClickListener(null);
        if (animate) {
            actionButton.animate().alpha(0).setDuration(FADE_MS);
            message.animate().alpha(0).setDuration(FADE_MS).withEndAction(() -> {
                actionButton.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
                whenHidden.run();
            });
        } else {
            actionButton.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            whenHidden.run();
        }
    }

    public void reset() {
        setProgress(0);
        actionButton.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        showProgress();
    }

    /**
     * Fills the bar, at once when fast, else over a short animation, then runs whenDone.
     */
    public void complete(Runnable whenDone, boolean fast) {
        setProgress(1f);
        if (fast) {
            whenDone.run();
        } else {
            progressBar.animate().alpha(1f).setDuration(FADE_MS).withEndAction(whenDone);
        }
    }

    public void onDestroy() {
        progressBar.animate().cancel();
        message.animate().cancel();
        actionButton.animate().cancel();
    }

    private static void show(View view, boolean animate) {
        view.setVisibility(View.VISIBLE);
        if (animate) {
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(FADE_MS);
        } else {
            view.setAlpha(1);
        }
    }
}
