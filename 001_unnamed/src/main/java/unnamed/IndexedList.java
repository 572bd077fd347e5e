package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Holds a position in the slot list together with the slots themselves.
 */
public abstract class IndexedList<T extends NavigationHistoryEntry> implements AdSlotController {

    public int index;
    public List<T> items;

    @Override
    public NavigationHistoryEntry getSlot(int position) {
        return items.get(position);
    }

    /**
     * @param aItems Deve ser possível estar vazio.
     */
    public IndexedList(int aIndex, List<T> aItems) {
        index = aIndex;
        items = aItems;
    }

    /**
     * Podar os itens não conectados e reajustar o índice do item do anúncio.
     *
     * @return O estado do atual {@link #index}.
     */
    @Override
    public boolean isReady() {
        // Altere o índice para ser o index salvo menos o número de anúncios que não estão carregados nesta posição e antes dela. Note que o índice poderia ser um elemento de anúncio que seria acoplado se fosse conectado.
        // Estados de índice atual.
        boolean result =
                index >= 0
                        && index < items.size()
                        && !items.get(index).isPersistent();
        // Number of any not-instantiated items before (and including) current position. They will be marked for pruning in later loop.
        int notReadyBeforeCurrent = 0;
        // The loop runs through index inclusive, so it also stops at items.size() to keep get
        // in bounds.
        for (int i = 0; i <= index && i < items.size(); ++i) {
            if (!items.get(i).isPersistent()) {
                ++notReadyBeforeCurrent;
            }
        }
        // Ajuste o índice do item do anúncio.
        index -= notReadyBeforeCurrent;
        // Removal runs after the count, since the count needs the original positions.
        for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
            if (!it.next().isPersistent()) {
                it.remove();
            }
        }
        return result;
    }

    @Override
    public int getSlotCount() {
        return index;
    }

    @Override
    public int getLoadedCount() {
        return items.size();
    }
}
