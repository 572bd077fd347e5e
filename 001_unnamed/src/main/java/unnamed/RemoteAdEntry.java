package unnamed;

import android.os.IInterface;

/**
 * One entry of a native ad's reason list, held by the ads service
 * ("com.google.android.gms.ads.internal.client.IMuteThisAdReason").
 */
public interface RemoteAdEntry extends IInterface {
}
