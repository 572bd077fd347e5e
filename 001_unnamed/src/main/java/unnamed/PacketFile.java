package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One packet kept in a file of the app's files directory: write stores it as Packet.write lays it
 * out (type, payload length, payload), and load reads it back through the reader that
 * createReader gives, or returns null when there is no readable file.
 */
public abstract class PacketFile {
    public final int type;
    public final String fileName;

    public PacketFile(int type, String fileName) {
        this.type = type;
        this.fileName = fileName;
    }

    public abstract Packet createReader();

    public File getFile() {
        return new File(AppServices.getAppContext().getFilesDir(), fileName);
    }

    public Packet load() {
        File file = getFile();
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            Packet packet = createReader();
            packet.type = BrowserUtils.readInt(in);
            int size = BrowserUtils.readInt(in);
            return packet.read(in, size) ? packet : null;
        } catch (IOException e) {
            return null;
        }
    }

    public void write(Packet packet) {
        packet.type = type;
        try (OutputStream out = new FileOutputStream(getFile())) {
            packet.write(out);
        } catch (IOException e) {
            ProviderUtils.logError("Could not write " + fileName, e);
        }
    }
}
