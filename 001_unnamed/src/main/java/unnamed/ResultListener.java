package unnamed;

import androidx.fragment.app.FragmentManager;

/**
 * Callback receiving the fragment manager that its host shows child pages with.
 */
public interface ResultListener {

    void deliver(FragmentManager fragmentManager);
}
