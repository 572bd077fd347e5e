package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class DialogButtonLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static class Host implements DialogButtonLayout.DialogButtonLayoutHost {
        DialogButtonLayout layout;
        DialogButtonLayout.DialogButtonLayoutHost parent;
        final List<Boolean> changes = new ArrayList<>();

        @Override
        public DialogButtonLayout getDialogButtonLayout() {
            return layout;
        }

        @Override
        public void onDirectionChanged(boolean isRtl) {
            changes.add(isRtl);
        }

        @Override
        public DialogButtonLayout.DialogButtonLayoutHost getParentHost() {
            return parent;
        }
    }

    private Host host(Host parent) {
        Host host = new Host();
        host.parent = parent;
        host.layout = new DialogButtonLayout(context, host, null);
        return host;
    }

    /** A view that inherits its direction takes a right-to-left parent's direction. */
    @Test
    public void inheritsTheParentsDirection() {
        Host parent = host(null);
        parent.layout.setMode(1);
        Host child = host(parent);

        assertEquals(1, child.layout.getDirection());
    }

    /** Without a parent the direction comes from the locale: left to right here. */
    @Test
    public void withoutParentFollowsTheLocale() {
        Host root = host(null);

        assertEquals(0, root.layout.getDirection());
        root.layout.setMode(1);
        assertEquals(1, root.layout.getDirection());
        assertEquals(2, root.changes.size());
    }
}
