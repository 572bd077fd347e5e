package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Callback bound to a {@code BasePendingResult} and its owner.
 */
public final class PendingResultCallback
implements ResultSource.Callback {

  public final BasePendingResult r;
  public final ResultOwner owner;

  public PendingResultCallback(ResultOwner owner,
     BasePendingResult pendingResult) {
    this.owner = owner;
    this.r = pendingResult;
  }
}
