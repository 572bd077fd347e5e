/*
 * Shows a blocking progress dialog while native font calculation runs, polling
 * Font.getFontCalculationProgress once a second and closing itself when it reaches 1. The
 * constructor posts ShowEvent and calls show(), which runs onCreate. onCreate binds the views and
 * calls setProgress(0), which starts the polling loop, and dismiss posts a DismissEvent with the
 * elapsed time and cache state before closing.
 */
package com.opera.android.browser.obml;

import androidx.core.content.ContextCompat;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.opera.android.custom_views.ProgressBar;
import com.opera.mini.nativc.R;

import unnamed.EventBus;
import unnamed.MainThreadUtils;

public class FontCalculationProgressDialog extends Dialog {

    public static class ShowEvent {
        public ShowEvent() {}
    }
    /**
     * An inner class, so its fields read the dialog's startTime and the cache flag at the moment
     * of dismissal.
     */
    public class DismissEvent {
        public final long elapsedMillis = SystemClock.uptimeMillis() - startTime;
        public final boolean fontCachedLoad = Font.lastFontDataLoadCached();
    }

    public ProgressBar progressBar;
    public TextView progressText;
    public long startTime;

    public FontCalculationProgressDialog(Context context) {
        super(context, R.style.OperaDialog);
        EventBus.post(new ShowEvent());

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            float progress = Font.getFontCalculationProgress();
            // Once finished, no new callback is posted, which ends the loop.
            if (progress >= 1.0f) {
                dismiss();
            } else {
                setProgress(progress);
            }
        }
    };

    public final void setProgress(float progress) {
        progressBar.setProgressAnimated(progress, false);
        // Truncates to a whole percent, e.g. 0.427 shows 42.
        String percentage = getContext().getResources().getString(R.string.data_savings_percentage,
                (int)(progress * 100));
        progressText.setText(percentage);

        // Each update schedules the next poll one second later.
        MainThreadUtils.postDelayed(progressUpdater, 1000);
    }

    @Override
    public void dismiss() {
        EventBus.post(new DismissEvent());
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.font_calculation_dialog, null);
        progressBar = (ProgressBar)layout.findViewById(R.id.progress_bar);
        progressBar.setColors(ContextCompat.getColor(getContext(), R.color.progress_bar_font_bg),
                ContextCompat.getColor(getContext(), R.color.progress_bar_font_fg));
        progressBar.setAlwaysShow(true);
        progressText = (TextView)layout.findViewById(R.id.progress_text);
        setContentView(layout);

        setProgress(0f);
        // Set after the first setProgress, so elapsed time counts from when the dialog's content
        // was built.
        startTime = SystemClock.uptimeMillis();
    }
}
