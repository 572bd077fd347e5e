/*
 * Fragment that registers itself as a state listener with a provider while it is allowed to, and
 * forwards its lifecycle to a video fragment controller through its callback. Registration moves
 * between three states. A request made before a Context exists is parked as PENDING_REGISTER and
 * completed in onAttach. onDetach always unregisters. When a callback is set, visibility, pause
 * and destruction events update the controller's flags or player and then refresh the player.
 * canDrop and canDrag report whether the callback consumed the gesture. The view is wrapped in a
 * container that saves no view state.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class EventBusFragment extends ManagedFragment implements ListenerRegistry.StateListener {

    public interface Callback {}

    public enum RegistrationState { UNREGISTERED, PENDING_REGISTER, REGISTERED }

    public final FragmentVisibilityController animationHelper = new FragmentVisibilityController();

    public RegistrationState registrationState = RegistrationState.UNREGISTERED;
    public Callback callback;

    public EventBusFragment() {
        // Set once at construction, before any animation is loaded through the helper.
        animationHelper.notifySurfaceView = true;
    }

    public void updateRegistration(boolean canBeRegistered) {
        if (canBeRegistered) {
            // Visibility is refreshed before registering, so the helper's state is current when
            // listener callbacks start.
            animationHelper.refreshVisibility();
            register();
        } else {
            unregister();
        }
    }

    public final void register() {
        // Registering twice is a no-op, so the provider never holds this listener more than once.
        if (registrationState == RegistrationState.REGISTERED) {
            return;
        }

        // With no Context there is no provider to reach yet, so the request is recorded and
        // replayed by onAttach.
        if (getContext() == null) {
            registrationState = RegistrationState.PENDING_REGISTER;
        } else {
            ProviderUtils.get(getContext()).addListener(this);
            registrationState = RegistrationState.REGISTERED;
        }
    }

    public final void unregister() {
        // Only a completed registration is removed from the provider. A pending one is simply
        // dropped by resetting the state.
        if (registrationState == RegistrationState.REGISTERED) {
            ProviderUtils.get(getContext()).removeListener(this);
        }
        registrationState = RegistrationState.UNREGISTERED;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Completes a register() call that arrived while detached.
        if (registrationState == RegistrationState.PENDING_REGISTER) {
            register();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation result = super.onCreateAnimation(transit, enter, nextAnim);
        // The helper gets the superclass animation and may return it or another one, depending on
        // the transition.
        return animationHelper.loadAnimation(
                getActivity(), getView(), result, transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDelegate = super.onCreateView(inflater, container, savedInstanceState);
        // Wrap the view in a container that never saves its state.
        final FrameLayout proxy = new FrameLayout(viewDelegate.getContext()) {
            @Override
            public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
                // Don't save anything, ever.
            }
        };
        proxy.addView(viewDelegate);
        return proxy;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (callback != null) {
            // The callback is always cast to FragmentListener, so any other Callback type throws
            // ClassCastException here.
            VideoFragmentController controller =
                    ((FragmentListener) callback).controller;
            // A hidden fragment counts as not attached, so the controller can stop or keep
            // playback before the refresh.
            controller.fragmentAttached = !hidden;
            VideoFragmentController.refreshPlayer(controller);
        }
    }

    @Override
    public void onResume() {
        // Exceptions from the superclass call are caught and dropped, here and in the other
        // wrapped lifecycle methods.
        try {
            super.onResume();
        } catch (Exception ignored) {
            // Do nothing
        }

        if (callback != null) {
            VideoFragmentController controller =
                    ((FragmentListener) callback).controller;
            // Resume and pause toggle the controller's visible flag, and each is followed by a
            // player refresh.
            controller.visible = true;
            VideoFragmentController.refreshPlayer(controller);
        }
    }

    @Override
    public void onPause() {
        // The controller is told about the pause before the superclass runs.
        if (callback != null) {
            VideoFragmentController controller =
                    ((FragmentListener) callback).controller;
            controller.visible = false;
            VideoFragmentController.refreshPlayer(controller);
        }
        try {
            super.onPause();
        } catch (Exception e) {
            // When the superclass onPause throws, onLowMemory is called in its place.
            super.onLowMemory();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregister();
    }

    @Override
    public void onDestroy() {
        if (callback != null) {
            ((FragmentListener) callback)
                    .controller.playerFragment = null;
        }

        try {
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        if (callback != null) {
            FragmentListener listenerImpl =
                    (FragmentListener) callback;
            VideoPlayerImpl player = listenerImpl.controller.player;
            // The player is released and the reference cleared, so a later view starts with no
            // player attached.
            if (player != null) {
                player.release(true);
                listenerImpl.controller.player = null;
            }
        }

        try {
            super.onDestroyView();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean canDrop() {
        // Returns true only when a callback exists, after asking it to close.
        if (callback != null) {
            ((FragmentListener) callback).close();
            return true;
        }
        return false;
    }

    @Override
    public boolean canDrag() {
        if (callback != null) {
            FragmentListener listenerImpl =
                    (FragmentListener) callback;
            VideoFragmentController controller = listenerImpl.controller;

            // With no container: a loaded URL is unloaded; otherwise a player is marked
            // detach-pending, taken out of fullscreen and paused. Both cases return true, even
            // when neither applies.
            if (controller.container == null) {
                if (controller.currentUrl != null) {
                    controller.unload(controller.currentUrl);
                } else if (controller.player != null) {
                    controller.detachPending = true;
                    VideoPlayerImpl player = listenerImpl.controller.player;
                    player.setFullscreen(false);
                    listenerImpl.controller.player.pause();
                }
                return true;
            } else {
                VideoPlayerImpl player = listenerImpl.controller.player;
                // With a container, a drag is handled only when a player exists. It leaves
                // fullscreen and pauses only when no URL is current. Without a player this falls
                // through to false.
                if (player != null) {
                    player.setFullscreen(false);
                    if (listenerImpl.controller.currentUrl == null) {
                        listenerImpl.controller.player.pause();
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
