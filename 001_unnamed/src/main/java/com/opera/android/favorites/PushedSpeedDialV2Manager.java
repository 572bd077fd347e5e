/*
 * Receives pushed speed-dial content from native code as a start, items, end sequence and either
 * hands each finished batch to a SpeedDialSink or queues it. startProcessPushedSpeedDials creates
 * the shared batch, the two process callbacks append to it, and endProcessPushedSpeedDials
 * delivers or queues the batch and clears the field. Item calls are therefore only valid between a
 * start and an end. Reset notifications follow the same deliver-or-queue rule, and all state is
 * static. The remaining methods serialize push, usage and cleared-id headers into byte arrays and
 * pass them back through native setters.
 */
package com.opera.android.favorites;

import com.opera.android.UsedByNative;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.SpeedDialManager;

public class PushedSpeedDialV2Manager {
    /**
     * Written into the push header as two bytes, so only its low 16 bits are kept.
     */
    public static int protocolVersion;
    /**
     * While this is nonzero, finished batches are queued instead of delivered, even when a sink is
     * set.
     */
    public static int blockCount;
    /**
     * Batch being assembled between start and end. It is null outside that window, where the item
     * callbacks would throw NullPointerException.
     */
    public static PendingBatch batch;
    /**
     * Events are appended in arrival order; this class only ever adds to the list.
     */
    public static final List<QueuedEvent> queuedEvents = new ArrayList<>();
    /**
     * Must be a SpeedDialManager, because each delivery casts it to that type.
     */
    public static SpeedDialSink sink;

    @UsedByNative
    public static void startProcessPushedSpeedDials(byte[] ids) {
        // Replaces any earlier unfinished batch, and that batch's items are dropped.
        PushedSpeedDialV2Manager.batch = new PendingBatch();
        PushedSpeedDialV2Manager.batch.ids = toIntList(ids);
    }

    /**
     * Reads each byte as unsigned, so 0xFF becomes 255 rather than -1. A null array yields an
     * immutable empty list, which callers must not add to.
     */
    public static List<Integer> toIntList(byte[] ids) {
        final List<Integer> list;
        if (ids != null) {
            list = new ArrayList<>(ids.length);

            for (final byte id : ids) {
                final int value = (int)id & 0xFF;
                list.add(value);
            }
        } else {
            list = Collections.emptyList();
        }

        return list;
    }

    @UsedByNative
    public static void endProcessPushedSpeedDials() {
        // Delivers directly only when a sink exists and nothing blocks delivery. Otherwise the
        // batch is wrapped as a TRANSACTION event and queued.
        if (PushedSpeedDialV2Manager.sink != null && PushedSpeedDialV2Manager.blockCount == 0) {
            ((SpeedDialManager) PushedSpeedDialV2Manager.sink).applyPushedContent(PushedSpeedDialV2Manager.batch);
        } else {
            PushedSpeedDialV2Manager.queuedEvents.add(new QueuedEvent(PushedSpeedDialV2Manager.batch));
        }

        // Clearing the field closes the batch window, so an item call after end throws until the
        // next start.
        PushedSpeedDialV2Manager.batch = null;
    }

    @UsedByNative
    public static void processPushedSpeedDial(byte id, byte[] smallIcon, String title, String url, int extId, int flags) {
        // Masks to an unsigned value, so byte -2 gives 254. By the constructor's argument order,
        // this id is stored in kind, extId in PushedItem.id, and flags in position.
        int idInt = id & 0xFF;
        PushedSpeedDialV2Manager.batch.speedDials.add(new PushedSpeedDial(idInt, smallIcon, title, url, extId, flags));
    }

    @UsedByNative
    public static void processPushedSpeedDialGroup(byte id, String title, byte[] icon, byte[] idList) {
        int idInt = id & 0xFF;
        // Group member ids are unsigned bytes converted by toIntList, so a null idList gives an
        // empty immutable list.
        PushedSpeedDialV2Manager.batch.groups.add(new PushedSpeedDialGroup(idInt, title, icon, toIntList(idList)));
    }

