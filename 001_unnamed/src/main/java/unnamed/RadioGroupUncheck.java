/*
 * Callback that unchecks each radio button it is given, except keptButton.
 */
package unnamed;

import com.opera.android.custom_views.RadioButton;

public class RadioGroupUncheck implements AppViewUtils.TypedViewCallback {
    public final RadioButton keptButton;

    public RadioGroupUncheck(RadioButton checkedButton, RadioButton keptButton) {
        this.keptButton = keptButton;
    }

    @Override
    public void accept(Object o) {
        RadioButton b = (RadioButton) o;
        // Compared by identity, so only that exact instance stays checked.
        if (b != keptButton) {
            b.setChecked(false);
        }
    }
}
