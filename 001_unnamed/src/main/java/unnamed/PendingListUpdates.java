/*
 * Queues ListUpdateCallback events as PendingUpdate records and replays them later, on the given
 * Scheduler, against the backing items list. The first event after a run starts schedules one new
 * run and takes a snapshot from itemsProvider. Each event then shifts the currentPosition of
 * queued non-remove records so they keep pointing at the right snapshot index, and splits a record
 * when an insert or move cuts through its range. The run walks the records in arrival order,
 * changes items by position, copies inserted and changed items out of the snapshot and reports
 * each step to the ItemListCallback.
 */
package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Collects list change events and applies them in one batch to the backing item list,
 * reporting each applied change to the callback.
 */
public class PendingListUpdates<ItemType extends ListItem> implements ListUpdateCallback {
    /**
     * Records in the order the events arrived; a run consumes a prefix of this list and leaves
     * later records queued.
     */
    public final List<PendingUpdate> pendingUpdates = new ArrayList<>();
    /**
     * True from scheduling a run until that run begins, so a burst of events shares one scheduled
     * run and one snapshot.
     */
    public boolean dispatchPending = false;
    /**
     * Backing list, changed only inside the scheduled run; the position fields of the records
     * index into it.
     */
    public final ArrayList<ItemType> items;
    public final ItemListCallback callback;
    /**
     * Read once per scheduled run, at scheduling time; INSERT and CHANGE copy items out of that
     * snapshot by currentPosition.
     */
    public final ValueSupplier<List<ItemType>> itemsProvider;
    public final Scheduler dispatcher;

    public PendingListUpdates(
            Scheduler dispatcher,
            ArrayList<ItemType> items,
            ValueSupplier<List<ItemType>> itemsProvider,
            ItemListCallback callback
    ) {
        this.items = items;
        this.itemsProvider = itemsProvider;
        this.callback = callback;
        this.dispatcher = dispatcher;
    }

    // PendingUpdate represents a single update, given to the callback
    // when the list is dispatched
    public static class PendingUpdate {
        public final UpdateType type;
        public final int position;
        /**
         * Index into the snapshot; it starts equal to position and is shifted by later inserts,
         * removes and moves until the run reads it.
         */
        public int currentPosition;
        public final int targetPosition;
        /**
         * MOVE records store -1 here; the run moves exactly one item for them.
         */
        public final int count;

        public enum UpdateType {INSERT, REMOVE, CHANGE, MOVE}

        public PendingUpdate(UpdateType type, int position, int targetPosition, int count) {
            this.type = type;
            this.position = position;
            this.currentPosition = position;
            this.targetPosition = targetPosition;
            this.count = count;
        }

        /**
         * Non-move records get -1 as their target.
         */
        public static PendingUpdate create(UpdateType type, int position, int count) {
            return new PendingUpdate(type, position, -1, count);
        }

        @Override
        public String toString() {
            if (this.type == UpdateType.MOVE) {
                return new StringBuilder("move: ").append(this.position).append(" -> ").append(this.targetPosition).toString();
            }
            return type.toString().toLowerCase(Locale.getDefault()) + " " + this.position + "(" + currentPosition + "), " + this.count;
        }
    }

    /**
     * Splits the pending update at updatePosition in two at splitPosition.
     * The first part keeps the original current position and covers the items before splitPosition;
     * the second part covers the rest and has its current position set to newCurrentPosition.
     * Returns the first part.
     */
    public final PendingUpdate splitUpdate(List<PendingUpdate> pending, int updatePosition, int splitPosition, int newCurrentPosition) {
        PendingUpdate update = pending.get(updatePosition);
        // Example: currentPosition 3, count 5, split at 5 gives countBefore 2 and countAfter 3, so
        // the first part covers snapshot indices 3 and 4.
        int countBefore = splitPosition - update.currentPosition;
        int countAfter = update.count - countBefore;
        PendingUpdate firstPart = new PendingUpdate(update.type, update.position, update.targetPosition, countBefore);
        firstPart.currentPosition = update.currentPosition;
        PendingUpdate secondPart = new PendingUpdate(update.type, update.position + countBefore, update.targetPosition + countBefore, countAfter);
        secondPart.currentPosition = newCurrentPosition;
        // The second part is inserted right after the first, so a caller looping by index visits
        // it next.
        pending.set(updatePosition, firstPart);
        pending.add(updatePosition + 1, secondPart);
        return firstPart;
    }

