/*
 * Decodes one backslash escape from the tokenizer into a Character. If the input is not an escape
 * or ends too early, it resets to the marked start and returns null. Single-letter escapes map to
 * control or quote characters, x takes two hex digits, u takes four, and octal digits take up to
 * three. Any other character after the backslash is returned as itself.
 */
package unnamed;


public class EscapeSequenceReader extends CharacterDecoder {

  @Override
  public Object decode(Tokenizer tokenizer) {
    tokenizer.mark(); // Mark the start position
    final Character c = (Character) tokenizer.next();
    if ((c == null) ||
        (c != '\\')) {
      tokenizer.reset();
      return null;
    }
    final Character n = (Character) tokenizer.next();
    if (n == null) {
      tokenizer.reset();
      return null;
    }
    switch (n) {
      case 'b':
        return '\b';
      case 't':
        return '\t';
      case 'n':
        return '\n';
      case 'v':
        return (char) 11;
      case 'f':
        return '\f';
      case 'r':
        return '\r';
      case '"':
        return '"';
      case '\'':
        return '\'';
      case '\\':
        return '\\';
    }
    final int pcp;
    // Lowercasing lets X and U behave like x and u. A digit group that parseInt rejects breaks out
    // of the switch, which resets the tokenizer and returns null.
    switch (Character.toLowerCase(n)) {
      case 'x': {
        final StringBuilder escape = new StringBuilder();
        for (int p = 0; p < 2; p++) {
          final Character e = (Character) tokenizer.read();
          if (e == null) {
            tokenizer.reset();
            return null;
          }
          escape.append(e);
        }
        try {
          // Example: backslash, x, 4, 1 parses "41" in base 16 to 65, which is returned as 'A'.
          pcp = Integer.parseInt(escape.toString(), 16);
          if (Character.isValidCodePoint(pcp)) {
            return (char) pcp;
          } else {
            return n;
          }
        } catch (NumberFormatException failure) {
          break;
        }
      }
      case 'u': {
        final StringBuilder escape = new StringBuilder();
        for (int p = 0; p < 4; p++) {
          final Character e = (Character) tokenizer.read();
          if (e == null) {
            tokenizer.reset();
            return null;
          }
          escape.append(e);
        }
        try {
          pcp = Integer.parseInt(escape.toString(), 16);
          if (Character.isValidCodePoint(pcp)) {
            return (char) pcp;
          } else {
            return n;
          }
        } catch (NumberFormatException failure) {
          break;
        }
      }
      default: {
        if (!CharReader.isOctalDigit(n)) {
          return n;
        }
        final StringBuilder escape = new StringBuilder();
        escape.append(n);
        // A non-octal character that ends the run is stored in pushback, so the caller still sees
        // it. Example: backslash, 1, 0, 1 gives octal 101 = 65, 'A'.
        final Character n2 = (Character) tokenizer.next();
        if (!CharReader.isOctalDigit(n2)) {
          tokenizer.pushback = n2;
        } else {
          escape.append(n2);
          final Character n3 = (Character) tokenizer.next();
          if (!CharReader.isOctalDigit(n3)) {
            tokenizer.pushback = n3;
          } else {
            escape.append(n3);
          }
        }
        try {
          pcp = Integer.parseInt(escape.toString(), 8);
          if (Character.isValidCodePoint(pcp)) {
            return (char) pcp;
          } else {
            return n;
          }
        } catch (NumberFormatException failure) {
          break;
        }
      }
    }
    tokenizer.reset();
    return null;
  }
}
