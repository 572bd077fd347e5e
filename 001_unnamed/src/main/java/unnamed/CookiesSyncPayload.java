package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One cookie sync message: the request the browser sends with its cookies, or the server's reply
 * with the cookies to store. timestamp is the request's, in seconds, and the reply echoes it.
 */
public class CookiesSyncPayload {
    public final int version;
    public final long timestamp;
    public final long serverTimestamp;
    public final List<CookieEntry> cookies;
    public final boolean discardFacebook;

    public CookiesSyncPayload(int version, long timestamp, long serverTimestamp,
            List<CookieEntry> cookies, boolean discardFacebook) {
        this.version = version;
        this.timestamp = timestamp;
        this.serverTimestamp = serverTimestamp;
        this.cookies = cookies;
        this.discardFacebook = discardFacebook;
    }

    public static CookiesSyncPayload parse(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int version = in.readUnsignedByte();
        long timestamp = in.readLong();
        long serverTimestamp = in.readLong();
        boolean discardFacebook = in.readBoolean();
        return new CookiesSyncPayload(version, timestamp, serverTimestamp, readCookies(in),
                discardFacebook);
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(version);
        out.writeLong(timestamp);
        out.writeLong(serverTimestamp);
        out.writeBoolean(discardFacebook);
        writeCookies(out, cookies);
        out.flush();
        return bytes.toByteArray();
    }

    public static void writeCookies(DataOutputStream out, Collection<CookieEntry> cookies)
            throws IOException {
        out.writeInt(cookies.size());
        for (CookieEntry cookie : cookies) {
            out.writeUTF(cookie.name != null ? cookie.name : "");
            out.writeUTF(cookie.value != null ? cookie.value : "");
            out.writeUTF(cookie.domain != null ? cookie.domain : "");
            out.writeUTF(cookie.path != null ? cookie.path : "");
            out.writeBoolean(cookie.secure);
            out.writeLong(cookie.expires);
            out.writeBoolean(cookie.httpOnly);
            out.writeBoolean(cookie.hostOnly);
        }
    }

    public static List<CookieEntry> readCookies(DataInputStream in) throws IOException {
        int count = in.readInt();
        List<CookieEntry> cookies = new ArrayList<>(Math.max(0, Math.min(count, 4096)));
        for (int i = 0; i < count; i++) {
            cookies.add(new CookieEntry(in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(),
                    in.readBoolean(), in.readLong(), in.readBoolean(), in.readBoolean()));
        }
        return cookies;
    }
}
