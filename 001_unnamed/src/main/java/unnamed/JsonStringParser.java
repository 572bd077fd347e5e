/*
 * Parses JSON text into a JsonTreeNode tree. Reading is lenient, but a non-null result must use up
 * the whole input. Syntax, number and I/O errors are turned into the program's own exception
 * types.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;

public final class JsonStringParser {
  public JsonTreeNode parseString(String json) throws DataException {
    StringReader reader = new StringReader(json);
    try {
      JsonReader2 jsonReader = new JsonReader2(reader);
      JsonTreeNode element = parseReader(jsonReader);
      if (!element.isNull() && jsonReader.peek() != JsonTokenType.END_DOCUMENT) {
        throw new DataException("Did not consume the entire document.");
      }
      return element;
    } catch (BadJsonSyntaxException se) {
      throw new DataException(se);
    } catch (IOException e) {
      throw new JsonReadException(e);
    } catch (NumberFormatException e) {
      throw new DataException(e);
    }
  }

  public JsonTreeNode parseReader(JsonReader2 reader) throws JsonReadException, DataException {
    // Leniency is forced on only for this parse, and the caller's setting is restored in finally,
    // even when parsing throws.
    boolean lenient = reader.lenient;
    reader.lenient = true;
    try {
      return ProviderUtils.parse(reader);
    } catch (StackOverflowError e) {
      throw new JsonParsingError("Failed parsing JSON source: " + reader + " to Json", e);
    } catch (OutOfMemoryError e) {
      throw new JsonParsingError("Failed parsing JSON source: " + reader + " to Json", e);
    } finally {
      reader.lenient = lenient;
    }
  }
}
