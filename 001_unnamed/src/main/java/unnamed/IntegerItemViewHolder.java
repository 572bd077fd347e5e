/*
 * View holder that shows a FlaggedValue as a color swatch; the factory builds a SwatchView in the
 * parent's context, and bind passes the item's value to that swatch as a color int.
 */
package unnamed;

import android.view.View;

public class IntegerItemViewHolder extends BaseClipHolder {

    public static final ItemViewHolder.ViewHolderFactory factory = (inflater, parent) -> new IntegerItemViewHolder(new SwatchView(parent.getContext()));
    public final SwatchView swatchView;

    public IntegerItemViewHolder(View view) {
        super(view, 0, 0);

        this.swatchView = (SwatchView)view;
    }

    /**
     * Bind a data item to this ViewHolder
     *
     * @param item the item
     */
    @Override
    public void bind(Item item, boolean editing) {
        super.bind((FlaggedValue)item, editing);

        // The item's value must be an Integer, or this cast throws.
        swatchView.setColor((Integer) ((FlaggedValue) getItem()).value);
    }
}
