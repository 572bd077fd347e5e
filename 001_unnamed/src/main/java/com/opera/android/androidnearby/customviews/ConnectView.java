/*
 * Inflates a panel with start and join buttons, each of which asks for a runtime permission: start
 * asks for fine location and join asks for the camera. Each request goes through the listener,
 * cast to ConnectPermissionHost, whose presenter's requestPermission receives the permission name.
 */
package com.opera.android.androidnearby.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.mini.nativc.R;

import unnamed.ConnectPermissionHost;

public class ConnectView extends FrameLayout {

    public PermissionListener listener;

    public ConnectView(Context context) {
        super(context);
        initViews();
    }

    public ConnectView(Context context,
                       AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConnectView(Context context,
                       AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs in every constructor. Each handler reads the listener when clicked, so clicks are
     * ignored until setListener is called, and the listener can be replaced later. Any listener
     * that is not a ConnectPermissionHost fails the cast.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.device_connect_view, this);

        View start = findViewById(R.id.connect_view_start),
             join = findViewById(R.id.connect_view_join);

        start.setOnClickListener(v -> {
            if (listener != null) {
                ((ConnectPermissionHost) listener).presenter.requestPermission("android.permission.ACCESS_FINE_LOCATION");
            }
        });
        join.setOnClickListener(v -> {
            if (listener != null) {
                ((ConnectPermissionHost) listener).presenter.requestPermission("android.permission.CAMERA");
            }
        });
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Listener that is asked to request a permission when a button is clicked
     */
    public interface PermissionListener {
    }
}
