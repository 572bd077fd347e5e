/*
 * Binder stub for player state notifications. onTransact checks the interface descriptor, treats
 * itself as a PlayerClient$StateListenerStub and drives the PlayerHost reached through its
 * PlayerHost$StateCallback. Codes 1 to 6 move the host through loading, loaded, ad start, started,
 * finished and error handling, and each replies with no exception. The interface query code
 * returns the descriptor, and any other code is passed to Binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PlayerStateChangeListener extends IInterface {
    abstract class Stub extends Binder implements PlayerStateChangeListener {
        public Stub() {
            // Registering the descriptor lets a same-process queryLocalInterface with that
            // descriptor return this object instead of a proxy.
            this.attachInterface(this, "com.google.android.youtube.player.internal.IPlayerStateChangeListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 6 uses this.
            String state;
            switch (code) {
                case 1: {
                    // Each case checks the caller's descriptor before reading arguments; a
                    // mismatch makes enforceInterface throw a SecurityException.
                    data.enforceInterface("com.google.android.youtube.player.internal.IPlayerStateChangeListener");
                    // Every case casts this to PlayerClient$StateListenerStub, so only that
                    // subclass can handle these codes without a ClassCastException. Loading resets
                    // the host if it asks for it, clears pendingLoad and then reports LOADING.
                    PlayerHost$StateCallback callback = (PlayerHost$StateCallback) ((PlayerClient$StateListenerStub) this).val$listener;
                    if (callback.this$0.shouldReset()) {
                        callback.this$0.reset();
                    }
                    PlayerHost host = callback.this$0;
                    if (host.pendingLoad) {
                        host.pendingLoad = false;
                    }
                    callback.this$0.setState(PlayerHost.State.LOADING, null);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.google.android.youtube.player.internal.IPlayerStateChangeListener");
                    // The string argument is read but not used; only LOADED is reported.
                    data.readString();
                    PlayerHost$StateCallback callback = (PlayerHost$StateCallback) ((PlayerClient$StateListenerStub) this).val$listener;
                    if (callback.this$0.shouldReset()) {
                        callback.this$0.reset();
                    }
                    callback.this$0.setState(PlayerHost.State.LOADED, null);
                    reply.writeNoException();
                    return true;
                }
                // Handling of the ad start is left to the callback itself.
                case 3: {
                    data.enforceInterface("com.google.android.youtube.player.internal.IPlayerStateChangeListener");
                    ((PlayerHost$StateCallback) ((PlayerClient$StateListenerStub) this).val$listener).onAdStarted();
                    reply.writeNoException();
                    return true;
                }
                // Reports STARTED with no extra info.
                case 4: {
                    data.enforceInterface("com.google.android.youtube.player.internal.IPlayerStateChangeListener");
                    ((PlayerHost$StateCallback) ((PlayerClient$StateListenerStub) this).val$listener).this$0.setState(PlayerHost.State.STARTED, null);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.google.android.youtube.player.internal.IPlayerStateChangeListener");
                    PlayerHost$StateCallback callback = (PlayerHost$StateCallback) ((PlayerClient$StateListenerStub) this).val$listener;
                    PlayerHost host = callback.this$0;
                    // A finish clears all state flags, reports FINISHED, stops progress updates
                    // and then cues the same video from 0.
                    host.stateFlags = 0;
                    host.setState(PlayerHost.State.FINISHED, null);
                    callback.this$0.stopProgressUpdates();
                    PlayerHost current = callback.this$0;
                    current.cueVideo(current.videoId, 0);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.google.android.youtube.player.internal.IPlayerStateChangeListener");
                    // A null or unrecognised name maps to UNKNOWN instead of throwing out of
                    // onTransact.
                    state = data.readString();
                    PlayerClient$StateListenerStub stub = (PlayerClient$StateListenerStub) this;
                    VideoPlayer.PlaybackInfo info;
                    try {
                        info = VideoPlayer.PlaybackInfo.valueOf(state);
                    } catch (IllegalArgumentException | NullPointerException e) {
                        info = VideoPlayer.PlaybackInfo.UNKNOWN;
                    }
                    PlayerHost$StateCallback callback = (PlayerHost$StateCallback) stub.val$listener;
                    PlayerHost host = callback.this$0;
                    // With no player, the error is acknowledged but otherwise ignored.
                    if (host.player != null) {
                        host.stopProgressUpdates();
                        // Some error reasons, picked by ordinal, release or pause the player first
                        int ordinal = info.ordinal();
                        // The branches rely on enum ordinals, so reordering PlaybackInfo constants
                        // changes which path runs. Ordinal 4 sets bit 2 of stateFlags, pauses and
                        // reports PAUSED; ordinals 3, 5 and 6 release the player; ordinal 11 drops
                        // the reference without releasing it; every ordinal except 4 ends in
                        // FAILED.
                        if (ordinal != 3) {
                            if (ordinal == 4) {
                                PlayerHost current = callback.this$0;
                                current.stateFlags |= 2;
                                ((PlayerClient) current.player).pause();
                                callback.this$0.setState(PlayerHost.State.PAUSED, null);
                            } else {
                                if (ordinal != 5 && ordinal != 6) {
                                    if (ordinal == 11) {
                                        callback.this$0.player = null;
                                    }
                                } else {
                                    callback.this$0.releasePlayer();
                                }
                                callback.this$0.setState(PlayerHost.State.FAILED, info);
                            }
                        } else {
                            callback.this$0.releasePlayer();
                            callback.this$0.setState(PlayerHost.State.FAILED, info);
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                // IBinder.INTERFACE_TRANSACTION answers with the descriptor and skips the header
                // check.
                case 1598968902: {
                    reply.writeString("com.google.android.youtube.player.internal.IPlayerStateChangeListener");
                    return true;
                }
                default: {
                    // Unknown codes fall back to Binder, which handles the standard transactions.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
