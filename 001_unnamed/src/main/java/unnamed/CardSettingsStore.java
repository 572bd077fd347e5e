/*
 * Persists the home page card list to a private data file and reloads it on demand. The store
 * listens to the registry and to each card, and every change restarts a 5-second timer on the main
 * handler. When the timer fires, the cards are serialized on that thread and written on a
 * background task. saveTask stays non-null while a write is in flight, and the timer reposts
 * itself until that write completes, so writes never overlap. The stored format is an int version,
 * an int card count, and then one record per card.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CardSettingsStore implements HomePageCardList.HomePageCardListListener, ItemUpdate.HomePageCardListener {

    /**
     * Saves are written to TEMP_CARDS_FILE first and then renamed to CARDS_FILE, so a write that
     * fails part way leaves the previous CARDS_FILE in place.
     */
    private static final String CARDS_FILE = "cards_settings.dat";
    private static final String TEMP_CARDS_FILE = CARDS_FILE + ".tmp";

    /**
     * The version written in the header. readCard accepts 1, which has no subtype or data, and
     * this value; any other version gives a null card.
     */
    private static final int VERSION = 2;

    public final Context context;
    public final HomePageCardList cardRegistry;

    /**
     * The pending debounced save. scheduleSave replaces it on every change.
     */
    public CardSettingsStore.SaveRunnable saveRunnable;
    /**
     * Set by performSave and cleared in onPostExecute. A non-null value tells SaveRunnable that a
     * write is still running.
     */
    public CardSettingsStore.SaveTask saveTask;

    public CardSettingsStore(
            Context context,
            HomePageCardList cardRegistry
    ) {
        this.context      = context;
        this.cardRegistry = cardRegistry;
        // Registering with the registry lets onCardAdded and onCardRemoved keep per-card listener
        // registration in step with the list.
        cardRegistry.listeners.add(this);
    }

    /**
     * Reads the header, then count records, and registers this store on every loaded card so later
     * edits schedule saves. A missing file or any read error returns an empty list and discards
     * cards read so far. With an unknown version and a count above zero, readCard returns null,
     * the listener loop throws, and the Throwable handler returns empty.
     */
    public List<ItemUpdate> loadCards() {
        List<ItemUpdate> cards;
        DataInputStream dataInputStream = null;
        try {
            try {
                dataInputStream = new DataInputStream(new BufferedInputStream(context.openFileInput(CARDS_FILE)));
                int version = dataInputStream.readInt();

                int count = dataInputStream.readInt();
                // count comes straight from the file. A negative value makes ArrayList throw, and
                // the Throwable handler then yields an empty list.
                cards = new ArrayList<>(count);
                for (int i = 0; i < count; ++i) {
                    cards.add(readCard(dataInputStream, version));
                }
                for (ItemUpdate card : cards) {
                    card.listeners.add(this);
                }
                return cards;
            } catch (FileNotFoundException e) {
                return Collections.emptyList();
            } catch (Throwable e) {
                // A damaged file or an unknown version yields no cards
                return Collections.emptyList();
            }
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onCardAdded(ItemUpdate card) {
        // A newly added card needs this listener, or its own changes would never schedule a save.
        card.listeners.add(this);
        scheduleSave();
    }

    @Override
    public void onCardChanged(ItemUpdate card) {
        scheduleSave();
    }

    @Override
    public void onCardUpdated(ItemUpdate card) {
        scheduleSave();
    }

    @Override
    public void onCardRemoved(ItemUpdate card) {
        // Unregistering stops a removed card from triggering saves.
        card.listeners.remove(this);
        scheduleSave();
    }

    @Override
    public void onCardEnabled(ItemUpdate card) {
        scheduleSave();
    }

    @Override
    public void onCardDisabled(ItemUpdate card) {
        scheduleSave();
    }

    /**
     * Debounces saves by cancelling any pending runnable and posting a fresh one 5000 ms out. For
     * example, three changes within 2 seconds produce a single save 5 seconds after the last
     * change.
     */
    public final void scheduleSave() {
        if (saveRunnable != null) {
            MainThreadUtils.mainHandler.removeCallbacks(saveRunnable);
            saveRunnable = null;
        }
        saveRunnable = new CardSettingsStore.SaveRunnable();
        MainThreadUtils.postDelayed(saveRunnable, 5000L);
    }

    /**
     * Temporary cards are dropped before the header is written, so the count covers only saved
     * cards. For example, 4 cards with one temporary give a count of 3 followed by 3 records.
     * Returns null if writing to the in-memory stream throws IOException.
     */
    public final byte[] serializeCards(List<ItemUpdate> cards) {
        ArrayList<ItemUpdate> savedCards = new ArrayList<>(cards.size());
        Iterator<ItemUpdate> iterator = cards.iterator();

        while(iterator.hasNext()) {
            ItemUpdate card = iterator.next();
            if (!card.temporary) {
                savedCards.add(card);
            }
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(output);

        try {
            dataOutputStream.writeInt(VERSION);
            dataOutputStream.writeInt(savedCards.size());

            ItemUpdate card;
            // The update clause writes each card after the body has fetched it with next().
            for(Iterator<ItemUpdate> cardIterator = savedCards.iterator(); cardIterator.hasNext(); writeCard(dataOutputStream, card)) {
                card = cardIterator.next();
            }

            // Closing flushes the DataOutputStream, so toByteArray sees every record.
            dataOutputStream.close();
        } catch (IOException e) {
            return null;
        }

        return output.toByteArray();
    }

    /**
     * saveTask is assigned before serializing, so a SaveRunnable that fires meanwhile reposts
     * instead of starting a second write. Serialization happens on the calling thread, and only
     * the file write runs in the background.
     */
    public final void performSave() {
        this.saveTask = new CardSettingsStore.SaveTask();
        byte[] data = serializeCards(this.cardRegistry.getCards());
        TaskRunner.execute(this.saveTask, new byte[][]{data});
    }

    /**
     * synchronized keeps two writers from interleaving on the same temporary file. On IOException
     * the partial temporary file is closed and deleted. FileNotFoundException returns without
     * cleanup.
     */
    public synchronized void saveToFile(byte[] data) {
        DataOutputStream dataOutputStream = null;

        try {
            FileOutputStream fileOutputStream = this.context.openFileOutput(TEMP_CARDS_FILE, Context.MODE_PRIVATE);
            dataOutputStream = new DataOutputStream(new BufferedOutputStream(fileOutputStream));

            dataOutputStream.write(data);
            dataOutputStream.flush();
            // The sync forces the bytes to storage before the rename, so CARDS_FILE never points
            // at unflushed data.
            fileOutputStream.getFD().sync();
            dataOutputStream.close();

            this.context.getFileStreamPath(TEMP_CARDS_FILE).renameTo(this.context.getFileStreamPath(CARDS_FILE));
            return;
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            // Writing failed: drop the partial temporary file below
        }

        if (dataOutputStream != null) {
            try {
                dataOutputStream.close();
            } catch (IOException e) {
            }
        }
        this.context.getFileStreamPath(TEMP_CARDS_FILE).delete();
    }

    /**
     * Every version starts with id, editable, enabled and position. Version 2 adds a subtype and a
     * byte array prefixed by its length. A negative length read from the stream throws
     * NegativeArraySizeException, which loadCards turns into an empty list.
     */
    public static ItemUpdate readCard(DataInputStream in, int version) throws IOException {
        int id = in.readInt();
        boolean editable = in.readBoolean();
        boolean enabled = in.readBoolean();
        int position = in.readInt();
        if (version == 1) {
            return new ItemUpdate(HomePageCardType.fromId(id), editable, enabled, position);
        } else if (version == VERSION) {
            int subtype = in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            ItemUpdate item = new ItemUpdate(HomePageCardType.fromId(id), editable, enabled, position);
            item.setData(HomePageCardType.fromId(id), subtype, data);
            return item;
        } else {
            return null;
        }
    }

    /**
     * Always writes the version-2 layout with a length prefix, so card.data must be non-null.
     */
    public static void writeCard(DataOutputStream out, ItemUpdate card) throws IOException {
        out.writeInt(card.type.id);
        out.writeBoolean(card.editable);
        out.writeBoolean(card.enabled);
        out.writeInt(card.position);
        out.writeInt(card.subtype);
        out.writeInt(card.data.length);
        out.write(card.data);
    }

    /**
     * Writes only the first array passed in. onPostExecute runs on the main thread and clears
     * saveTask, which allows the next scheduled save to proceed.
     */
    public class SaveTask extends AsyncTask<byte[], Void, Void> {
        @Override
        public Void doInBackground(byte[]... data) {
            CardSettingsStore.this.saveToFile(data[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            CardSettingsStore.this.saveTask = null;
        }
    }

    /**
     * While a write is still running, the store's current saveRunnable is posted again 5000 ms
     * later. Otherwise a new save starts.
     */
    public class SaveRunnable implements Runnable {
        @Override
        public void run() {
            if (CardSettingsStore.this.saveTask != null) {
                MainThreadUtils.postDelayed(CardSettingsStore.this.saveRunnable, 5000L);
            } else {
                CardSettingsStore.this.performSave();
            }
        }
    }
}
