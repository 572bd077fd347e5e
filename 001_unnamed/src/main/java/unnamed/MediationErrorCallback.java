package unnamed;

/**
 * Callback that receives a failure message.
 */
public interface MediationErrorCallback<
    MediationAdT, MediationAdCallbackT> {

  /**
   * Receives a failure message for a mediated ad.
   */
  void onFailure(String error);
}
