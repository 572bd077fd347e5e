package unnamed;

import java.util.ArrayList;
import java.util.List;

public class JsonStringArrayParser {

    public int mLength;
    public int mPosition;


    /**
     * Collects the Strings of the JSON array that follows the first String of the input.
     * Of a nested array only its first String is kept. Valid for simple JSON arrays.
     * Could have problems for complicated JSON.
     *
     * @param inputJSON JSON string to be parsed
     * @return List containing the collected Strings
     */
    public List<String> parseStringArray(String inputJSON) {
        // Parser state lives in fields, so one instance must not parse two inputs at once.
        mLength = inputJSON.length();
        List<String> strings = new ArrayList<>();

        // skip the first string
        mPosition = inputJSON.indexOf('"');
        // With no quote at all, mPosition stays -1 and the loop never runs, giving an empty list.
        if (mPosition >= 0) {
            parseQuotedString(inputJSON);
            // continue right after the next "["
            mPosition = inputJSON.indexOf('[', mPosition);
            if (mPosition >= 0) {
                mPosition++;
            }
        }
        // Stops at the first ] at this level or at the end of input.
        while (mPosition >= 0 && mPosition < mLength) {
            char c = inputJSON.charAt(mPosition);
            if (c == '"') {
                strings.add(parseQuotedString(inputJSON));
            }  else if (c == '[') {
                mPosition = inputJSON.indexOf('"', mPosition);
                if (mPosition >= 0) {
                    strings.add(parseQuotedString(inputJSON));

                    // skip all of the rest, including [...]
                    int arrayDepth = 1;
                    // Strings are skipped whole, so brackets inside them don't change the depth.
                    // The continue avoids a second advance, since parseQuotedString already moved
                    // past the closing quote.
                    while (mPosition < mLength && arrayDepth > 0) {
                        c = inputJSON.charAt(mPosition);
                        if (c == '"') {
                            parseQuotedString(inputJSON);
                            continue;
                        } else if (c == '[') {
                            arrayDepth++;
                        } else if (c == ']') {
                            arrayDepth--;
                        }
                        mPosition++;
                    }
                }
            } else if (c == ']') {
                // end of array
                break;
            } else {
                mPosition++;
            }
        }
        return strings;
    }

    /**
     * Starts with mPosition on the opening quote and leaves it just after the closing one. Without
     * a closing quote, returns what was read up to the end.
     */
    public final String parseQuotedString(String inputJSON) {
        mPosition++; // skip the first "
        StringBuilder tempBuff = new StringBuilder();
        char[] charBuff = new char[2];
        while (mPosition < mLength) {
            int ch = inputJSON.charAt(mPosition++);
            if (ch == '"') {
                // closing quote
                return tempBuff.toString();
            }
            // A backslash at the very end of input is kept as a literal character.
            if (ch == '\\' && mPosition < mLength) {
                ch = inputJSON.charAt(mPosition++);
                if (ch == 'u' && mPosition < mLength - 4) {  // parse the unicode character e.g: \u0042 (capital B)
                    try {
                        ch = Integer.parseInt(inputJSON.substring(mPosition, mPosition + 4), 16);
                    } catch (NumberFormatException e) {
                        // On bad hex, finally still skips the four digits, and the character is
                        // dropped.
                        continue;
                    } finally {
                        mPosition += 4;
                    }
                    // it's a surrogate, need to combine two unicode characters here
                    if (ch >= 0xD800 && ch <= 0xDBFF &&
                        mPosition < mLength - 6 && inputJSON.substring(mPosition, mPosition + 2).equals("\\u")) {
                        int lowSurrogate;
                        try {
                            lowSurrogate = Integer.parseInt(inputJSON.substring(mPosition + 2, mPosition + 6), 16);
                        } catch (NumberFormatException e) {
                            continue;
                        } finally {
                            mPosition += 6;
                        }
                        // If the second escape is no low surrogate, it is consumed anyway and the
                        // lone high surrogate is dropped below.
                        if (lowSurrogate >= 0xDC00 && lowSurrogate <= 0xDFFF) {
                            ch = 0x010000 + (ch - 0xD800) * 0x400 + (lowSurrogate - 0xDC00);
                        }
                    }
                } else if (ch == 't') {
                    // A tab becomes a space, and \b, \f, \n and \r are dropped. Any other escaped
                    // character, such as \" or \\, is kept as itself.
                    ch = ' ';
                } else if (ch == 'b' || ch == 'f' || ch == 'n' || ch == 'r') {
                    continue;
                }
            }
            // drop NUL, code points ending in FFFE/FFFF and lone surrogates
            if (ch == 0 || (ch & 0xFFFE) == 0xFFFE) {
                continue;
            }
            if (ch < Character.MIN_SUPPLEMENTARY_CODE_POINT &&
                (Character.isHighSurrogate((char) ch) || Character.isLowSurrogate((char) ch))) {
                continue;
            }
            try {
                int len = Character.toChars(ch, charBuff, 0);
                if (len == 1) {
                    tempBuff.append(charBuff[0]);
                } else {
                    // Supplementary code points take two chars, so the whole two-char buffer is
                    // appended.
                    tempBuff.append(charBuff);
                }
            } catch (IllegalArgumentException e) {
                // invalid code points are skipped
            }
        }

        // found end without a quote at the end
        return tempBuff.toString();
    }
}
