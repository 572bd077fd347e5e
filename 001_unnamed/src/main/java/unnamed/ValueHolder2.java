package unnamed;

import androidx.core.util.Preconditions;

import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * Holds the callback that receives an advertising start result.
 */
public final class ValueHolder2 extends StartAdvertisingResultStub {
    public final BaseImplementation.ResultHolder<AdvertisingApi.StartResult> value;

    public ValueHolder2(BaseImplementation.ResultHolder<AdvertisingApi.StartResult> apiResultCallback) {
        // Rejects a null callback when the holder is built, so the failure shows up here and not
        // later when a result is delivered.
        Preconditions.checkNotNull(apiResultCallback);
        this.value = apiResultCallback;
    }
}
