/*
 * Clears the hidden-selection flag on a spinner's drop-down list whenever a real item is selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final SpinnerHost owner;

    public SpinnerSelectionListener(SpinnerHost appCompatSpinner) {
        this.owner = appCompatSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int n, long l) {
        // -1 is AdapterView.INVALID_POSITION; such a callback leaves the flag alone, as does a
        // spinner with no drop-down list.
        if (n != -1) {
            DropDownList dropDownList = this.owner.dropDownList;
            if (dropDownList != null) {
                dropDownList.selectionHidden = false;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
