/*
 * Holds a decoded barcode's text, which toString returns, and a metadata map keyed by ZXing
 * ResultMetadataType that callers fill through putHint.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.EnumMap;
import java.util.Map;

public final class BarcodeDecodeResult {
    public final String mText;
    public Map<ResultMetadataType, Object> resultMetadata;

    public BarcodeDecodeResult(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        System.currentTimeMillis();
        this.mText = text;
        this.resultMetadata = null;
    }

    public void putHint(ResultMetadataType key, Object value) {
        // The map is created on the first hint, so resultMetadata stays null until then. A
        // repeated key overwrites the earlier value.
        if (this.resultMetadata == null) {
            this.resultMetadata = new EnumMap<>(ResultMetadataType.class);
        }
        this.resultMetadata.put(key, value);
    }

    @Override
    public String toString() {
        return this.mText;
    }
}
