/*
 * Holds a view together with named property values and the transitions that use it; equality and
 * hashing ignore the transitions list.
 */
package unnamed;

import android.view.View;

import androidx.transition.Transition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {
    public View view;
    public final Map<String, Object> values = new HashMap<String, Object>();

    public final ArrayList<Transition> transitions = new ArrayList<Transition>();

    @Override
    public boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues that = (TransitionValues) other;
            // Make sure the view is the same...
            return (view == that.view && values.equals(that.values));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the view's own hash with the map's hash, so two objects that share one view
        // instance and have equal maps get equal hashes, as equals requires.
        int result = 31 * view.hashCode();
        result = result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        // Each key and its value go on their own line after the header.
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
