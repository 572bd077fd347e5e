package unnamed;

import android.os.IInterface;

/**
 * What a LegacyNativeAdMapper presents; the controller holds it, and a mapper stub sends its remote
 * interface (null while none is set).
 */
public class VideoController {
    public IInterface value;

    public IInterface getValue() {
        return value;
    }
}
