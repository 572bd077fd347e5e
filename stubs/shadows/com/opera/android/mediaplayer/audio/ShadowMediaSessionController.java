// Stands in for the system's media session service on a media controller's side: the controller
// reads the metadata from its session (ShadowMediaSessionService keeps what the session set), where
// Robolectric's controller answers only what a test set on it.
package com.opera.android.mediaplayer.audio;

import android.media.MediaMetadata;
import android.media.session.MediaController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(MediaController.class)
public class ShadowMediaSessionController extends ShadowMediaController {
    @RealObject
    private MediaController realController;

    @Implementation
    @Override
    protected MediaMetadata getMetadata() {
        MediaMetadata set = super.getMetadata();
        return set != null ? set : reflector(ControllerReflector.class, realController).getMetadata();
    }

    @ForType(MediaController.class)
    interface ControllerReflector {
        @Direct
        MediaMetadata getMetadata();
    }
}
