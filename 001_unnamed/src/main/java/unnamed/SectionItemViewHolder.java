/*
 * View holder whose link to an item-animation set depends on two flags. attached is set by
 * attachRecyclerView and cleared by detachRecyclerView, and visible is set by onShown and cleared
 * by onHidden. The LayoutChangeListener joins the item parent's ItemAnimationAdapter only while
 * both flags hold and a RecyclerView is known, and it leaves that adapter when either flag drops.
 * bind registers the holder with a HolderBindingContext and shows it straight away when that
 * context has items. PositionState hands the image loader an offset that updateOffset keeps in
 * step with these states.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;

public class SectionItemViewHolder extends RecyclerView.ViewHolder implements HolderBindingContext.BinderCallbacks, ListItem.Observer
{
    /**
     * One rectangle is shared by every holder, so its contents are only valid just after
     * getVisibleRect has filled it.
     */
    public static final Rect TEMP_RECT = new Rect();
    public final PositionState positionState;
    public final LayoutChangeListener layoutListener;
    public ListItem item;
    public HolderBindingContext sectionManager;
    public boolean attached;
    public boolean visible;
    public RecyclerView recyclerView;

    public SectionItemViewHolder(View view) {
        super(view);
        this.positionState = new PositionState();
        this.layoutListener = new LayoutChangeListener(this);
    }

    public static boolean isLaidOut(SectionItemViewHolder holder) {
        return ViewCompat.isLaidOut(holder.itemView);
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
        AppViewUtils.setMargins(super.itemView, left, top, right, bottom);
    }

    /**
     * item is dereferenced here, so bind must come before this call.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        RecyclerView previous = this.recyclerView;
        this.recyclerView = recyclerView;
        if (this.attached) {
            if (this.visible) {
                // When the holder is already attached and visible, it leaves the adapter of the
                // old view, if there was one, and joins again for the new one.
                if (previous != null) {
                    LayoutChangeListener.flushPending(this.layoutListener);
                }
                if (this.recyclerView != null) {
                    this.layoutListener.attach(this.item.getParent());
                }
            }
        }
        else {
            this.attached = true;
            if (this.visible) {
                this.attachLayoutListener();
            }
        }
        this.updateOffset();
        // The holder observes its item only between attachRecyclerView and detachRecyclerView.
        this.item.observers.add(this);
    }

    public void onBind(ListItem ri) {
    }

    public final void bind(ListItem ri, HolderBindingContext set) {
        // A holder that was never bound takes the first-bind path; otherwise rebind unbinds the
        // previous item first.
        if (this.item == null || this.sectionManager == null) {
            this.bindInternal(ri, set);
        }
        else {
            this.rebind(ri, set);
        }
        this.item = ri;
        this.sectionManager = set;
    }

    public final boolean isFullyVisible() {
        // For a 100x200 view that is half scrolled off, the visible rect is 100x100, so this is
        // false while isPartiallyVisible is true.
        return getVisibleRect(TEMP_RECT) && TEMP_RECT.width() == super.itemView.getWidth()
                && TEMP_RECT.height() == super.itemView.getHeight();
    }

    public final boolean isPartiallyVisible() {
        return getVisibleRect(TEMP_RECT) && !TEMP_RECT.isEmpty();
    }

    public final boolean getVisibleRect(Rect rect) {
        // A view that has no parent is taken as not visible, without asking for its global rect.
        if (super.itemView.getParent() == null) {
            return false;
        }
        return super.itemView.getGlobalVisibleRect(rect);
    }

    public void detachRecyclerView(RecyclerView view) {
        if (this.attached) {
            RecyclerView current = this.recyclerView;
            // A call for some other RecyclerView leaves the attached state alone, but the holder
            // still stops observing and refreshes its offset below.
            if (view == current) {
                this.attached = false;
                if (this.visible) {
                    if (current != null) {
                        LayoutChangeListener.flushPending(this.layoutListener);
                    }
                    this.recyclerView = null;
                    this.onDetached();
                }
            }
        }
        this.item.observers.remove(this);
        this.refreshOffset();
    }

    /**
     * The holder shows at once if its section already has items.
     */
    public final void bindInternal(ListItem item, HolderBindingContext listener) {
        (this.sectionManager = listener).store.add(this);
        // Only holders whose type has an adapter in the context are registered with one.
        ItemAdapter findAdapterFor = this.sectionManager.findAdapterFor(this.getType());
        if (findAdapterFor != null) {
            findAdapterFor.register(this);
        }
        this.item = item;
        this.onBind(item);
        if (this.sectionManager.hasItems()) {
            this.onShown();
        }
    }

    @Override
    public void onHidden() {
        // The guard makes repeated hide calls harmless, and onShown has the same guard.
        if (!this.visible) {
            return;
        }
        this.visible = false;
        if (this.attached) {
            // visible is already false at this point, so the offset becomes -10 before the
            // listener leaves its adapter.
            this.updateOffset();
            if (this.recyclerView != null) {
                LayoutChangeListener.flushPending(this.layoutListener);
            }
            this.onDetached();
        }
    }

    @Override
    public void onShown() {
        if (this.visible) {
            return;
        }
        this.visible = true;
        if (this.attached) {
            this.attachLayoutListener();
        }
        this.updateOffset();
    }

    @Override
    public ItemAdapter.Type getType() {
        return ItemAdapter.Type.CommonItems;
    }

    public ListItem getItem() {
        return this.item;
    }

    public void rebind(ListItem child, HolderBindingContext listener) {
        this.unbind();
        this.bindInternal(child, listener);
    }

    /**
     * This reports whether itemView has been laid out, not the attached field.
     */
    public final boolean isAttached() {
        return ViewCompat.isLaidOut(super.itemView);
    }

    /**
     * With false, tryRegister waits for the first layout pass before joining an adapter; a
     * subclass returning true joins at once.
     */
    public boolean canAttach() {
        return false;
    }

    public void refreshOffset() {
        this.updateOffset();
    }

    public void attachLayoutListener() {
        this.updateOffset();
        if (this.recyclerView != null) {
            this.layoutListener.attach(this.item.getParent());
        }
    }

    public void onDetached() {
    }

    public void onUnbind() {
    }

    public final void unbind() {
        // hasItems is read before the holder is removed, so onHidden runs only if bindInternal
        // could have shown it; sectionManager must not be null.
        boolean hasItems = this.sectionManager.hasItems();
        this.sectionManager.removeItem(this);
        this.sectionManager = null;
        if (hasItems) {
            this.onHidden();
        }
        this.onUnbind();
        this.item = null;
    }

    public final void updateOffset() {
        // A visible holder with a RecyclerView gets 10 when the item's child adapter has callbacks
        // and 0 when it has none; any other holder gets -10.
        if (this.recyclerView != null && this.visible) {
            if (this.item.childAdapter.callbacks.size() > 0) {
                this.positionState.offset = 10;
            }
            else {
                this.positionState.offset = 0;
            }
        }
        else {
            this.positionState.offset = -10;
        }
    }

    /**
     * Puts off joining an ItemAnimationAdapter until the holder's view has been laid out.
     */
    public static class LayoutChangeListener implements View.OnLayoutChangeListener
    {
        public ItemAnimationAdapter attachment;
        public boolean registered;
        public final SectionItemViewHolder holder;

        public LayoutChangeListener(SectionItemViewHolder holder) {
            this.holder = holder;
        }

        public static void flushPending(LayoutChangeListener listener) {
            listener.detach();
        }

        public final void detach() {
            if (this.attachment == null) {
                return;
            }
            this.holder.itemView.removeOnLayoutChangeListener(this);
            ItemAnimationAdapter attachment = this.attachment;
            SectionItemViewHolder holder = this.holder;
            // The entry is keyed by item. When the last entry goes, the scroll listener and data
            // observer that the first tryRegister added are taken off, and the animation is run
            // once more for the leaving item.
            if (attachment.animatedItems.containsValue(holder)) {
                ListItem item = holder.getItem();
                attachment.animatedItems.remove(item);
                if (attachment.animatedItems.isEmpty()) {
                    attachment.recyclerView.removeOnScrollListener(attachment.scrollObserver);
                    attachment.recyclerView.getAdapter().unregisterAdapterDataObserver(attachment.dataObserver);
                }
                attachment.runAnimation(item, holder);
            }
            this.registered = false;
            this.attachment = null;
        }

        public void attach(ItemAnimationAdapter attachment) {
            // Attaching to the current adapter again does nothing; a different adapter first makes
            // the listener leave the old one.
            if (this.attachment == attachment) {
                return;
            }
            if (this.attachment != null) {
                this.detach();
            }
            this.attachment = attachment;
            this.tryRegister(isLaidOut(this.holder));
        }

        public final void tryRegister(boolean laidOut) {
            if (this.attachment == null) {
                return;
            }
            // This waits for a layout change instead and comes back through onLayoutChange.
            if (!this.holder.canAttach() && !laidOut) {
                this.holder.itemView.addOnLayoutChangeListener(this);
                return;
            }
            // registered keeps a holder from being put in animatedItems or animated twice for the
            // same attachment.
            if (this.registered) {
                return;
            }
            this.registered = true;
            final ItemAnimationAdapter attachment = this.attachment;
            final SectionItemViewHolder holder = this.holder;
            // The first holder to go into an empty map installs the scroll listener and data
            // observer that all holders in that map share.
            if (attachment.animatedItems.isEmpty()) {
                attachment.recyclerView.addOnScrollListener(attachment.scrollObserver);
                attachment.recyclerView.getAdapter().registerAdapterDataObserver(attachment.dataObserver);
            }
            attachment.animatedItems.put(holder.getItem(), holder);
            attachment.runAnimation(holder.getItem(), holder);
        }

        @Override
        public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
            // The listener removes itself, so it fires once, and then registers as laid out.
            this.holder.itemView.removeOnLayoutChangeListener(this);
            this.tryRegister(true);
        }
    }

    /**
     * Gives the image loader the holder's current offset as its size; it starts at -10, the same
     * value as a holder that is not shown.
     */
    public static class PositionState implements CachingImageLoader.SizeProvider
    {
        public int offset;

        public PositionState() {
            this.offset = -10;
        }

        @Override
        public int getSize() {
            return this.offset;
        }
    }
}
