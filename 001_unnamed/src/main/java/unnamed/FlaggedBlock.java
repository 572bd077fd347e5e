/*
 * Certificate variant whose two flags live in byte 5 of the header, with bit 7 holding the primary
 * flag and bit 6 the secondary.
 */
package unnamed;


public class FlaggedBlock extends CertificateBase {
    public FlaggedBlock(byte[] certBytes) throws FormatException, UnsupportedTagException, ParseException {
        // The one-argument form skips signature verification.
        super(certBytes, false);
    }

    public FlaggedBlock(byte[] certBytes, boolean verifySignature) throws FormatException, UnsupportedTagException, ParseException {
        super(certBytes, verifySignature);
    }

    @Override
    public void readFlags(byte[] headerBytes) {
        // Reads byte 5 directly, while writeFlags adds the offset.
        this.primaryFlag = ProviderUtils.readBit(headerBytes[5], 7);
        this.secondaryFlag = ProviderUtils.readBit(headerBytes[5], 6);
    }

    @Override
    public void writeFlags(byte[] outputBytes, int offset) {
        // Both bits go into the same byte, so the second write starts from the first one's result
        // and bit 7 is kept.
        outputBytes[offset + 5] = ProviderUtils.writeBit(outputBytes[offset + 5], 7, this.primaryFlag);
        outputBytes[offset + 5] = ProviderUtils.writeBit(outputBytes[offset + 5], 6, this.secondaryFlag);
    }
}
