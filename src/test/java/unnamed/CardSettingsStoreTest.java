package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CardSettingsStoreTest {

    static class Cards extends HomePageCardList {
        @Override
        public List<ItemUpdate> getSections() {
            return items;
        }
    }

    /** The home page cards come back as saved; a temporary card is never written. */
    @Test
    public void savedCardsLoadBackWithoutTemporaryOnes() {
        Context context = RuntimeEnvironment.application;
        Cards registry = new Cards();
        ItemUpdate news = new ItemUpdate(HomePageCardType.NEWS, true, false, 3);
        news.setData(HomePageCardType.NEWS, 7, new byte[] {1, 2, 3});
        ItemUpdate music = new ItemUpdate(HomePageCardType.FREE_MUSIC, false, true, 4);
        music.temporary = true;
        registry.items.addAll(Arrays.asList(news, music));
        CardSettingsStore store = new CardSettingsStore(context, registry);

        store.saveToFile(store.serializeCards(registry.getCards()));
        List<ItemUpdate> loaded = store.loadCards();

        assertEquals(1, loaded.size());
        ItemUpdate card = loaded.get(0);
        assertEquals(HomePageCardType.NEWS, card.type);
        assertTrue(card.editable);
        assertFalse(card.enabled);
        assertEquals(3, card.position);
        assertEquals(7, card.subtype);
        assertArrayEquals(new byte[] {1, 2, 3}, card.data);
        // Loaded cards report their changes to the store, so they are saved again.
        assertTrue(card.listeners.contains(store));
    }

    /** A file cut short is not half read: it gives no cards at all. */
    @Test
    public void damagedFileLoadsNoCards() {
        Context context = RuntimeEnvironment.application;
        Cards registry = new Cards();
        ItemUpdate speedDial = new ItemUpdate(HomePageCardType.SPEED_DIAL, true, true, 0);
        ItemUpdate news = new ItemUpdate(HomePageCardType.NEWS, true, true, 1);
        CardSettingsStore store = new CardSettingsStore(context, registry);
        byte[] data = store.serializeCards(Arrays.asList(speedDial, news));

        store.saveToFile(Arrays.copyOf(data, data.length - 2));

        assertTrue(store.loadCards().isEmpty());
    }
}
