package unnamed;

import java.io.IOException;

/**
 * A node holding raw data.
 */
public class DataNode extends xf7 {

    /**
     * The data is stored in the inherited field c.
     */
    public DataNode(String data) {
        this.c = data;
    }

    @Override
    public String m() {
        return "#data";
    }

    @Override
    public void b(Appendable accum, int depth, sf7.a outputSettings) throws IOException {
        // The data is written unchanged, with no escaping and no use of depth or settings.
        accum.append(q());
    }

    @Override
    public void c(Appendable accum, int depth, sf7.a outputSettings) {
        // Nothing is written after the data.
    }

    @Override
    public String toString() {
        return n();
    }
}
