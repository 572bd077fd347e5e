/*
 * Encodes text as a QR code and scales it into a bit matrix of at least the requested size. The
 * library encoder builds the module grid with an error correction level and quiet zone taken from
 * hints, defaulting to L and 4. Each dark module then becomes a square block of pixels, and the
 * code is centered in the output.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.Map;

public final class QrCodeWriter {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Zero is accepted; the output then grows to the code's own size plus quiet zone.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }

        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            ErrorCorrectionLevel requestedECLevel = (ErrorCorrectionLevel) hints.get(EncodeHintType.ERROR_CORRECTION);
            if (requestedECLevel != null) {
                errorCorrectionLevel = requestedECLevel;
            }
            Integer quietZoneInt = (Integer) hints.get(EncodeHintType.MARGIN);
            if (quietZoneInt != null) {
                quietZone = quietZoneInt;
            }
        }

        ByteMatrix code = Encoder.encode(contents, errorCorrectionLevel, hints).getMatrix();
        if (code == null) {
            throw new IllegalStateException();
        }

        int inputWidth = code.getWidth();
        int inputHeight = code.getHeight();
        int qrWidth = inputWidth + (quietZone * 2);
        int qrHeight = inputHeight + (quietZone * 2);
        // The output never shrinks below the code plus its quiet zone on each side.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // The scale is the whole number of times the padded code fits in both directions; a
        // 21-module code with quiet zone 4 is 29 wide, so a 200x200 request gives min(200/29,
        // 200/29) = 6.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

        // The padding centers the unpadded code, so the quiet zone lies within it; in the example,
        // (200 - 21*6) / 2 = 37.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (code.get(inputX, inputY) == 1) {
                    // Each dark module fills a multiple-by-multiple square; light modules stay
                    // unset.
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

}
