/*
 * Wraps one Google Play services API call as a pending result. A subclass supplies doExecute, and
 * executeSafely runs it. Any RemoteException it throws becomes a failed Status, which is passed to
 * setFailedResult. The constructor rejects a null client or Api and keeps the Api with its client
 * key.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.core.util.Preconditions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * An {@link com.google.android.gms.common.api.internal.BasePendingResult} to execute an API call.
 */
public abstract class ApiCallPendingResult<R extends Result, A extends Api.ApiOptions>
extends BasePendingResult<R> implements ApiResultCallback<R> {

	/**
	 * Taken from the Api at construction. The cast to Api.ClientKey<A> is unchecked, so the key's
	 * type holds only if the Api's options type really is A.
	 */
	public final Api.ClientKey<A> clientKey;
	public final Api<?> mApi;

	public ApiCallPendingResult(Api<?> api, GoogleApiClient apiClient) {
		super((GoogleApiClient) Preconditions.checkNotNull(apiClient, "GoogleApiClient must not be null"));
		Preconditions.checkNotNull(api, "Api must not be null");
		this.clientKey = (Api.ClientKey<A>) api.getClientKey();
		this.mApi = api;
	}

	/**
	 * Executes the specific operation, using the provided Api client.
	 */
	public abstract void doExecute(A apiClient) throws RemoteException;


	/**
	 * Executes the operation, handling exceptions it may throw.
	 */
	public final void executeSafely(A apiClient) throws DeadObjectException {
		if (apiClient instanceof Releasable) {
			((Releasable) apiClient).release();
			apiClient = null;
		}
		try {
			doExecute(apiClient);
			return;
		} catch (DeadObjectException dobj) {
			setFailedResult(new Status(1, 8, dobj.getLocalizedMessage(), null));
			throw dobj;
		} catch (RemoteException rmobj) {
			setFailedResult(new Status(1, 8, rmobj.getLocalizedMessage(), null));
			return;
		}
	}

	@Override
	public final void setFailedResult(Status status) {
		// Throws IllegalStateException when status.H() is true. Otherwise b builds an R from the
		// status and a receives it.
		Preconditions.checkState(!status.H(), "Failed result must not be success");
		R result = b(status);
		a(result);
	}
}
