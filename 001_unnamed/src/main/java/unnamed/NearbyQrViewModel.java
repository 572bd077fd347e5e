package unnamed;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

/**
 * Backs the QR overlay: runs discovery on the connector and turns its endpoint token into a QR
 * code for the other device to scan.
 */
public class NearbyQrViewModel extends ViewModel {
    public final NearbyConnector connector;
    public final MutableLiveData<Bitmap> qrBitmap = new MutableLiveData<>();
    public final MutableLiveData<Boolean> errorState = new MutableLiveData<>();

    public NearbyQrViewModel(NearbyConnector connector) {
        this.connector = connector;
    }

    public void start() {
        connector.startDiscovery();
    }

    public LiveData<String> getQrContent() {
        return Transformations.map(connector.endpointInfo, token -> token == null ? null : token.toString());
    }

    public void generateQrCode(String content, int size) {
        if (Singleton.instance == null) {
            Singleton.instance = new Singleton();
        }
        Bitmap bitmap = Singleton.instance.encodeBitmap(content, size, size, null);
        errorState.setValue(bitmap == null);
        qrBitmap.setValue(bitmap);
    }

    public LiveData<Bitmap> getQrBitmap() {
        return qrBitmap;
    }

    public LiveData<NearbyConnector.DiscoveryState> getDiscoveryState() {
        return connector.discoveryStatus;
    }

    public LiveData<Boolean> getErrorState() {
        return errorState;
    }

    public void retry() {
        errorState.setValue(false);
        connector.stopDiscovery();
        connector.startDiscovery();
    }

    public void cancel() {
        connector.stopDiscovery();
    }
}
