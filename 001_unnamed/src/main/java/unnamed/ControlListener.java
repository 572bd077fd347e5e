package unnamed;

/**
 * Hears the taps, gestures and button presses on a video's controls. The click and gesture calls
 * return true when they handled the event, so the controls then skip their own action; every call
 * does nothing by default.
 */
public interface ControlListener {

    default boolean onPlayClick() {
        return false;
    }

    default boolean onPauseClick() {
        return false;
    }

    default boolean onReplayClick() {
        return false;
    }

    default boolean onFullscreenClick() {
        return false;
    }

    default boolean interceptPlay() {
        return false;
    }

    default boolean interceptPause() {
        return false;
    }

    default boolean onDoubleClick() {
        return false;
    }

    default boolean onHold() {
        return false;
    }

    default boolean onGesture() {
        return false;
    }

    default void onSingleTap() {
    }

    default void onDoubleTap() {
    }

    default void play() {
    }

    default void pause() {
    }

    default void show() {
    }

    default void hide() {
    }

    /**
     * Handles nothing; callers override the events they want.
     */
    class GestureListenerAdapter implements ControlListener {
    }
}
