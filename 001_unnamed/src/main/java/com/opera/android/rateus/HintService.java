package com.opera.android.rateus;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import unnamed.HintTouchListener;

/**
 * Shows the rate-us hint while the store page is open: a strip over the store, in the header
 * colour it is started with, that tells how to rate; touching the hint dismisses it.
 */
public class HintService extends Service {
    public View hintView;

    public static void dismiss(HintService service) {
        service.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the user's leave to draw over other apps the store shows without the hint.
        if (hintView == null && Settings.canDrawOverlays(this)) {
            View view = LayoutInflater.from(this).inflate(R.layout.hint_tooltip, null);
            TextView title = view.findViewById(R.id.hint_popup_header);
            title.setText(R.string.rate_overlay_title);
            title.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.hint_popup_text)).setText(R.string.rate_overlay_message);
            view.setBackgroundColor(intent.getIntExtra("header_color", 0xFF000000));
            view.setOnTouchListener(new HintTouchListener(this));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(view, params);
            hintView = view;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (hintView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(hintView);
            hintView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