    @UsedByNative
    public static void resetSpeedDialV2Usage(byte[] header) {
        // With a sink present, the header goes straight to it.
        if (PushedSpeedDialV2Manager.sink != null) {
            ((SpeedDialManager) PushedSpeedDialV2Manager.sink).onPushedHeaderChanged(header);
        } else {
            // Queued as RESET_USAGE, distinct from the type used by resetClearedSpeedDials.
            PushedSpeedDialV2Manager.queuedEvents.add(new QueuedEvent(PushedSpeedDialV2Manager.EventType.RESET_USAGE, header));
        }

    }

    @UsedByNative
    public static void resetClearedSpeedDials(byte[] header) {
        // Acts only when the header matches the manager's queueHeader, and Arrays.equals treats
        // two nulls as equal. On a match it empties the delete queue, saves state and refreshes
        // the pushed header, in that order. A mismatch changes nothing.
        if (PushedSpeedDialV2Manager.sink != null) {
            SpeedDialManager manager = (SpeedDialManager) PushedSpeedDialV2Manager.sink;
            if (Arrays.equals(manager.queueHeader, header)) {
                manager.deleteQueue = new ArrayList<>();
                manager.saveState();
                manager.updatePushedHeader();
            }
        } else {
            PushedSpeedDialV2Manager.queuedEvents.add(new QueuedEvent(PushedSpeedDialV2Manager.EventType.RESET_CLEARED, header));
        }

    }

    /**
     * Layout: the protocol version as two big-endian bytes, written twice; one count byte, which
     * is groups.size() cut to its low 8 bits; then, for each entry, a type byte, the
     * variable-length value and a two-byte big-endian checksum.
     */
    public static void writePushHeader(List<PushEntry> groups) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write((PushedSpeedDialV2Manager.protocolVersion & '\uff00') >>> 8);
        buffer.write(PushedSpeedDialV2Manager.protocolVersion & 255);
        buffer.write((PushedSpeedDialV2Manager.protocolVersion & '\uff00') >>> 8);
        buffer.write(PushedSpeedDialV2Manager.protocolVersion & 255);
        buffer.write(groups.size());
        Iterator iterator = groups.iterator();

        while(iterator.hasNext()) {
            PushEntry entry = (PushEntry)iterator.next();
            buffer.write(entry.type);
            int value = entry.value;
            // Big-endian base-128 encoding, continuation bit on all but the last byte.
            byte[] encoded = new byte[10];
            // Fills from the end backwards so the most significant group comes out first. For
            // example, 300 first stores 0x2C in the last slot without the high bit, then stores
            // 2|0x80 = 0x82, which gives the bytes 82 2C. The unsigned shift makes a negative
            // value stop after five bytes.
            int offset = encoded.length;

            do {
                byte b = (byte)(value & 127);
                value >>>= 7;
                if (offset < encoded.length) {
                    b = (byte)(b | 128);
                }

                encoded[--offset] = b;
            } while(value != 0);

            buffer.write(encoded, offset, encoded.length - offset);
            buffer.write((entry.checksum & '\uff00') >>> 8);
            buffer.write(entry.checksum & 255);
        }

