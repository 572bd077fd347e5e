package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The icon of a confirmed download flying from the confirmation sheet to the downloads button. It
 * docks there while the download runs and fades out when the download leaves that state.
 */
public class DownloadNotification {
    public static final long FLY_MS = 400;

    public static final long FADE_MS = 200;

    public enum NotificationState {
        Flying,
        Docking,
        Disappearing
    }

    /** A handle on a running icon animation. */
    public interface NotificationRef {
    }

    public final ViewGroupOverlay overlay;

    public final Drawable drawable;

    public final PointF start;

    public final PointF end;

    public final float radius;

    public final unnamed.NotificationRef closeListener;

    /** The states the icon has gone through, the latest last. */
    public final List<NotificationState> states = new ArrayList<>();

    public DownloadNotification(ViewGroupOverlay overlay, Drawable drawable, PointF start, PointF end, float radius, unnamed.NotificationRef closeListener) {
        this.overlay = overlay;
        this.drawable = drawable;
        this.start = start;
        this.end = end;
        this.radius = radius;
        this.closeListener = closeListener;
    }

    public static NotificationRef showAnimation(View parent, Drawable drawable, PointF start, PointF end, View target,
            float initialRadius, int initialColor, SheetHost host, unnamed.NotificationRef closeListener) {
        ViewGroup root = (ViewGroup) parent.getRootView();
        DownloadNotification notification = new DownloadNotification(root.getOverlay(), drawable, start, end, initialRadius, closeListener);
        notification.place(start);
        notification.overlay.add(drawable);
        // The icon of a running download gets going on its own once shown.
        IconAnimation animation = new IconAnimation(notification);
        root.post(animation::start);
        return animation;
    }

    public final void place(PointF center) {
        int r = Math.round(radius);
        drawable.setBounds(Math.round(center.x) - r, Math.round(center.y) - r, Math.round(center.x) + r, Math.round(center.y) + r);
    }

    public static class NotificationHolder implements NotificationRef {
        public final WeakReference<DownloadNotification> notificationRef;
        /** The icon, kept while this holder is: its reference alone let a collection leave it on screen. */
        public final DownloadNotification notification;

        public NotificationHolder(DownloadNotification notification) {
            this.notificationRef = new WeakReference<>(notification);
            this.notification = notification;
        }

        /** Fades the icon out and removes it. */
        public void dismiss() {
            final DownloadNotification n = notificationRef.get();
            if (n == null) {
                return;
            }
            n.states.add(NotificationState.Disappearing);
            ValueAnimator fade = ValueAnimator.ofInt(255, 0);
            fade.setDuration(FADE_MS);
            fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    n.drawable.setAlpha((Integer) animation.getAnimatedValue());
                }
            });
            fade.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    n.overlay.remove(n.drawable);
                }
            });
            fade.start();
        }
    }

    public static class IconAnimation extends NotificationHolder {
        public IconAnimation(DownloadNotification notification) {
            super(notification);
        }

        /** Flies the icon to the downloads button, where it docks. */
        public void start() {
            final DownloadNotification n = notificationRef.get();
            // Started already (a paused download's icon, which its sheet starts at once).
            if (n == null || n.states.contains(NotificationState.Flying)) {
                return;
            }
            n.states.add(NotificationState.Flying);
            ValueAnimator fly = ValueAnimator.ofFloat(0f, 1f);
            fly.setDuration(FLY_MS);
            fly.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float t = (Float) animation.getAnimatedValue();
                    n.place(new PointF(n.start.x + (n.end.x - n.start.x) * t, n.start.y + (n.end.y - n.start.y) * t));
                }
            });
            fly.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!n.states.contains(NotificationState.Disappearing)) {
                        n.states.add(NotificationState.Docking);
                    }
                    if (n.closeListener != null) {
                        n.closeListener.onSheetClosed();
                    }
                }
            });
            fly.start();
        }
    }
}
