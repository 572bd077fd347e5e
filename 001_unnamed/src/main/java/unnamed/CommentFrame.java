/*
 * Holds a comment frame's language code, description and text, and parses them from a frame body.
 * The byte constructor first undoes unsynchronisation when the frame is flagged and the body has
 * inserted bytes, then passes the bytes to readBody. readBody splits them into a one-byte
 * encoding, a three-byte language and two strings that share that encoding. equals and hashCode
 * cover the FrameData state plus these three fields, so frames parsed from equal bodies compare
 * equal.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class CommentFrame extends FrameData {
    public String language;
    public EncodedString description;
    public EncodedString text;

    public CommentFrame(boolean isUnsynchronised, String language, EncodedString description, EncodedString text) {
        super(isUnsynchronised);
        // Both strings share the single encoding byte at the front of the body, so a description
        // and text in different encodings are rejected; if either is null the check is skipped.
        if (description != null && text != null && description.encoding != text.encoding) {
            throw new IllegalArgumentException("description and comment must have same text encoding");
        }
        this.language = language;
        this.description = description;
        this.text = text;
    }

    public CommentFrame(boolean isUnsynchronised, byte[] bytes) throws ParseException {
        super(isUnsynchronised);
        // Parses directly when the frame is not flagged unsynchronised or no inserted bytes are
        // counted; otherwise the body is rebuilt without them first.
        if (!unsynchronised || ProviderUtils.unsyncByteCount(bytes) <= 0) {
            readBody(bytes);
        } else {
            int removed = ProviderUtils.unsyncByteCount(bytes);
            byte[] data = bytes;
            if (removed != 0) {
                int length = bytes.length - removed;
                byte[] resynced = new byte[length];
                int source = 0;
                int target = 0;
                // Drops the zero byte that unsynchronisation inserted after a 0xFF
                while (target < resynced.length - 1) {
                    resynced[target] = bytes[source];
                    // A zero after 0xFF is dropped only when the byte after it has its top three
                    // bits set or is zero; for example FF 00 E0 becomes FF E0, while FF 00 41 is
                    // copied unchanged.
                    if (bytes[source] == -1 && bytes[source + 1] == 0 && ((bytes[source + 2] & 224) == 224 || bytes[source + 2] == 0)) {
                        source++;
                    }
                    target++;
                    source++;
                }
                // The last byte is copied outside the loop because the loop's test reads two bytes
                // ahead of source.
                resynced[length - 1] = bytes[source];
                data = resynced;
            }
            readBody(data);
        }
    }

    @Override // unnamed.FrameData
    public void readBody(byte[] bytes) throws ParseException {
        int width = 1;
        try {
            // Byte 0 is the encoding and bytes 1 to 3 the language code; if the charset is
            // unavailable the language falls back to an empty string.
            this.language = ProviderUtils.bytesToString(bytes, 1, 3, "ISO-8859-1");
        } catch (UnsupportedEncodingException unused) {
            this.language = "";
        }
        byte encoding = bytes[0];
        // Encodings 1 and 2 use two-byte characters, so their terminator is two zero bytes.
        if (encoding == 1 || encoding == 2) {
            width = 2;
        }
        int textOffset = 4;
        int end = 4;
        // Finds the description's zero terminator, aligned to the character width
        while (true) {
            // Stops with end -1 once fewer than width bytes remain, meaning no terminator was
            // found; this bound also keeps bytes[end + zeros] inside the array.
            if (end > bytes.length - width) {
                end = -1;
                break;
            }
            // With width 2 only positions an even distance past offset 4 are tested, so a zero
            // byte inside a character is not taken as the end; with width 1 the body 00 'e' 'n'
            // 'g' 'a' 'b' 00 'x' stops at end 6.
            if ((end - 4) % width == 0) {
                int zeros = 0;
                while (zeros < width && bytes[end + zeros] == 0) {
                    zeros++;
                }
                if (zeros == width) {
                    break;
                }
            }
            end++;
        }
        // With end 6 the description is bytes 4 and 5, and the text starts after the description's
        // terminator; with no terminator the description is empty and everything from offset 4
        // becomes the text.
        if (end >= 4) {
            this.description = new EncodedString(bytes[0], ProviderUtils.copyRange(bytes, 4, end - 4));
            textOffset = end + this.description.terminator().length;
        } else {
            this.description = new EncodedString(bytes[0], "");
        }
        this.text = new EncodedString(bytes[0], ProviderUtils.copyRange(bytes, textOffset, bytes.length - textOffset));
    }

    @Override // unnamed.FrameData
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Requires the exact class, so a subclass instance is never equal to a CommentFrame.
        if (CommentFrame.class != obj.getClass()) {
            return false;
        }
        CommentFrame commentFrame = (CommentFrame) obj;
        EncodedString text = this.text;
        if (text == null) {
            if (commentFrame.text != null) {
                return false;
            }
        } else if (!text.equals(commentFrame.text)) {
            return false;
        }
        EncodedString description = this.description;
        if (description == null) {
            if (commentFrame.description != null) {
                return false;
            }
        } else if (!description.equals(commentFrame.description)) {
            return false;
        }
        String language = this.language;
        if (language == null) {
            if (commentFrame.language != null) {
                return false;
            }
        } else if (!language.equals(commentFrame.language)) {
            return false;
        }
        return true;
    }

    @Override // unnamed.FrameData
    public int hashCode() {
        // Folds super's hash, then text, description and language with factor 31, null fields
        // counting as 0, over the same fields equals compares.
        int result = super.hashCode() * 31;
        EncodedString text = this.text;
        result = (result + (text == null ? 0 : text.hashCode())) * 31;
        EncodedString description = this.description;
        result = (result + (description == null ? 0 : description.hashCode())) * 31;
        String language = this.language;
        return result + (language != null ? language.hashCode() : 0);
    }
}
