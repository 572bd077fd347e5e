/*
 * Splits a byte stream into tokens, holding one current token at a time: quoted strings,
 * identifiers, unsigned decimal integers, single-character separators and end of input. The
 * constructor reads the first token; each expect method checks the current token's kind, returns
 * its value and advances, and a mismatch throws a ParseException with an empty message. advance
 * keeps one byte of lookahead in peeked, since identifiers and numbers end only after the byte
 * that follows them has been read.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class TokenReader {

    public static class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }
    }

    public enum TokenType {
        IDENTIFIER, SEPARATOR, STRING, NUMBER, EOF
    }

    public final InputStream input;

    /**
     * -1 means no byte is held back; otherwise it is the byte read just past the last identifier
     * or number, used first by the next advance.
     */
    public int peeked = -1;

    /**
     * Shared scratch space for string and identifier bytes, capping either at 8192 bytes.
     */
    public final byte[] buffer = new byte[8192];

    public TokenType tokenType;

    public ByteString token;

    public char separator;

    public int number;

    public TokenReader(InputStream input) throws IOException, ParseException {
        this.input = new BufferedInputStream(input);
        this.tokenType = TokenType.EOF;
        advance();
    }

    public boolean isAtEnd() {
        return this.tokenType == TokenType.EOF;
    }

    public int expectNumber() throws IOException, ParseException {
        if (this.tokenType != TokenType.NUMBER) {
            throw newError();
        }
        int number = this.number;
        advance();
        return number;
    }

    public ByteString expectIdentifier() throws IOException, ParseException {
        ByteString identifier = this.tokenType == TokenType.IDENTIFIER ? this.token : null;
        if (identifier == null) {
            TokenType tokenType = TokenType.IDENTIFIER;
            throw newError();
        }
        advance();
        return identifier;
    }

    public ByteString expectString() throws IOException, ParseException {
        ByteString text = this.tokenType == TokenType.STRING ? this.token : null;
        if (text == null) {
            TokenType tokenType = TokenType.STRING;
            throw newError();
        }
        advance();
        return text;
    }

    public void expectSeparator(char separator) throws IOException, ParseException {
        if (this.tokenType != TokenType.SEPARATOR || this.separator != separator) {
            TokenType tokenType = TokenType.SEPARATOR;
            throw newError();
        }
        advance();
    }

    public boolean isSeparator(char separator) {
        return this.tokenType == TokenType.SEPARATOR && this.separator == separator;
    }

    /**
     * At end of input nothing is read; otherwise the current token is discarded, whatever its
     * kind.
     */
    public void skipUnlessEnd() throws IOException, ParseException {
        if (this.tokenType == TokenType.EOF) {
            return;
        }
        advance();
    }

    public final void advance() throws IOException, ParseException {
        int n;
        if (this.peeked != -1) {
            n = this.peeked;
            this.peeked = -1;
        } else {
            n = readByte();
        }
        // Bytes 0 to 32, spaces and control characters, are skipped between tokens.
        while (n != -1 && n >= 0 && n <= 32) {
            n = readByte();
        }
        if (n == -1) {
            this.tokenType = TokenType.EOF;
        } else if (n == 34) {
            this.tokenType = TokenType.STRING;
            int index = 0;
            while (true) {
                n = readByte();
                if (n == -1 || n == 34) {
                    break;
                }
                if (n == 92 && (n = readByte()) == -1) {
                    break;
                }
                if (index == this.buffer.length) {
                    throw new ParseException("Too long string");
                }
                this.buffer[index] = (byte) n;
                index++;
            }
            if (n == -1) {
                throw new EOFException();
            }
            this.token = new ByteString(this.buffer, 0, index);
        } else if (n < 48 || n > 57) {
            if ((n < 97 || n > 122) && (n < 65 || n > 90)) {
                this.tokenType = TokenType.SEPARATOR;
                this.separator = (char) n;
                return;
            }
            this.tokenType = TokenType.IDENTIFIER;
            int index;
            this.buffer[0] = (byte) n;
            index = 1;
            // Letters and digits continue an identifier, so ab12 is one token while 12ab reads as
            // the number 12 then the identifier ab.
            while (true) {
                n = readByte();
                if (n == -1) {
                    break;
                }
                if (n < 97 || n > 122) {
                    if (n < 65 || n > 90) {
                        if (n < 48 || n > 57) {
                            break;
                        }
                    }
                }
                if (index == this.buffer.length) {
                    throw new ParseException("Too long identifier");
                }
                this.buffer[index] = (byte) n;
                index++;
            }
            this.peeked = n;
            this.token = new ByteString(this.buffer, 0, index);
        } else {
            this.tokenType = TokenType.NUMBER;
            int number = n - 48;
            while (true) {
                n = readByte();
                if (n != -1 && n >= 48 && n <= 57) {
                    // Digits accumulate in int arithmetic with no bound, so more digits than an
                    // int holds wrap around. Example: 42; gives 4, then 42, and the ; is kept in
                    // peeked.
                    number = ((n - 48) + (number * 10));
                } else {
                    break;
                }
            }
            this.peeked = n;
            this.number = number;
        }
    }

    public final int readByte() throws IOException {
        return this.input.read();
    }

    public final ParseException newError() {
        return new ParseException("");
    }
}
