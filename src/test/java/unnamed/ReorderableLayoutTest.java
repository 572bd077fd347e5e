package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ReorderableLayoutTest {

    /** Records the drag steps one target view is told of. */
    static class Recorder implements ContentTransition.TransitionListener {
        final List<String> steps = new ArrayList<>();

        @Override
        public void onDragEnded(ContentTransition transition, Object item, View view) {
            steps.add("ended");
        }

        @Override
        public void onDragStarted(ContentTransition transition, Object item, View view, float x, float y) {
            steps.add("started");
        }

        @Override
        public void onDragEntered(ContentTransition transition, Object item, View view) {
            steps.add("entered");
        }

        @Override
        public void onDragMoved(ContentTransition transition, Object item, View view, float x, float y) {
            steps.add("moved");
        }

        @Override
        public void onDragExited(ContentTransition transition, Object item, View view) {
            steps.add("exited");
        }

        @Override
        public void onDropped(ContentTransition transition, Object item, View view, float x, float y) {
            steps.add("dropped " + item + " at " + (int) x + "," + (int) y);
        }
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Rearranging favorites: a tile dragged from one cell to the next is dropped on that cell alone. */
    @Test
    public void dragFromOneTargetToAnotherDropsOnTheSecondOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReorderableLayout layout = new ReorderableLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(100, 100);
        FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(100, 100);
        secondParams.leftMargin = 100;
        layout.addView(first, firstParams);
        layout.addView(second, secondParams);
        activity.setContentView(layout, new FrameLayout.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();

        Recorder firstSteps = new Recorder();
        Recorder secondSteps = new Recorder();
        ContentTransition.create(first, layout).listener = firstSteps;
        ContentTransition.create(second, layout).listener = secondSteps;

        // The finger holds a 10x10 drag image at its centre, so the drag point is the finger.
        BitmapDragSource image = new BitmapDragSource(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888),
                new Point(5, 5));
        layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        layout.startDrag("tile", image);
        layout.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 50));
        layout.onTouchEvent(touch(MotionEvent.ACTION_UP, 150, 50));

        assertEquals(List.of("started", "entered", "moved", "exited", "ended"), firstSteps.steps);
        assertEquals(List.of("started", "entered", "moved", "dropped tile at 50,50", "ended"),
                secondSteps.steps);
    }
}
