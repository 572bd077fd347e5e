/*
 * Keeps the home page card list and the native home page in step. Card id lists and per-card
 * records arrive as byte buffers, from the server through applyServerData or from the built-in
 * defaults through loadDefaults, and are applied to the card registry held on the settings object.
 * publishCards then serializes the enabled types and each card's state and passes both to
 * Platform.setHomePageCards. Listeners on the registry and on each card call publishCards on every
 * change, while the updating flag holds those calls back during a batch so that one publish
 * follows it.
 */
package unnamed;

import com.opera.android.browser.obml.Platform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HomePageCardsController {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static HomePageCardsController sInstance;

    public final CardRegistry cardRegistry;
    /**
     * While true, publishCards returns at once. applyServerData and loadDefaults set it for the
     * length of a batch and clear it in finally blocks.
     */
    public boolean updating;

    // DEFAULT_CARDS
    //   1 x short: count
    //   count x short: card ids
    //   1 x byte: dynamic content reset version
    //   1 x byte: ignored
    public static final byte[] DEFAULT_CARDS = { 0, 2, 0, 0, 0, 1, 0, 1 };
    // DEFAULT_DYNAMIC_CARDS
    //   1 x short: count
    //   count x {
    //       1 x short: id
    //       1 x byte: card type
    //       1 x int: version
    //       3 x byte: data size
    //       {data size} x byte: data
    //   }
    public static final byte[] DEFAULT_DYNAMIC_CARDS = {
        0, 2,
            0, 0, (byte) HomePageCardType.SPEED_DIAL.id, 0, 0, 0, 0, 0, 0, 1, 0, 0,
            1, (byte) HomePageCardType.NEWS.id, 0, 0, 0, 0, 0, 0, 2, 0, 0,
    };

    /**
     * Registered on cards in the registry. Any addition, update or state change of such a card
     * republishes the whole card set.
     */
    public final ItemUpdate.HomePageCardListener cardListener = new ItemUpdate.HomePageCardListener() {
        @Override
        public void onAdded(ItemUpdate item) {
            requestRefresh(HomePageCardsController.this);
        }

        @Override
        public void onUpdated(ItemUpdate item) {
            requestRefresh(HomePageCardsController.this);
        }

        @Override
        public void onStateChanged(ItemUpdate item) {
            requestRefresh(HomePageCardsController.this);
        }
    };

    /**
     * Attaches cardListener to a card when it joins the registry and detaches it when it leaves,
     * so only current cards trigger republishing, then republishes the card set.
     */
    public final HomePageCardList.HomePageCardListListener listListener = new HomePageCardList.HomePageCardListListener() {
        @Override
        public void onItemAdded(ItemUpdate item) {
            item.listeners.add(cardListener);
            publishCards();
        }

        @Override
        public void onItemRemoved(ItemUpdate item) {
            item.listeners.remove(cardListener);
            publishCards();
        }

        @Override
        public void onItemUpdated(ItemUpdate item) {
            requestRefresh(HomePageCardsController.this);
        }
    };

    public static void requestRefresh(HomePageCardsController controller) {
        controller.publishCards();
    }

    public static HomePageCardsController getInstance() {
        MainThreadUtils.initialize();
        if (sInstance == null) {
            sInstance = new HomePageCardsController();
        }
        return sInstance;
    }

    /**
     * Subscribes to the registry and to the existing cards before loadDefaults can run. Defaults
     * load only when the registry is empty. The closing publishCards is needed because
     * loadDefaults holds updating true and so publishes nothing itself.
     */
    public HomePageCardsController() {
        SectionsManager sm = AppServices.getSettings();
        // The registry is created on the settings object at most once, so later controllers reuse
        // the same instance and its listeners.
        if (sm.sectionsUpdater == null) {
            sm.sectionsUpdater = new CardRegistry(sm);
        }
        cardRegistry = sm.sectionsUpdater;
        cardRegistry.listeners.add(listListener);
        int count = cardRegistry.count();
        for (int i = 0; i < count; i++) {
            cardRegistry.items.get(i).listeners.add(cardListener);
        }

        if (cardRegistry.count() == 0) {
            loadDefaults();
        }
        publishCards();
    }

    public void applyServerData(int version, byte[] data) {
        try {
            updating = true;
            // && binds tighter than ||, so null data always loads defaults but empty data does so
            // only when version is 0. Empty data with version 5, say, goes to applyCardIds, and an
            // IOException there falls back to loadDefaults in the catch below.
            if (data == null || data.length == 0 && version == 0) {
                loadDefaults();
            } else {
                try {
                    applyCardIds(data);
                } catch (IOException e) {
                    loadDefaults();
                }
            }
        } finally {
            updating = false;
            publishCards();
        }
    }

    /**
     * Reads one record: a short id, a byte card type, an int version, a 3-byte big-endian blob
     * size, then that many blob bytes.
     */
    public final void readCard(DataReader in) throws IOException {
        int id = in.readShort();
        int cardType = in.readByte();
        int version = in.readInt();
        int blobSize = 0;
        byte[] s = new byte[3];
        in.inputStream.readFully(s);
        // Example: the size bytes 0x00, 0x01, 0x02 give (0 << 16) + (1 << 8) + 2 = 258. The & 0xFF
        // keeps each signed byte in 0..255, so the size spans 0 to 16777215.
        blobSize = (s[0] & 0xFF) << 16;
        blobSize += (s[1] & 0xFF) << 8;
        blobSize += s[2] & 0xFF;

        byte[] blob = new byte[blobSize];
        in.inputStream.readFully(blob);

        HomePageCardList sm = AppServices.getSettings();
        HomePageCardType type = HomePageCardType.fromId(cardType);

        ItemUpdate card = null;
        int count = sm.items.size();
        // Linear search by id; the first card with a matching id is the one updated.
        for (int i = 0; i < count; i++) {
            ItemUpdate c = sm.items.get(i);
            if (c.id == id) {
                card = c;
                break;
            }
        }
        boolean create = false;
        // A card that is new or changes type is marked pending, and its listeners hear
        // onStateChanged only if it was not already pending. A card whose type is unchanged just
        // takes the new version and blob without any notification here.
        if (card == null || card.type != type) {
            if (card == null) {
                create = true;
                card = ItemUpdate.create(id);
            }
            card.apply(type, version, blob);
            if (!card.pending) {
                card.pending = true;
                ItemUpdate.HomePageCardListener[] copy = card.snapshotListeners();
                for (ItemUpdate.HomePageCardListener l : copy) {
                    l.onStateChanged(card);
                }
            }
        } else {
            card.apply(type, version, blob);
        }
        // A new card is appended to the list only after apply and the pending notification have
        // run on it.
        if (create) {
            sm.items.add(card);
        }

        // Runs after every record, not once per batch.
        AppServices.getSettings().moveSpeedDialToFront();
    }

    /**
     * Expects a short count followed by that many readCard records. A read error propagates after
     * the reader is closed, and a failure in close itself is ignored.
     */
    public final void readCards(byte[] data) throws IOException {
        DataReader in = new DataReader(new DataInputStream(new ByteArrayInputStream(data)));
        try {
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                readCard(in);
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) { }
        }
    }

    /**
     * Layout: a short count, then per card a short id, an int version, a constant byte 1, and a
     * byte that is 0 for a pending card and 1 otherwise. Two cards give 2 + 2 × 8 = 18 bytes.
     */
    public final byte[] serializeCards() throws IOException {
        ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
        DataWriter out = new DataWriter(new DataOutputStream(dataBuf));
        try {
            int count = cardRegistry.count();
            out.output.writeShort(count);

            count = cardRegistry.count();
            for (int i = 0; i < count; i++) {
                ItemUpdate card = cardRegistry.items.get(i);
                out.output.writeShort(card.id);
                out.output.writeInt(card.version);
                out.output.writeByte(1);
                out.output.writeByte(card.pending ? 0 : 1);
            }
        } finally {
            try {
                out.close();
            } catch (IOException e) { }
        }
        return dataBuf.toByteArray();
    }

    /**
     * Expects a short count, that many short ids, a byte reset version and one ignored byte. The
     * whole buffer is read before any card changes, so a read failure throws with the registry
     * untouched. An empty id list leaves the cards and the stored reset version unchanged.
     */
    public final void applyCardIds(byte[] data) throws IOException {
        int[] ids;
        int resetVersion;

        DataReader in = new DataReader(new DataInputStream(new ByteArrayInputStream(data)));
        try {
            int count = in.readShort();
            ids = new int[count];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = in.readShort();
            }
            resetVersion = in.readByte();
            in.readByte();
        } finally {
            try {
                in.close();
            } catch (IOException e) { }
        }
        if (ids.length > 0) {
            SectionsManager sm = AppServices.getSettings();

            // enable the listed cards, disable the rest
            int count = sm.items.size();
            // A card is enabled only if its id is listed, its type is not INVALID and its id is
            // not -1. Every other card is disabled.
            for (int i = 0; i < count; i++) {
                ItemUpdate card = sm.items.get(i);
                boolean enable = false;
                if (card.type != HomePageCardType.INVALID && card.id != -1) {
                    for (int val : ids) {
                        if (val == card.id) {
                            enable = true;
                            break;
                        }
                    }
                }
                card.setEnabled(enable);
            }

            // create new cards
            for (int id : ids) {
                // Listed ids with no card yet get a new card. This runs after the enable loop, so
                // new cards are not passed to setEnabled here.
                if (sm.indexOfSection(id) == -1) {
                    ItemUpdate card = ItemUpdate.create(id);
                    sm.items.add(card);
                    sm.notifyAdded(card);
                }
            }

            // The order follows the id list, and moveSpeedDialToFront runs after it.
            AppServices.getSettings().applyOrder(ids);
            AppServices.getSettings().moveSpeedDialToFront();

            int dynamicContentVersion = AppServices.getPreferences(PrefCategory.HOME_PAGE_CARDS).getInt("home_page_cards_dynamic_content_reset", -1);
            // The stored reset version only rises, and a missing preference reads as -1. Example:
            // with 2 stored, an incoming 3 is stored, while an incoming 1 leaves 2.
            if (resetVersion > dynamicContentVersion) {
                AppServices.getPreferences(PrefCategory.HOME_PAGE_CARDS)
                    .edit()
                    .putInt("home_page_cards_dynamic_content_reset", resetVersion)
                    .apply();
            }
        }
    }

    public final byte[] serializeEnabledTypes() throws IOException {
        ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
        DataWriter out = new DataWriter(new DataOutputStream(dataBuf));
        // A fixed set of four types, where type id n sets bit n. The output does not depend on
        // which cards are enabled: int mask, byte 1, byte 0, int 0, ten bytes in all.
        int mask = (1 << HomePageCardType.SPEED_DIAL.id)
                | (1 << HomePageCardType.NEWS.id)
                | (1 << HomePageCardType.CONTENT_HUB.id)
                | (1 << HomePageCardType.FREE_MUSIC.id);
        try {
            out.output.writeInt(mask);
            out.output.writeByte(1);
            out.output.writeByte(0);

            out.output.writeInt(0);
        } finally {
            try {
                out.close();
            } catch (IOException e) { }
        }
        return dataBuf.toByteArray();
    }

    /**
     * Applies the default id list before the default records, so the listed cards exist and are
     * enabled before their types and versions are set. An IOException is swallowed and leaves
     * whatever was already applied. Nothing is published here; the constructor and applyServerData
     * publish afterwards.
     */
    public final void loadDefaults() {
        try {
            updating = true;
            applyCardIds(DEFAULT_CARDS);
            readCards(DEFAULT_DYNAMIC_CARDS);
        } catch (IOException e) {
        } finally {
            updating = false;
        }
    }

    public final void publishCards() {
        // Held back during a batch; the batch's caller publishes once at its end.
        if (updating) {
            return;
        }

        byte[] typeData = null;
        byte[] dynamicCardData = null;
        // A failed serialization leaves its part null, and the other part is still sent.
        try {
            typeData = serializeEnabledTypes();
        } catch (IOException e) {
        }
        try {
            dynamicCardData = serializeCards();
        } catch (IOException e) {
        }
        Platform.setHomePageCards(typeData, dynamicCardData);
    }
}
