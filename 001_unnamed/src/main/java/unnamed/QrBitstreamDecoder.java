/*
 * Turns the data bits of a QR symbol into text. decode reads a 4-bit mode indicator at a time from
 * one BitSource and dispatches on it. FNC1 modes set a flag, structured append records sequence
 * and parity bytes, and ECI picks the character set for later byte segments. Data modes read a
 * version-dependent character count and hand off to the numeric, alphanumeric, Hanzi or Kanji
 * helpers, or decode bytes inline. All segments append to one StringBuilder, raw byte segments are
 * also collected, and every format error surfaces as DecodeException.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A helper that provides Qr decoding functions
 */
public final class QrBitstreamDecoder {

    /**
     * Each character's index is its code value, 0 to 44; the first ten entries are the digits,
     * which is why decodeNumeric can use the same lookup.
     */
    public static final char[] ALPHANUMERIC_CHARS =
            { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                    'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
                    'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' ', '$', '%', '*',
                    '+', '-', '.', '/', ':' };


    /**
     * Values of 45 and above throw DecodeException.
     */
    public static char lookupAlphanumeric(final int value) throws DecodeException {
        if (value >= ALPHANUMERIC_CHARS.length)
            throw DecodeException.getInstance();
        return ALPHANUMERIC_CHARS[value];
    }

    public static DecoderResult decode(final byte[] bytes,
                                final QrVersion version, final ErrorCorrectionLevel2 ecLevel,
                                final Map<DecodeHintType2, ?> hints) throws DecodeException {
        final BitSource bits = new BitSource(bytes);
        final StringBuilder result = new StringBuilder(50);
        final List<byte[]> byteSegments = new ArrayList<>(1);

        CharacterSetEci currentCharacterSetECI = null;
        boolean fc1InEffect = false;
        Mode mode;
        // Both stay -1 when no structured append header is seen.
        int symbolSequence = -1;
        int parityData = -1;
        try {
            do {


                // Fewer than four remaining bits are treated as an implicit terminator rather than
                // an error.
                if (bits.available() < 4) {
                    mode = Mode.TERMINATOR;
                } else {
                    mode = Mode.forBits(bits.read(4));
                }
                if (mode != Mode.TERMINATOR) {
                    if (mode == Mode.FNC1_FIRST_POSITION || mode == Mode.FNC1_SECOND_POSITION) {

                        // Once set, the flag stays on for the rest of the symbol and affects only
                        // alphanumeric segments.
                        fc1InEffect = true;
                    } else if (mode == Mode.STRUCTURED_APPEND) {
                        // Sequence and parity need 16 bits together, so the check covers both
                        // reads.
                        if (bits.available() < 16) {
                            throw DecodeException.getInstance();
                        }


                        symbolSequence = bits.read(8);
                        parityData = bits.read(8);
                    } else if (mode == Mode.ECI) {
                        // The designator is one to three bytes, and its leading bits give the
                        // length; for example, 0x81 then 0x23 takes the two-byte branch: (0x01 <<
                        // 8) | 0x23 = 291.
                        int value = bits.read(8);
                        if ((value & 0x80) == 0) {



                            // A leading 0 bit means one byte, and the value is its low seven bits.
                            value &= 0x7F;
                        } else if ((value & 0xC0) == 0x80) {



                            // Prefix 10 means two bytes: six bits from this byte and eight more.
                            value &= 0x3F;
                            value <<= 8;
                            value |= bits.read(8);
                        } else if ((value & 0xE0) == 0xC0) {



                            // Prefix 110 means three bytes: five bits from this byte and sixteen
                            // more.
                            value &= 0x1F;
                            value <<= 16;
                            value |= bits.read(16);
                        } else {

                            // A prefix of 111 is not a valid length.
                            throw DecodeException.getInstance();
                        }
                        currentCharacterSetECI = CharacterSetEci.getCharacterSetECIByValue(value);
                        // A value with no known character set is rejected instead of silently
                        // falling back.
                        if (currentCharacterSetECI == null) {
                            throw DecodeException.getInstance();
                        }
                    } else {

















                        if (mode == Mode.HANZI) {

                            // Hanzi carries a 4-bit subset before its count, and only subset 1 is
                            // decoded into text.
                            int subset = bits.read(4);
                            // The width of the count field depends on both the mode and the symbol
                            // version.
                            int countHanzi = bits.read(mode.getCharacterCountBits(version));
                            if (subset == 1) {

                                decodeHanzi(bits, result, countHanzi);
                            }
                        } else {

                            final int count = bits.read(mode.getCharacterCountBits(version));
                            if (mode == Mode.NUMERIC) {
                                decodeNumeric(bits, result, count);
                            } else if (mode == Mode.ALPHANUMERIC) {
                                decodeAlphanumeric(bits, result, count, fc1InEffect);
                            } else if (mode == Mode.BYTE) {
                                // The length is checked before allocating, so an oversized count
                                // fails without reading partial bytes.
                                if (count * 8 > bits.available()) {
                                    throw DecodeException.getInstance();
                                }
                                final byte[] readBytes = new byte[count];
                                for (int i = 0; i < count; ++i) {
                                    readBytes[i] = (byte) bits.read(8);
                                }
                                String encoding;
                                if (currentCharacterSetECI == null) {
                                    // Without an ECI, the encoding is guessed from the bytes
                                    // themselves and the caller's hints.
                                    encoding = CharsetDetector.guessEncoding(readBytes, hints);
                                } else {

                                    // The ECI's name is used as the Java charset name; a name the
                                    // platform does not support ends in the DecodeException below.
                                    encoding = currentCharacterSetECI.name();
                                }
                                try {

                                    result.append(new String(readBytes, encoding));

                                } catch (UnsupportedEncodingException uee) {

                                    throw DecodeException.getInstance();
                                }
                                // The raw bytes are kept for the caller in addition to the
                                // converted text.
                                byteSegments.add(readBytes);
                            } else if (mode == Mode.KANJI) {
                                decodeKanji(bits, result, count);
                            } else {
                                throw DecodeException.getInstance();
                            }
                        }
                    }

                }
            } while (mode != Mode.TERMINATOR);
        } catch (IllegalArgumentException iae) {

            // Any IllegalArgumentException raised while reading is reported as a DecodeException.
            throw DecodeException.getInstance();
        }

        DecoderResult res;
        // Byte segments become null when none were read, and the level string is null when no
        // level was given.
        res = new DecoderResult(bytes,
                result.toString(),
                byteSegments.isEmpty() ? null : byteSegments,
                ecLevel == null ? null : ecLevel.toString(),
                symbolSequence,
                parityData);
        return res;
    }

