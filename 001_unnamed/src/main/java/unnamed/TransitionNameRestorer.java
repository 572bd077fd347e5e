/*
 * Renames views' transition names through a name map. For each view that has a transition name, it
 * finds the map entry whose value equals that name and sets the entry's key as the new name. A
 * view whose name matches no value gets its name cleared to null. Views without a name are left
 * alone.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransitionImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TransitionNameRestorer implements Runnable {
    public final ArrayList views;
    public final Map nameMap;

    public TransitionNameRestorer(FragmentTransitionImpl b, ArrayList arrayList, Map map) {
        this.views = arrayList;
        this.nameMap = map;
    }

    @Override
    public void run() {
        int size = this.views.size();
        for (int i = 0; i < size; ++i) {
            View theView = (View) this.views.get(i);
            String viewName = ViewCompat.getTransitionName(theView);
            if (viewName != null) {
                // When several entries share the value, the first one the iterator reaches wins.
                Iterator viewIterator = this.nameMap.entrySet().iterator();
                String currentName = null;
                while (true) {
                    if (viewIterator.hasNext()) {
                        Map.Entry viewEntry = (Map.Entry) viewIterator.next();
                        if (!viewName.equals(viewEntry.getValue())) {
                            continue;
                        }
                        currentName = (String) viewEntry.getKey();
                    }
                    ViewCompat.setTransitionName(theView, currentName);
                    break;
                }
            }
        }
    }
}
