package unnamed;

import android.os.IInterface;

/**
 * The remote listener told when a custom template ad has loaded.
 */
public interface CustomTemplateAdLoadedListener extends IInterface {
}
