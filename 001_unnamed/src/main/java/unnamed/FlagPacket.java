/*
 * CertificateBase subclass whose three flags are bits 7, 6 and 5 of byte 5: parseFlags reads them
 * from the start of the packet, and writeFlags sets them in byte pos + 5 of an output buffer.
 */
package unnamed;


public class FlagPacket extends CertificateBase {

  public FlagPacket(byte[] packet) throws FormatException, UnsupportedTagException, ParseException {
    super(packet, false);
  }

  @Override
  public void parseFlags(byte[] packet) {
    bit7 = ProviderUtils.getBit(packet[5], 7);
    bit6 = ProviderUtils.getBit(packet[5], 6);
    bit5 = ProviderUtils.getBit(packet[5], 5);
  }

  @Override
  public void writeFlags(byte[] packet, int pos) {
    packet[pos + 5] = ProviderUtils.setBit(packet[pos + 5], 7, bit7);
    packet[pos + 5] = ProviderUtils.setBit(packet[pos + 5], 6, bit6);
    packet[pos + 5] = ProviderUtils.setBit(packet[pos + 5], 5, bit5);
  }
}
