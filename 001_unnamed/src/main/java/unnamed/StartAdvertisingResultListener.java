/*
 * Holds the result holder that receives an advertising start result.
 */
package unnamed;

import androidx.core.util.Preconditions;

import com.google.android.gms.common.api.internal.BaseImplementation;

public final class StartAdvertisingResultListener extends StartAdvertisingResultStub {
    public final BaseImplementation.ResultHolder<AdvertisingApi.StartResult> value;

    public StartAdvertisingResultListener(BaseImplementation.ResultHolder<AdvertisingApi.StartResult> apiResultCallback) {
        // checkNotNull throws NullPointerException on a null callback, so construction fails
        // before the field is set.
        Preconditions.checkNotNull(apiResultCallback);
        this.value = apiResultCallback;
    }
}
