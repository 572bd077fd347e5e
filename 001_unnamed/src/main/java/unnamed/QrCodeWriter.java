package unnamed;

import java.util.Map;

public final class QrCodeWriter {

    /**
     * Width and height are minimums: the output never gets smaller than the code plus its quiet
     * zone.
     */
    public CodeMatrix encode(String contents, CodeFormat format, int width, int height, Map<EncodeHint, ?> hints) throws FeedException {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != CodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // A width or height of zero is allowed; the output then takes the natural size of the
        // code.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }

        // Without hints, this uses level L and a 4-module quiet zone on each side.
        CorrectionLevel errorCorrectionLevel = CorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            CorrectionLevel requestedECLevel = (CorrectionLevel) hints.get(EncodeHint.ERROR_CORRECTION);
            if (requestedECLevel != null) {
                errorCorrectionLevel = requestedECLevel;
            }
            Integer quietZoneInt = (Integer) hints.get(EncodeHint.MARGIN);
            if (quietZoneInt != null) {
                quietZone = quietZoneInt;
            }
        }

        ModuleMatrix code = QrEncoder.encode(contents, errorCorrectionLevel, hints).matrix;
        if (code == null) {
            throw new IllegalStateException();
        }

        int inputWidth = code.width;
        int inputHeight = code.height;
        int qrWidth = inputWidth + (quietZone * 2);
        int qrHeight = inputHeight + (quietZone * 2);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // Integer scale factor: a 21-module code with margin 4 is 29 wide, so a 100px request
        // gives 100/29 = 3px per module.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

        // The padding centers the code, and the leftover pixels become the quiet zone, for example
        // (100 - 21*3)/2 = 18.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        CodeMatrix output = new CodeMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (code.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

}