    /**
     * Each character takes 13 bits and expands to two bytes. For example, 97 splits into 1 and 1,
     * giving 0x0101; that is below 0xA00, so 0xA1A1 is added for 0xA2A2.
     */
    public static void decodeHanzi(BitSource bits, StringBuilder result, int count)
            throws DecodeException {

        // The bits for the whole segment are checked up front, so the loop below never runs short.
        if (count * 13 > bits.available()) {
            throw DecodeException.getInstance();
        }


        byte[] buffer = new byte[2 * count];
        int offset = 0;
        while (count > 0) {

            int twoBytes = bits.read(13);
            // High byte is the value divided by 96, low byte the remainder.
            int assembledTwoBytes = (twoBytes / 0x060) << 8 | twoBytes % 0x060;
            if (assembledTwoBytes < 0x00A00) {

                assembledTwoBytes += 0x0A1A1;
            } else {

                // Example: 1000 gives 10 and 40, so 0x0A28; that is at least 0xA00, so 0xA6A1 is
                // added, giving 0xB0C9.
                assembledTwoBytes += 0x0A6A1;
            }
            buffer[offset] = (byte) ((assembledTwoBytes >> 8) & 0xFF);
            buffer[offset + 1] = (byte) (assembledTwoBytes & 0xFF);
            offset += 2;
            count--;
        }

        try {
            // The platform must support the GB2312 charset, or decoding fails.
            result.append(new String(buffer, "GB2312"));
        } catch (UnsupportedEncodingException ignored) {
            throw DecodeException.getInstance();
        }
    }

