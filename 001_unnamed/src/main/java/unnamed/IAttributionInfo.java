package unnamed;

import android.os.IInterface;

/**
 * Remote attribution info of a native ad
 * ("com.google.android.gms.ads.internal.formats.client.IAttributionInfo").
 */
public interface IAttributionInfo extends IInterface {
}
