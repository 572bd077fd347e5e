package unnamed;

import android.os.Bundle;

public abstract class BundleHolder {
    // Creates a throwaway Bundle when the class is loaded.
    static {
        new Bundle();
    }
}
