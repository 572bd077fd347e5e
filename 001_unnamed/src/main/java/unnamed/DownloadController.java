package unnamed;

/**
 * Holds the current file sharing session: the service id it runs under and its last result.
 */
public class DownloadController {
    public final ValueLiveData<StartRequest.Token> serviceId = new ValueLiveData<>();
    public final ValueLiveData<SizedResult> result = new ValueLiveData<>();

    public void reset() {
        serviceId.setValue(null);
        result.setValue(null);
    }
}
