/*
 * Enumerates the addresses on the device's network interfaces and keeps each one that is neither
 * loopback nor multicast. For each kept address it records whether it is IPv4 or IPv6 and whether
 * it lies in a private range. IPv4 addresses are matched against the PRIVATE_NETWORKS prefix
 * table, and IPv6 addresses against the unique local and link-local prefixes.
 */
package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class LocalAddressFinder {
    /**
     * Holds the family and the private-range flag for one address; the address itself is not kept.
     */
    public static class AddressInfo {
        /**
         * Address family: 4 for IPv4, 6 for IPv6
         */
        public final int addressFamily;

        /**
         * If true, this address is within a private network
         */
        public final boolean isLocal;

        public AddressInfo(int addressFamily, boolean isLocal) {
            this.addressFamily = addressFamily;
            this.isLocal = isLocal;
        }
    }

    /**
     * Lists the addresses of all network interfaces, without loopback and multicast ones
     *
     * @return Array of found addresses or null if no one
     */
    public static AddressInfo[] getLocalAddresses() {
        // Stays null when no address qualifies, and also when listing the interfaces throws
        // SocketException, so callers get null rather than an empty array.
        AddressInfo[] addresses = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) return null;
            ArrayList<AddressInfo> list = null;
            while (interfaces.hasMoreElements()) {
                NetworkInterface iface = interfaces.nextElement();
                Enumeration<InetAddress> ifAddresses = iface.getInetAddresses();
                if (ifAddresses == null) continue;
                while (ifAddresses.hasMoreElements()) {
                    InetAddress addr = ifAddresses.nextElement();

                    if (addr.isLoopbackAddress() || addr.isMulticastAddress()) {
                        // skip loopback and multicast addresses
                        continue;
                    }
                    byte[] rawAddr = addr.getAddress();
                    int family;
                    boolean local;
                    // The address length decides the family: 4 bytes for IPv4, 16 for IPv6, and
                    // any other length is skipped.
                    if (rawAddr.length == 4) {
                        family = 4;
                        // check if this address is within one of private networks.
                        local = false;
                        // Each table row is five bytes long. Whole bytes of the prefix are
                        // compared first, and then a mask covers the remaining bits. For example,
                        // a prefix of 20 compares two bytes, leaves 4 bits, and masks the third
                        // byte with (byte)(-1 << 4), which keeps its top four bits. Table bytes
                        // above 127 are written as negative values so they equal the signed bytes
                        // returned by getAddress().
                        for (int i = 0; i < PRIVATE_NETWORKS.length; i += 5) {
                            byte prefix = PRIVATE_NETWORKS[i + 4];
                            int pos = 0;
                            boolean matched = true;
                            while (prefix >= 8) {
                                if (rawAddr[pos] != PRIVATE_NETWORKS[i + pos]) {
                                    matched = false;
                                    break;
                                }
                                pos++;
                                prefix -= 8;
                            }
                            if (matched) {
                                // A prefix that is a multiple of 8 leaves no bits to mask, so the
                                // whole-byte match alone decides.
                                if (prefix != 0) {
                                    byte mask = (byte) (-1 << (8 - prefix));
                                    matched = (rawAddr[pos] & mask) ==
                                            (PRIVATE_NETWORKS[i + pos] & mask);
                                }
                                if (matched) {
                                    local = true;
                                    break;
                                }
                            }
                        }
                    } else if (rawAddr.length == 16) {
                        // The first byte is compared with (byte) 0xFE because a sign-extended byte
                        // never equals the int 0xFE. The & masks in the other tests keep only the
                        // low bits, which makes those tests work on the promoted values.
                        family = 6;
                        // unique local (fc00::/7) or link-local (fe80::/10) address
                        local = (rawAddr[0] & 0xFE) == 0xFC ||
                                (rawAddr[0] == (byte) 0xFE &&
                                (rawAddr[1] & 0xC0) == 0x80);
                    } else continue; // unknown IP type

                    // The list is created lazily, so a scan that finds nothing leaves addresses
                    // null.
                    if (list == null) list = new ArrayList<>(1);
                    list.add(new AddressInfo(family, local));
                }
            }
            if (list != null) {
                addresses = list.toArray(new AddressInfo[list.size()]);
            }
        } catch (SocketException e) {
            // ignore it
        }
        return addresses;
    }

    public static final byte[] PRIVATE_NETWORKS = { // four address bytes, then prefix length
            10, 0, 0, 0, 8,
            100, 64, 0, 0, 10,
            -84, 16, 0, 0, 12,
            -87, -2, 0, 0, 16,
            -64, 0, 0, 0, 24,
            -64, -88, 0, 0, 16,
            -58, 18, 0, 0, 15,
    };
}
