/*
 * Holds observers and can be changed while it is being iterated. Each iterator counts itself in
 * activeIterators, and while any iterator is live, remove and clear set slots to null instead of
 * shifting the list, so open iterators keep valid positions. The last iterator to be released
 * removes those nulls. count tracks live observers, while items.size() may also include null
 * slots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ObserverList<E> implements Iterable<E> {
   /**
    * An iterator is released only when hasNext returns false or next runs past the end.
    */
   public int activeIterators;
   public int count;
   public boolean hasPendingNulls;
   public final List<E> items;

   public ObserverList() {
      this.activeIterators = 0;
      this.count = 0;
      this.hasPendingNulls = false;
      this.items = new ArrayList();
   }

   public static Object getItem(ObserverList list, int index) {
      return list.items.get(index);
   }

   /**
    * Null and duplicate observers, compared by equals, are rejected with false; a new observer is
    * appended at the end, past the size fixed by any iterator already running.
    */
   public boolean add(E observer) {
      if (observer == null) {
         return false;
      } else if (this.items.contains(observer)) {
         return false;
      } else {
         this.items.add(observer);
         ++this.count;
         return true;
      }
   }

   public void clear() {
      this.count = 0;
      // With no live iterator, the list is emptied at once.
      if (this.activeIterators == 0) {
         this.items.clear();
      } else {
         // Iterators are running: null the entries and compact once they finish.
         int size = this.items.size();
         boolean pending = this.hasPendingNulls;
         boolean nonEmpty = true;
         if (size == 0) {
            nonEmpty = false;
         }

         // The pending flag is set when there were slots to null and stays set if it was set
         // already.
         this.hasPendingNulls = pending | nonEmpty;

         for(int i = 0; i < size; ++i) {
            this.items.set(i, null);
         }
      }
   }

   @Override
   public Iterator<E> iterator() {
      return new ObserverList.SnapshotIterator();
   }

   public boolean remove(E observer) {
      if (observer == null) {
         return false;
      } else {
         // Finds the first entry equal to the observer; count drops in both branches below.
         int index = this.items.indexOf(observer);
         if (index == -1) {
            return false;
         } else {
            if (this.activeIterators == 0) {
               this.items.remove(index);
            } else {
               this.hasPendingNulls = true;
               this.items.set(index, null);
            }

            --this.count;
            return true;
         }
      }
   }

   public interface TrackedIterator<E> extends Iterator<E> {
   }

   /**
    * Fixes the size when it is created: entries added later lie beyond its end, and nulled entries
    * are skipped.
    */
   public class SnapshotIterator implements ObserverList.TrackedIterator<E> {
      public int index;
      public boolean released;
      public int size;

      public SnapshotIterator() {
         this.index = 0;
         this.released = false;
         ++ObserverList.this.activeIterators;
         this.size = ObserverList.this.items.size();
      }

      /**
       * The released flag makes a second call do nothing; compaction scans from the end so each
       * removal leaves the indices still to be checked unchanged.
       */
      public final void release() {
         if (!this.released) {
            this.released = true;
            --ObserverList.this.activeIterators;
            if (ObserverList.this.activeIterators <= 0 && ObserverList.this.hasPendingNulls) {
               ObserverList.this.hasPendingNulls = false;

               for(int i = ObserverList.this.items.size() - 1; i >= 0; --i) {
                  if (ObserverList.this.items.get(i) == null) {
                     ObserverList.this.items.remove(i);
                  }
               }
            }

         }
      }

      @Override
      public boolean hasNext() {
         int position;
         // The nulls are skipped without moving index, so next scans the same slots again.
         for(position = this.index; position < this.size && ObserverList.getItem(ObserverList.this, position) == null; ++position) {
         }

         if (position < this.size) {
            return true;
         } else {
            this.release();
            return false;
         }
      }

      @Override
      public E next() {
         int position;
         while(true) {
            position = this.index;
            if (position >= this.size) {
               break;
            }

            if (ObserverList.getItem(ObserverList.this, position) != null) {
               break;
            }

            ++this.index;
         }

         position = this.index;
         if (position >= this.size) {
            this.release();
            throw new NoSuchElementException();
         } else {
            ++this.index;
            return (E) ObserverList.getItem(ObserverList.this, position);
         }
      }

      @Override
      public void remove() {
         // Removal through the iterator is not supported; ObserverList.remove works during
         // iteration.
         throw new UnsupportedOperationException();
      }
   }
}
