// Stands in for the system's media session service (system_server's session record), which
// Robolectric does not run: a media controller's transport commands (play, pause, stop, skip, seek,
// custom actions) reach the callback of the session in this process, with this process as the
// caller, as the system passes them on, and a controller reads the metadata the session last set
// (ShadowMediaSessionController). The session's other calls go where Robolectric sends them.
package com.opera.android.mediaplayer.audio;

import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.os.Process;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(MediaSessionManager.class)
public class ShadowMediaSessionService extends ShadowMediaSessionManager {
    @RealObject
    private MediaSessionManager realManager;

    @Implementation
    protected ISession createSession(MediaSession.CallbackStub callback, String tag, Bundle info) {
        ISession session = reflector(ManagerReflector.class, realManager).createSession(callback, tag, info);
        MediaMetadata[] metadata = new MediaMetadata[1];
        ISessionController controller = (ISessionController) Proxy.newProxyInstance(
                ISessionController.class.getClassLoader(), new Class<?>[] {ISessionController.class},
                (proxy, method, args) -> {
                    if ("getMetadata".equals(method.getName())) {
                        return metadata[0];
                    }
                    Method command = findCommand(method.getName(), args);
                    if (command == null) {
                        return call(method, session.getController(), args);
                    }
                    // The controller's (package, ...) becomes the callback's (package, pid, uid, ...).
                    Object[] commandArgs = new Object[args.length + 2];
                    commandArgs[0] = args[0];
                    commandArgs[1] = Process.myPid();
                    commandArgs[2] = Process.myUid();
                    System.arraycopy(args, 1, commandArgs, 3, args.length - 1);
                    return call(command, callback, commandArgs);
                });
        return (ISession) Proxy.newProxyInstance(ISession.class.getClassLoader(), new Class<?>[] {ISession.class},
                (proxy, method, args) -> {
                    if ("setMetadata".equals(method.getName())) {
                        metadata[0] = (MediaMetadata) args[0];
                    }
                    return "getController".equals(method.getName()) ? controller : call(method, session, args);
                });
    }

    /** The callback's method for a controller's command: play is onPlay, sendCustomAction onCustomAction. */
    private static Method findCommand(String name, Object[] args) {
        if (args == null || args.length == 0 || !(args[0] instanceof String)) {
            return null;
        }
        String target = "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        if (name.equals("sendCustomAction")) {
            target = "onCustomAction";
        } else if (name.equals("skipToQueueItem")) {
            target = "onSkipToTrack";
        }
        for (Method method : ISessionCallback.class.getMethods()) {
            if (method.getName().equals(target) && method.getParameterCount() == args.length + 2) {
                return method;
            }
        }
        return null;
    }

    private static Object call(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @ForType(MediaSessionManager.class)
    interface ManagerReflector {
        @Direct
        ISession createSession(MediaSession.CallbackStub callback, String tag, Bundle info);
    }
}
