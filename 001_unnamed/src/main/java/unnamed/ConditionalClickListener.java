/*
 * Runs the action's perform() on a click only while isEnabled() returns true; clicks while
 * disabled are dropped.
 */
package unnamed;

import android.view.View;

public class ConditionalClickListener implements View.OnClickListener {
    public final ConditionalAction owner;

    public ConditionalClickListener(ConditionalAction action) {
        owner = action;
    }

    @Override
    public void onClick(View v) {
        if (owner.isEnabled()) {
            owner.perform();
        }
    }
}
