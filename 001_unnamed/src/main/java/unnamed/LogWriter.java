/*
 * Writer that gathers characters until each newline and then clears them; flush and close clear a
 * partial line the same way.
 */
package unnamed;

import java.io.Writer;

/**
 * A Writer that collects written characters line by line and clears the buffer at each line end.
 */
public class LogWriter extends Writer {
    public StringBuilder buffer;
    public final String tag;

    public LogWriter(String tag) {
        this.buffer = new StringBuilder(128);
        this.tag = tag;
    }

    @Override
    public void close() {
        flushBuffer();
    }

    @Override
    public void flush() {
        flushBuffer();
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        // Newlines are never stored: "ab\ncd" clears "ab" and leaves "cd" in the buffer.
        for (int i = 0; i < len; i++){
            char ch = cbuf[off+i];
            if (ch == '\n') {
                flushBuffer();
            } else {
                buffer.append(ch);
            }
        }
    }

    public final void flushBuffer() {
        // An empty buffer is left alone, so repeated newlines do nothing.
        if (buffer.length() > 0) {
            String msg = buffer.toString();
            buffer.delete(0, buffer.length());
        }
    }

}
