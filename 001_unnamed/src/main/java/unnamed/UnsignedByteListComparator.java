package unnamed;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Orders byte sequences lexicographically, comparing bytes as unsigned values;
 * when one sequence is a prefix of the other, the shorter one comes first.
 */
public final class UnsignedByteListComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        ByteSequence a = (ByteSequence) first;
        ByteSequence b = (ByteSequence) second;
        Iterator i = (ByteIterator) a.iterator();
        Iterator j = (ByteIterator) b.iterator();

        while (i.hasNext() && j.hasNext()) {
            // Masking with 0xff makes bytes compare as 0..255, so (byte) 0x80 sorts after 0x7f
            // rather than before 0.
            int cmp = Integer.compare(((ByteCursor) i).nextByte() & 0xff, ((ByteCursor) j).nextByte() & 0xff);
            if (cmp != 0) {
                return cmp;
            }
        }

        // All shared bytes are equal here, so the shorter sequence sorts first; equal sizes give
        // 0.
        return Integer.compare(a.size(), b.size());
    }
}