    public final void dispatchUpdates() {
        // Only one run may be pending; later events just add records for it.
        if (dispatchPending) {
            return;
        }
        dispatchPending = true;

        // Snapshot of the current items; the pending updates are applied from it
        final List<ItemType> list = itemsProvider.get();
        dispatcher.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so events arriving during the run schedule a new run with a fresh
                // snapshot.
                dispatchPending = false;

                // Pre-sizes items to the snapshot size so inserts do not grow it step by step.
                items.ensureCapacity(list.size());

                // The count is fixed up front, so updates added while this loop runs are not
                // applied here and are kept for the next dispatch.
                final int count = pendingUpdates.size();
                for (int i = 0; i < count; i++) {
                    PendingUpdate update = pendingUpdates.get(i);
                    switch (update.type) {
                        // Items are copied from the snapshot into the backing list
                        case INSERT:
                            // Two lists are involved: the slice is taken from the snapshot by
                            // currentPosition and placed into items at position.
                            List<ItemType> insert = list.subList(update.currentPosition, update.currentPosition + update.count);
                            items.addAll(update.position, insert);
                            callback.onInserted(update.position, Collections.unmodifiableList(insert));
                            break;
                        case REMOVE:
                            // Removals only touch items; nothing is read from the snapshot.
                            items.subList(update.position, update.position + update.count).clear();
                            callback.onRemoved(update.position, update.count);
                            break;
                        case CHANGE:
                            for (int j = 0; j < update.count; j++) {
                                items.set(update.position + j, list.get(update.currentPosition + j));
                            }
                            callback.onChanged(update.position, Collections.unmodifiableList(list.subList(update.currentPosition, update.currentPosition + update.count)));
                            break;
                        case MOVE:
                            // Moves act on items alone and are reported as a removal of one item
                            // followed by an insertion of one.
                            ItemType item = items.remove(update.position);
                            callback.onRemoved(update.position, 1);
                            items.add(update.targetPosition, item);
                            callback.onInserted(update.targetPosition, Collections.singletonList(item));
                            break;
                    }
                }
                pendingUpdates.subList(0, count).clear();
            }
        });
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        dispatchUpdates();
        // Example: a move from 2 to 5 gives currentPos 2, limit 5 and offset -1, so records at 3,
        // 4 and 5 step down by one and a record at 2 goes to 5; a move from 5 to 2 gives offset
        // +1, so records at 2, 3 and 4 step up and one at 5 goes to 2.
        final int currentPos = fromPosition < toPosition ? fromPosition : toPosition;
        final int limit = fromPosition < toPosition ? toPosition : fromPosition;
        final int offset = (fromPosition < toPosition ? -1 : 1);
        for (int i = 0; i < pendingUpdates.size(); i++) {
            PendingUpdate update = pendingUpdates.get(i);
            if (update.type == PendingUpdate.UpdateType.REMOVE) {
                continue;
            }
            if ((update.currentPosition > currentPos && update.currentPosition < limit)
                    || (update.currentPosition == toPosition)) {
                // A record that starts in the shifted range but reaches past limit is split at
                // limit + 1, so only its part inside the range moves; the remainder keeps limit +
                // 1.
                if (update.currentPosition + update.count - 1 > limit) {
                    update = this.splitUpdate(pendingUpdates, i, limit + 1, limit + 1);
                }
                update.currentPosition += offset;
            } else if (update.currentPosition == fromPosition) {
                update.currentPosition = toPosition;
            }
        }
        // Recorded with count -1; later events adjust MOVE records like any other non-remove
        // record.
        pendingUpdates.add(new PendingUpdate(PendingUpdate.UpdateType.MOVE, fromPosition, toPosition, -1));
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        dispatchUpdates();
        pendingUpdates.add(PendingUpdate.create(PendingUpdate.UpdateType.CHANGE, position, count));
    }

    @Override
    public void onInserted(int position, int count) {
        dispatchUpdates();
        // size() is read on each pass, so a second part added by splitUpdate is visited next and
        // shifted too.
        for (int i = 0; i < pendingUpdates.size(); i++) {
            PendingUpdate update = pendingUpdates.get(i);
            if (update.type == PendingUpdate.UpdateType.REMOVE) {
                continue;
            }
            if (update.currentPosition >= position) {
                update.currentPosition += count;
                continue;
            }
            // Example: a record at 2 with count 4 and an insert of 3 at 4 splits into a part
            // covering 2 and 3 and a part at 4 with count 2, which the next pass moves to 7.
            if (update.currentPosition + update.count > position) {
                // split the update into two
                this.splitUpdate(pendingUpdates, i, position, position);
            }
        }
        pendingUpdates.add(PendingUpdate.create(PendingUpdate.UpdateType.INSERT, position, count));
    }

    @Override
    public void onRemoved(int position, int count) {
        dispatchUpdates();
        // Only records starting after position shift back by count; records are not split here,
        // and every handler leaves REMOVE records unadjusted.
        for (PendingUpdate update : pendingUpdates) {
            if (update.type == PendingUpdate.UpdateType.REMOVE) {
                continue;
            }
            if (update.currentPosition > position) {
                update.currentPosition -= count;
            }
        }
        pendingUpdates.add(PendingUpdate.create(PendingUpdate.UpdateType.REMOVE, position, count));
    }
}
