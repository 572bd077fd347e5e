/*
 * Handles List-typed fields that are read and written through UnsafeAccess at a raw field offset.
 * resetField freezes the field's list by replacing it with a read-only view. swapField appends a
 * source object's list to a sink's list. When the sink list is read-only or a StringListView,
 * swapField first copies it into a growable list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * FieldUpdater implementation for handling List<T> fields.
 */
public final class ListFieldCopier extends FieldUpdater {

  /**
   * The runtime class of the platform's read-only list wrapper, captured once. isAssignableFrom
   * against it tells whether a list is already wrapped.
   */
  public static final Class<?> unmodifiableListClass =
      Collections.unmodifiableList(Collections.emptyList()).getClass();

  /**
   * The token argument is not used, and null is passed to the superclass.
   */
  public ListFieldCopier(FieldUpdaterToken token) {
    super(null);
  }

  /**
   * Ensures that the corresponding list field is immutable, doesn't modify the
   * list if it is already immutable.
   */
  @Override
  public final void resetField(Object message, long fieldOffset) {
    @SuppressWarnings("unchecked")
    List<?> list = (List<?>) UnsafeAccess.getObject(message, fieldOffset);
    // A LazyStringList supplies its own read-only view, so it is not wrapped with
    // Collections.unmodifiableList.
    if (list instanceof LazyStringList) {
      list = ((LazyStringList) list).asReadOnly();
    } else if (unmodifiableListClass.isAssignableFrom(list.getClass())) {
      return;
    } else {
      list = Collections.unmodifiableList(list);
    }
    UnsafeAccess.putObject(message, fieldOffset, list);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final <E> void swapField(Object sink, Object source, long fieldOffset) {

    List<E> sourceList = (List<E>) UnsafeAccess.getObject(source, fieldOffset);
    int sourceSize = sourceList.size();
    List<E> target = (List<E>) UnsafeAccess.getObject(sink, fieldOffset);
    // An empty sink list is replaced by a new list sized for the source. The lazy-string type is
    // kept when the old list was a LazyStringList.
    if (target.isEmpty()) {
      if (target instanceof LazyStringList) {
        target = (List<E>) new LazyStringArrayList2(sourceSize);
      } else {
        target = new ArrayList<E>(sourceSize);
      }
      UnsafeAccess.putObject(sink, fieldOffset, target);
    } else if (unmodifiableListClass.isAssignableFrom(target.getClass())) {
      ArrayList<E> list = new ArrayList<E>(target.size() + sourceSize);
      list.addAll(target);
      target = list;
      UnsafeAccess.putObject(sink, fieldOffset, target);
    } else if (target instanceof StringListView) {
      LazyStringArrayList2 list = new LazyStringArrayList2(target.size() + sourceSize);
      list.addAll(list.size(), (StringListView) target);
      target = (List<E>) list;
      UnsafeAccess.putObject(sink, fieldOffset, target);
    }
    int targetSize = target.size();
    sourceSize = sourceList.size();
    if (targetSize > 0 && sourceSize > 0) {
      target.addAll(sourceList);
    }
    // When the sink list was empty, the sink field ends up holding the source list object itself.
    // Example: sink [] and source [a, b] gives targetSize 0, so the sink field is set to the
    // source's list.
    List<E> result = (targetSize > 0) ? target : sourceList;
    UnsafeAccess.putObject(sink, fieldOffset, result);
  }
}
