/*
 * Message info holding a default instance, an info string and an object array, with a flags
 * integer decoded from the start of the string.
 */
package unnamed;

public final class RawMessageInfo
implements MessageInfo {
    public final Transport defaultInstance;
    public final int flags;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(Transport defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
        int first = info.charAt(0);
        // A first char below 0xD800 is the whole flags value.
        if (first < 55296) {
            this.flags = first;
            return;
        }
        // Flags wider than 13 bits are spread over several chars, 13 bits each.
        int value = first & 8191;
        int index = 1;
        char next;
        int shift = 13;
        // Example: first char 0xD801 gives 1 from its low 13 bits; a following 0x0002, below
        // 0xD800, ends the loop and flags become 1 | 2 << 13 = 16385.
        while ((next = info.charAt(index++)) >= '\ud800') {
            value |= (next & 8191) << shift;
            shift += 13;
        }
        this.flags = value | next << shift;
    }

    @Override
    public final Transport getDefaultInstance() {
        return this.defaultInstance;
    }

    @Override
    public final boolean isProto2() {
        return (this.flags & 2) == 2;
    }

    @Override
    public final int getSyntax() {
        // Bit 1 set gives syntax 1, otherwise 2; bit 2 alone decides isProto2.
        return (this.flags & 1) == 1 ? 1 : 2;
    }
}