    public static void decodeNumeric(final BitSource bits,
                                      final StringBuilder result,
                                      int count) throws DecodeException {

        // Digits come in groups of three packed into 10 bits; for example, 456 yields '4', '5',
        // '6', and 1000 to 1023 are rejected.
        while (count >= 3) {

            if (bits.available() < 10) {
                throw DecodeException.getInstance();
            }
            final int threeDigitsBits = bits.read(10);
            if (threeDigitsBits >= 1000) {
                throw DecodeException.getInstance();
            }
            result.append(lookupAlphanumeric(threeDigitsBits / 100));
            result.append(lookupAlphanumeric((threeDigitsBits / 10) % 10));
            result.append(lookupAlphanumeric(threeDigitsBits % 10));
            count -= 3;
        }
        // A leftover pair uses 7 bits (0 to 99), and a single digit uses 4 bits (0 to 9).
        if (count == 2) {

            if (bits.available() < 7) {
                throw DecodeException.getInstance();
            }
            final int twoDigitsBits = bits.read(7);
            if (twoDigitsBits >= 100) {
                throw DecodeException.getInstance();
            }
            result.append(lookupAlphanumeric(twoDigitsBits / 10));
            result.append(lookupAlphanumeric(twoDigitsBits % 10));
        } else if (count == 1) {

            if (bits.available() < 4) {
                throw DecodeException.getInstance();
            }
            final int digitBits = bits.read(4);
            if (digitBits >= 10) {
                throw DecodeException.getInstance();
            }
            result.append(lookupAlphanumeric(digitBits));
        }
    }

    public static void decodeAlphanumeric(final BitSource bits,
                                           final StringBuilder result,
                                           int count,
                                           final boolean fc1InEffect) throws DecodeException {
        // Remembers where this segment starts, so FNC1 processing below touches only its own
        // characters.
        int start = result.length();

        while (count > 1) {
            if (bits.available() < 11) {
                throw DecodeException.getInstance();
            }
            // Pairs are packed as first * 45 + second; for example, 779 gives 17 and 14, so "HE";
            // values from 2025 up throw DecodeException in the lookup.
            final int nextTwoCharsBits = bits.read(11);
            result.append(lookupAlphanumeric(nextTwoCharsBits / 45));
            result.append(lookupAlphanumeric(nextTwoCharsBits % 45));
            count -= 2;
        }
        if (count == 1) {

            if (bits.available() < 6) {
                throw DecodeException.getInstance();
            }
            // A trailing odd character takes 6 bits.
            result.append(lookupAlphanumeric(bits.read(6)));
        }

        if (fc1InEffect) {
            // Under FNC1, "%%" collapses to "%" and a lone "%" becomes 0x1D; for example, "A%%B%C"
            // becomes "A%B", then 0x1D, then "C". After a deletion, the loop moves past the kept
            // "%" so it is not converted again.
            for (int i = start; i < result.length(); i++) {
                if (result.charAt(i) == '%') {
                    if (i < result.length() - 1 && result.charAt(i + 1) == '%') {

                        result.deleteCharAt(i + 1);
                    } else {

                        result.setCharAt(i, (char) 0x1D);
                    }
                }
            }
        }
    }

    public static void decodeKanji(final BitSource bits,
                                    final StringBuilder result,
                                    int count) throws DecodeException {

        if (count * 13 > bits.available()) {
            throw DecodeException.getInstance();
        }


        byte[] buffer = new byte[2 * count];
        int offset = 0;
        while (count > 0) {

            int twoBytes = bits.read(13);
            // High byte is the value divided by 192, low byte the remainder; for example, 1 gives
            // 0x0001, and adding 0x8140 gives 0x8141.
            int assembledTwoBytes = ((twoBytes / 0x0C0) << 8) | (twoBytes % 0x0C0);
            if (assembledTwoBytes < 0x01F00) {

                assembledTwoBytes += 0x08140;
            } else {

                // Example: 5952 gives 0x1F00, which is not below 0x1F00, so 0xC140 is added,
                // giving 0xE040.
                assembledTwoBytes += 0x0C140;
            }
            // The byte casts keep only the low eight bits of each half.
            buffer[offset] = (byte) (assembledTwoBytes >> 8);
            buffer[offset + 1] = (byte) assembledTwoBytes;
            offset += 2;
            count--;
        }

        try {
            // The platform must support the SJIS charset, or decoding fails.
            result.append(new String(buffer, "SJIS"));
        } catch (UnsupportedEncodingException ignored) {
            throw DecodeException.getInstance();
        }
    }
}
