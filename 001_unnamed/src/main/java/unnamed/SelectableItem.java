/*
 * Pairs a FileItem with a selection flag for list diffing.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

public class SelectableItem
{
    /**
     * Two rows count as the same item when path, size and name all match, compared null-safely.
     * Their contents are equal only if the FileItems are equal and the selection flag matches. The
     * change payload is the whole new wrapper, so a selection toggle reaches the adapter as a
     * partial update carrying newItem.
     */
    public static final DiffUtil.ItemCallback<SelectableItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<SelectableItem>()
    {
        @Override
        public boolean areContentsTheSame(SelectableItem oldItem, SelectableItem newItem)
        {
            return oldItem.item.equals(newItem.item) && oldItem.selected == newItem.selected;
        }

        @Override
        public boolean areItemsTheSame(SelectableItem oldItem, SelectableItem newItem)
        {
            return ArrayUtils.equalsNullSafe(oldItem.item.path, newItem.item.path) &&
                    ArrayUtils.equalsNullSafe(oldItem.item.size, newItem.item.size) &&
                    ArrayUtils.equalsNullSafe(oldItem.item.name, newItem.item.name);
        }

        @Override
        public Object getChangePayload(SelectableItem oldItem, SelectableItem newItem)
        {
            return newItem;
        }
    };

    public final FileItem item;
    public boolean selected;

    public SelectableItem(FileItem item, boolean selected)
    {
        this.item = item;
        this.selected = selected;
    }
}
