/*
 * Extends Android's IInterface without adding any members.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {}
