package unnamed;

/**
 * Reads an escaped character from the stream. Returns null when the stream holds no escape
 * sequence or ends right after the backslash.
 */
public class EscapeCharReader extends CharacterDecoder {

    /**
     * U+FFFD, returned when a hex escape does not fit in a single char.
     */
    public static final Character REPLACEMENT_CHARACTER = (char) 0xfffd;

    @Override
    public Object read(CharStream copy) {
        return readEscape(copy);
    }

    public Character readEscape(CharStream<Character> copy) {
        // The mark lets non-escape input be rewound untouched.
        copy.mark();

        Character first = copy.next();
        if (first == null || first != '\\') {
            copy.reset();
            return null;
        }

        Character escapeChar = copy.next();
        if (escapeChar == null) {
            copy.reset();
            return null;
        }

        switch (escapeChar) {
            case '\n':
            case '\f':
            case '\0':
                // A backslash before a newline, form feed or NUL is dropped together with that
                // character. The recursive call re-marks past them.
                return readEscape(copy); // consume and keep reading
            case '\r':
                // Check for \r\n
                if (copy.peekIs('\n')) {
                    copy.next(); // Consume the new line
                }
                return readEscape(copy); //consume as well...

            default:
                if (!CharReader.isHexDigit(escapeChar)) {
                    return escapeChar;
                }

                StringBuilder hexValueBuilder = new StringBuilder();
                hexValueBuilder.append(escapeChar);
                // Reads at most six hex digits in total, so "\41 " yields 0x41 and consumes the
                // space.
                for (int i = 0; i < 5; i++) {
                    Character next = copy.next();
                    if (next == null) {
                        break;
                    }

                    if (Character.isWhitespace(next)) {
                        break;
                    }

                    if (CharReader.isHexDigit(next)) {
                        hexValueBuilder.append(next);
                    } else {
                        // A non-hex character is pushed back for the next read.
                        copy.pushedBack = next;
                        break;
                    }
                }
                String hexValue = hexValueBuilder.toString();
                try {
                    // Six hex digits are at most 0xFFFFFF, which fits in an int. This parse cannot
                    // overflow.
                    int codePoint = Integer.parseInt(hexValue, 16);
                    if (Character.isBmpCodePoint(codePoint)) {
                        // Only code points that fit in a single char are returned as themselves.
                        return (char) codePoint;
                    } else {
                        return REPLACEMENT_CHARACTER;
                    }
                } catch (NumberFormatException e) {
                    throw new IllegalStateException("Received a NumberFormateException parsing a string verified to be hex", e);
                }
        }
    }

}
