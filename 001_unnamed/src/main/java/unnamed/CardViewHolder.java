/*
 * Shows a list item's own content view inside a card in a RecyclerView. bind moves that view into
 * the card and sets the card's extra click to select and then click the item. unbind empties the
 * card and clears the listener. Attach and detach of the holder are passed on to the bound item.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.custom_views.ExtraClickCardView;

public class CardViewHolder extends BaseViewHolder {

    public final ExtraClickCardView cardView;
    public CardItem boundItem;

    /**
     * Builds the card at full width and wrapping height; the constructor casts itemView back, so
     * this must keep returning an ExtraClickCardView.
     */
    static FrameLayout createLayout(Context context) {
        ExtraClickCardView cardView = new ExtraClickCardView(context);
        cardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return cardView;
    }

    public CardViewHolder(Context context) {
        super(createLayout(context));
        cardView = (ExtraClickCardView) itemView;
    }

    @Override
    public void unbind() {
        super.unbind();
        cardView.removeAllViews();
        cardView.setExtraClickListener((View.OnClickListener) null);
    }

    @Override
    public void bind(ListItem item) {
        super.bind(item);
        boundItem = (CardItem) item;

        View contentView = boundItem.getContentView();
        // A view can have only one parent, so the content view is taken out of any earlier card
        // first; otherwise addView would throw.
        if (contentView.getParent() != null)
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        cardView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The listener reads boundItem at click time, so it acts on whatever item is bound then;
        // selecting first means performClick sees a selected item.
        View.OnClickListener listener = view -> {
            if (!boundItem.isSelected())
                boundItem.select();
            boundItem.performClick();
        };
        cardView.setExtraClickListener(listener);
    }

    @Override
    public void onAttached(RecyclerView recyclerView) {
        super.onAttached(recyclerView);
        // boundItem stays null until the first bind, so attaching a holder that was never bound
        // does nothing.
        if (boundItem != null)
            boundItem.attach(boundItem.childAdapter.getCurrent());
    }

    @Override
    public void onDetached(RecyclerView recyclerView) {
        super.onDetached(recyclerView);
        if (boundItem != null)
            boundItem.controller.detach();
    }

}
