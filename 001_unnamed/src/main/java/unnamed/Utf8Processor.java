/*
 * Validates and encodes UTF-8 on byte arrays. validateUtf8Partial checks one chunk and returns 0
 * when the chunk ends on a character boundary, -1 on malformed bytes, or a state that packs an
 * unfinished sequence's leading bytes; the next call takes that state back as its argument to
 * resume. encodeUtf8 writes a CharSequence into a bounded array range, while ByteBuffer encoding
 * goes to the base class.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class Utf8Processor extends BaseUtf8Processor {
    /**
     * Thresholds are signed UTF-8 bytes: -62 is 0xC2, the lowest valid two-byte lead; -65 is 0xBF,
     * the highest continuation byte; -32 is 0xE0 and -16 is 0xF0, the first three-byte and
     * four-byte leads.
     */
    @Override
    public final int validateUtf8Partial(int state, byte[] buffer, int index, int limit) {
        // A nonzero state holds the lead bytes that the previous call left incomplete (byte1 in the
        // low byte, the second byte inverted above it, the third above that); they are finished
        // with the first bytes here.
        if (state != 0) {
            // An empty chunk returns the carried state unchanged.
            if (index >= limit) {
                return state;
            }
            byte b = (byte) state;
            if (b < -32) {
                if (b < -62 || buffer[index++] > -65) {
                    return -1;
                }
            } else if (b < -16) {
                // A lone lead stored as a negative int has all upper bits set, so inverting them
                // gives 0 and the second byte is read from this chunk; for lead 0xE2, state -30
                // shifts to -1 and inverts to 0.
                int second = (byte) ~(state >> 8);
                if (second == 0) {
                    second = buffer[index++];
                    if (index >= limit) {
                        return Utf8Utils.incompleteByte2(b, second);
                    }
                }
                // After E0 the second byte must be at least 0xA0, which rules out overlong forms;
                // after ED it must be below 0xA0, which rules out surrogates.
                if (second > -65 || (b == -32 && second < -96) || (b == -19 && second >= -96)
                        || buffer[index++] > -65) {
                    return -1;
                }
            } else {
                int second = (byte) ~(state >> 8);
                int third = 0;
                if (second == 0) {
                    second = buffer[index++];
                    if (index >= limit) {
                        return Utf8Utils.incompleteByte2(b, second);
                    }
                } else {
                    third = (byte) (state >> 16);
                }
                if (third == 0) {
                    third = buffer[index++];
                    if (index >= limit) {
                        return Utf8Utils.incompleteByte3(b, second, third);
                    }
                }
                // The same plane check as below: F0 needs a second byte of at least 0x90, F4 one
                // below 0x90.
                if (second > -65 || second + 112 + (b << 28) >> 30 != 0 || third > -65
                        || buffer[index++] > -65) {
                    return -1;
                }
            }
        }
        // Skip the leading ASCII run.
        for (; index < limit && buffer[index] >= 0; index++) {}
        // A chunk that is all ASCII after any resumed sequence ends on a boundary.
        if (index >= limit) {
            return 0;
        }
        while (index < limit) {
            int next = index + 1;
            byte b = buffer[index];
            if (b < 0) {
                if (b < -32) {
                    // A two-byte lead as the last byte becomes the state by itself, in the
                    // single-lead layout that the resume step reads.
                    if (next >= limit) {
                        return b;
                    }
                    if (b >= -62) {
                        index = next + 1;
                        if (buffer[next] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                }
                if (b < -16) {
                    // Fewer than two bytes follow this lead, so incompleteState packs the
                    // remainder.
                    if (next >= limit - 1) {
                        return Utf8States.incompleteState(buffer, next, limit);
                    }
                    int thirdIx = next + 1;
                    byte second = buffer[next];
                    if (second <= -65 && (b != -32 || second >= -96) && (b != -19 || second < -96)) {
                        index = thirdIx + 1;
                        if (buffer[thirdIx] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                }
                if (next >= limit - 2) {
                    return Utf8States.incompleteState(buffer, next, limit);
                }
                int thirdIx = next + 1;
                int second = buffer[next];
                if (second > -65) {
                    return -1;
                }
                // Adding 112 maps 0x90 to 0; after F0 the sum must be nonnegative and after F4
                // below 2^30, while leads above F4 put the top bits out of range. For F0 8F the
                // sum is -1, which shifts to -1 and fails.
                second += 112;
                if (second + (b << 28) >> 30 != 0) {
                    return -1;
                }
                int fourthIx = thirdIx + 1;
                if (buffer[thirdIx] > -65) {
                    return -1;
                }
                next = fourthIx + 1;
                if (buffer[fourthIx] > -65) {
                    return -1;
                }
            }
            index = next;
        }
        return 0;
    }

    /**
     * Writes into out from offset up to offset plus length and returns the index after the last
     * byte written; throws when a char does not fit or a surrogate is unpaired.
     */
    @Override
    public final int encodeUtf8(CharSequence in, byte[] out, int offset, int length) {
        int utf16Length = in.length();
        int outLimit = length + offset;
        int inIx;
        // Copy the leading ASCII run directly.
        for (inIx = 0; inIx < utf16Length; inIx++) {
            int asciiIx = inIx + offset;
            if (asciiIx >= outLimit) {
                break;
            }
            char c = in.charAt(inIx);
            if (c >= '\u0080') {
                break;
            }
            out[asciiIx] = (byte) c;
        }
        // All input was ASCII and fitted: "abc" at offset 5 returns 8.
        if (inIx == utf16Length) {
            return offset + utf16Length;
        }
        int outIx = offset + inIx;
        for (; inIx < utf16Length; inIx++) {
            char c = in.charAt(inIx);
            int nextOutIx;
            // An ASCII char with no free byte falls through the checks below to the out-of-space
            // exception.
            if (c < '\u0080' && outIx < outLimit) {
                nextOutIx = outIx + 1;
                out[outIx] = (byte) c;
            } else {
                if (c < '\u0800' && outIx <= outLimit - 2) {
                    int secondIx = outIx + 1;
                    // Only the low byte of 0x3c0 survives the cast, giving the 0xC0 prefix; U+00E9
                    // becomes C3 A9.
                    out[outIx] = (byte) (c >>> 6 | 0x3c0);
                    outIx = secondIx + 1;
                    out[secondIx] = (byte) (c & 0x3f | 0x80);
                    continue;
                }
                if (c >= '\ud800' && '\udfff' >= c || outIx > outLimit - 3) {
                    // With four bytes free, three would have fitted, so c must be a surrogate
                    // here.
                    if (outIx <= outLimit - 4) {
                        int lowIx = inIx + 1;
                        if (lowIx != in.length()) {
                            char low = in.charAt(lowIx);
                            if (Character.isSurrogatePair(c, low)) {
                                // U+1F600 becomes F0 9F 98 80.
                                int codePoint = Character.toCodePoint(c, low);
                                int secondIx = outIx + 1;
                                out[outIx] = (byte) (codePoint >>> 18 | 0xf0);
                                int thirdIx = secondIx + 1;
                                out[secondIx] = (byte) (codePoint >>> 12 & 0x3f | 0x80);
                                int fourthIx = thirdIx + 1;
                                out[thirdIx] = (byte) (codePoint >>> 6 & 0x3f | 0x80);
                                outIx = fourthIx + 1;
                                out[fourthIx] = (byte) (codePoint & 0x3f | 0x80);
                                inIx = lowIx;
                                continue;
                            }
                            inIx = lowIx;
                        }
                        // The high surrogate sits just before lowIx, so that index is reported.
                        throw new UnpairedSurrogateException(lowIx - 1, utf16Length);
                    }
                    // With too little room, an unpaired surrogate is reported ahead of the lack of
                    // space.
                    if ('\ud800' <= c && c <= '\udfff') {
                        int lowIx = inIx + 1;
                        if (lowIx == in.length() || !Character.isSurrogatePair(c, in.charAt(lowIx))) {
                            throw new UnpairedSurrogateException(inIx, utf16Length);
                        }
                    }
                    throw new ArrayIndexOutOfBoundsException(new StringBuilder(37).append("Failed writing ")
                            .append(c).append(" at index ").append(outIx).toString());
                }
                int secondIx = outIx + 1;
                // As above, 0x1e0 keeps 0xE0 as the prefix; U+20AC becomes E2 82 AC.
                out[outIx] = (byte) (c >>> 12 | 0x1e0);
                int thirdIx = secondIx + 1;
                out[secondIx] = (byte) (c >>> 6 & 0x3f | 0x80);
                nextOutIx = thirdIx + 1;
                out[thirdIx] = (byte) (c & 0x3f | 0x80);
            }
            outIx = nextOutIx;
        }
        return outIx;
    }

    @Override
    public final void encodeUtf8Buffer(CharSequence in, ByteBuffer out) {
        BaseUtf8Processor.encodeBuffer(in, out);
    }
}