        PushedSpeedDialV2Manager.setSpeedDialPushV2Header(buffer.toByteArray());
    }

    /**
     * An empty list produces a zero-length header, which is still sent to native code. Otherwise
     * the header is a zero byte, the low byte of the sequence id, and the low byte of the entry
     * count. Each entry then adds a four-byte big-endian id and one count byte, so id 258 with
     * count 3 gives 00 00 01 02 03.
     */
    public static byte[] buildUsageHeader(int newSequenceId, List<UsageEntry> entries) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (!entries.isEmpty()) {
            buffer.write(0);
            buffer.write(newSequenceId & 255);
            buffer.write(entries.size() & 255);
            Iterator iterator = entries.iterator();

            while(iterator.hasNext()) {
                UsageEntry entry = (UsageEntry)iterator.next();
                buffer.write((-16777216 & entry.id) >>> 24);
                buffer.write((16711680 & entry.id) >>> 16);
                buffer.write((65280 & entry.id) >>> 8);
                buffer.write(255 & entry.id);
                buffer.write(255 & entry.count);
            }
        }

        byte[] bytes = buffer.toByteArray();
        PushedSpeedDialV2Manager.setSpeedDialV2UsageHeader(bytes);
        return bytes;
    }

    /**
     * Both lists are written only when at least one is non-empty. Two empty lists give an empty
     * array, while a single empty list still contributes a zero count byte.
     */
    public static byte[] buildClearedHeader(List<Integer> groupIds, List<Integer> speedDialIds) {
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        boolean hasData = !groupIds.isEmpty() || !speedDialIds.isEmpty();
        if (hasData) {
            PushedSpeedDialV2Manager.writeIdList(groupIds, dataStream);
        }

        if (hasData) {
            PushedSpeedDialV2Manager.writeIdList(speedDialIds, dataStream);
        }

        byte[] bytes = dataStream.toByteArray();
        PushedSpeedDialV2Manager.setClearedSpeedDialsV2(bytes);
        return bytes;
    }

    /**
     * Writes one count byte holding the low 8 bits of the size, so 256 ids would read as 0. Each
     * id then follows as four big-endian bytes.
     */
    private static void writeIdList(List<Integer> ids, ByteArrayOutputStream baos) {
        baos.write(255 & (byte)ids.size());
        Iterator iterator = ids.iterator();

        while(iterator.hasNext()) {
            int id = (Integer) iterator.next();
            baos.write((-16777216 & id) >>> 24);
            baos.write((16711680 & id) >>> 16);
            baos.write((65280 & id) >>> 8);
            baos.write(255 & id);
        }

    }

    public static native void setClearedSpeedDialsV2(byte[] data);

    public static native void setSpeedDialPushV2Header(byte[] header);

    public static native void setSpeedDialV2UsageHeader(byte[] header);

    public interface SpeedDialSink {
    }

    public static class PushedItem {
        public final int id;
        public final String name;
        public final byte[] data;

        public PushedItem(int id, String name, byte[] data) {
            this.id = id;
            this.name = name;
            this.data = data;
        }
    }

    /**
     * Reuses PushedItem's id for the partner id passed in, and its name and data for the title and
     * image.
     */
    public static class PushedSpeedDial extends PushedSpeedDialV2Manager.PushedItem {
        public final int kind;
        public final String url;
        public final int position;

        public PushedSpeedDial(int kind, byte[] imageData, String title, String url, int partnerId, int position) {
            super(partnerId, title, imageData);
            this.kind = kind;
            this.url = url;
            this.position = position;
        }
    }

    public static class PushedSpeedDialGroup extends PushedSpeedDialV2Manager.PushedItem {
        public final List<Integer> childIds;

        public PushedSpeedDialGroup(int id, String name, byte[] data, List<Integer> childIds) {
            super(id, name, data);
            this.childIds = childIds;
        }
    }

    /**
     * ids is set from the start call's list, while groups and speedDials fill as item callbacks
     * arrive.
     */
    public static class PendingBatch {
        public List<Integer> ids;
        public final List<PushedSpeedDialGroup> groups;
        public final List<PushedSpeedDial> speedDials;

        public PendingBatch() {
            this.groups = new ArrayList<>();
            this.speedDials = new ArrayList<>();
        }
    }

    public static class PushEntry {
        public final int type;
        public final int value;
        public final int checksum;

        public PushEntry(int type, int value, int checksum) {
            this.type = type;
            this.value = value;
            this.checksum = checksum;
        }
    }

    public static class UsageEntry {
        public final int id;
        public final int count;

        public UsageEntry(int id, int count) {
            this.id = id;
            this.count = count;
        }
    }

    public static enum EventType {
        TRANSACTION,
        RESET_CLEARED,
        RESET_USAGE;

        private EventType() {
        }
    }

    /**
     * Either a TRANSACTION holding a batch, or a reset holding raw header bytes; the field that
     * does not apply is null.
     */
    public static class QueuedEvent {
        public final PushedSpeedDialV2Manager.EventType type;
        public final PushedSpeedDialV2Manager.PendingBatch batch;
        public final byte[] data;

        public QueuedEvent(PushedSpeedDialV2Manager.EventType type, byte[] data) {
            this.type = type;
            this.batch = null;
            this.data = data;
        }

        public QueuedEvent(PushedSpeedDialV2Manager.PendingBatch pendingBatch) {
            this.type = PushedSpeedDialV2Manager.EventType.TRANSACTION;
            this.batch = pendingBatch;
            this.data = null;
        }
    }
}
