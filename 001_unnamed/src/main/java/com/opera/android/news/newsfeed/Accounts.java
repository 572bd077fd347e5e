/*
 * Keeps the account token supplied by native code and schedules its renewal on the main handler.
 * The native peer is created in the constructor and destroyed by destroy. It is resumed when the
 * first listener is added and paused when the last one is removed. Native delivers each new token
 * through onToken, which schedules renewal at expiry and pushes the token to every listener.
 * renewToken drops the current token and asks native for a new one, and the answer comes back
 * through onToken.
 */
package com.opera.android.news.newsfeed;

import java.util.HashSet;

import org.chromium.base.annotations.CalledByNative;

import unnamed.FeedTokenConsumer;
import unnamed.MainThreadUtils;

public class Accounts {
    public final HashSet<AccountsListener> listeners;
    public AccountsToken token;

    public long nativePtr;

    /**
     * A single instance is kept so that removeCallbacks can cancel a renewal that is already
     * posted.
     */
    public final Runnable renewRunnable = new Runnable() {
        @Override
        public void run() {
            renewToken();
        }
    };

    public interface AccountsListener {
    }

    public Accounts() {
        listeners = new HashSet<>();
        nativePtr = nativeCreate();
    }

    public void destroy() {
        if (token != null) {
            MainThreadUtils.mainHandler.removeCallbacks(renewRunnable);
            token = null;
        }
        if (nativePtr != 0) {
            nativeDestroy(nativePtr);
            nativePtr = 0;
        }
    }

    public void addListener(AccountsListener listener) {
        // Native resumes only when the set goes from empty to non-empty.
        if (listeners.isEmpty()) {
            nativeResume(nativePtr);
        }
        listeners.add(listener);
        // A listener added after a token arrived receives that token immediately.
        final AccountsToken token = this.token;
        if (token != null) {
            ((FeedTokenConsumer) listener).token = token;
            if (((FeedTokenConsumer) listener).token != null) {
                ((FeedTokenConsumer) listener).onTokenAvailable();
            }
        }
    }

    public void pause() {
        nativePause(nativePtr);
    }

    public void resume() {
        nativeResume(nativePtr);
    }

    public void cancelRenewal() {
        if (token == null) {
            return;
        }
        MainThreadUtils.mainHandler.removeCallbacks(renewRunnable);
    }

    public void removeListener(AccountsListener listener) {
        // Cleanup runs only when a listener was actually removed and none are left.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            MainThreadUtils.mainHandler.removeCallbacks(renewRunnable);
            token = null;
            nativePause(nativePtr);
        }
    }

    public void scheduleRenewal() {
        final AccountsToken token = this.token;
        if (token == null) {
            return;
        }
        // For example, a token expiring 60000 ms from now schedules renewal 60 s later. A token
        // that has already expired renews at once.
        long expiryDelay = token.expiryMillis - System.currentTimeMillis();
        if (expiryDelay <= 0) {
            renewToken();
        } else {
            MainThreadUtils.postDelayed(renewRunnable, expiryDelay);
        }
    }

    public void renewToken() {
        if (token != null) {
            MainThreadUtils.mainHandler.removeCallbacks(renewRunnable);
            token = null;
        }
        nativeRenewToken(nativePtr);
    }

    /**
     * Called by native when a new token is ready.
     */
    @CalledByNative
    private void onToken(AccountsToken token) {
        if (this.token != null) {
            MainThreadUtils.mainHandler.removeCallbacks(renewRunnable);
            this.token = null;
        }
        if (token != null) {
            long expiryDelay = token.expiryMillis - System.currentTimeMillis();
            // For an already expired token, renewToken runs and this method returns before storing
            // the token, so listeners are not notified on this call.
            if (expiryDelay <= 0) {
                renewToken();
                return;
            }
            MainThreadUtils.postDelayed(renewRunnable, expiryDelay);
        }
        this.token = token;

        // Listeners are iterated over a copy so they can add or remove listeners during the
        // callback. A null token is still assigned, which clears each listener's token without
        // calling onTokenAvailable.
        for (AccountsListener listener : new HashSet<>(listeners)) {
            ((FeedTokenConsumer) listener).token = token;
            if (((FeedTokenConsumer) listener).token != null) {
                ((FeedTokenConsumer) listener).onTokenAvailable();
            }
        }
    }

    private native long nativeCreate();
    private native void nativeResume(long ptr);
    private native void nativePause(long ptr);
    private native void nativeDestroy(long ptr);
    private native void nativeRenewToken(long ptr);
}
