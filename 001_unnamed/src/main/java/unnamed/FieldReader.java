package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the stats report in its upload form. The form holds each field's presence and value in
 * the message's field order but not the fields' types, so only a message's header can be read
 * back: a body is refused.
 */
public class FieldReader {
    public final AnalyticsComponentFactory factory;

    public FieldReader(AnalyticsComponentFactory factory) {
        this.factory = factory;
    }

    /**
     * Writes every field's value (without includeDefaults, a field not marked explicit is written
     * as its default).
     */
    public void write(OutputStream out, TaggedMessage message) throws IOException {
        message.writeTo(out, true);
    }

    public void readFrom(InputStream in, TaggedMessage message) throws IOException {
        int type = 0;
        if (in.read() != 0) {
            throw new IOException("Not a stats message");
        }
        for (int i = 0; i < 4; i++) {
            type = type << 8 | in.read();
        }
        if (type != message.messageType) {
            throw new IOException("Stats message of type " + type + ", not " + message.messageType);
        }
        throw new IOException("The fields of a stored stats message carry no types to read them by");
    }
}
