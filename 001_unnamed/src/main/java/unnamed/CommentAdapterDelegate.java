/*
 * Builds the view holder for each comment-list row type. Comments and replies inflate the same
 * comment layout under different theme overlays, and the other types inflate their own layouts.
 * The long-click, click and reply listeners given to the constructor are attached as each holder
 * is built, so replacing a field later affects only holders created afterwards. Section headers
 * and the end-of-list footer get a plain SectionItemViewHolder with no click listener, and an
 * unmatched view type yields null.
 */
package unnamed;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class CommentAdapterDelegate implements ViewHolderFactory {
    public CommentViewHolderFactory.ClickListener clickListener;
    public CommentViewHolderFactory.LongClickListener longClickListener;
    public ReplyViewHolder.Listener replyClickListener;

    public CommentAdapterDelegate(CommentViewHolderFactory.ClickListener clickListener, CommentViewHolderFactory.LongClickListener longClickListener, ReplyViewHolder.Listener replyClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.replyClickListener = replyClickListener;
    }

    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type that matches no branch; the header and footer branches return
        // directly and skip the click wiring at the end.
        CommentViewHolderFactory viewHolder = null;
        if (viewType == CheckableItem.TYPE) {
            // The parent's context is wrapped in a theme overlay, so the shared comment layout
            // inflates with comment styling.
            final Context contextForComment = new ContextThemeWrapper(parent.getContext(),
                    R.style.CommentThemeOverlay
            );
            CommentItemViewHolder commentVH = new CommentItemViewHolder(LayoutInflater.from(contextForComment).inflate(
                    R.layout.comment_item_comment,
                    parent,
                    false
            ));
            // Long-click is wired on the whole row and on the body view, so pressing the text body
            // also reaches the same listener.
            if (longClickListener != null) {
                commentVH.itemView.setOnLongClickListener(new ItemLongClickListener(commentVH, longClickListener));
                commentVH.bodyView.setOnLongClickListener(new BodyLongClickListener(commentVH, longClickListener));
            }
            viewHolder = commentVH;
        } else if (viewType == PrioritizedTask.TYPE_FIRST) {
            viewHolder = new LoadMoreViewHolder(BuilderUtil.inflateLayout(parent,
                    R.layout.comment_item_comment_load_more,
                    parent,
                    false
            ));
        } else if (viewType == CommentTypeItem.TYPE) {
            viewHolder = new CommentTypeViewHolder(BuilderUtil.inflateLayout(parent,
                    R.layout.comment_item_comment_type,
                    parent,
                    false
            ));
        } else if (viewType == ReplyItem.TYPE) {
            // Same layout as a comment, told apart only by the reply theme overlay and the holder
            // class.
            final Context contextForComment = new ContextThemeWrapper(parent.getContext(),
                    R.style.ReplyThemeOverlay
            );
            ReplyViewHolder replyVH = new ReplyViewHolder(LayoutInflater.from(contextForComment).inflate(
                    R.layout.comment_item_comment,
                    parent,
                    false
            ));
            if (longClickListener != null) {
                replyVH.itemView.setOnLongClickListener(new ItemLongClickListener(replyVH, longClickListener));
                replyVH.bodyView.setOnLongClickListener(new BodyLongClickListener(replyVH, longClickListener));
            }
            // Assigned only when supplied, leaving the holder's existing value otherwise.
            if (replyClickListener != null) {
                replyVH.replyListener = replyClickListener;
            }
            viewHolder = replyVH;
        } else if (viewType == PrioritizedTask.TYPE_SECOND) {
            viewHolder = new ExpandRepliesViewHolder(BuilderUtil.inflateLayout(parent,
                    R.layout.comment_item_more_replies,
                    parent,
                    false
            ));
        } else if (viewType == EmptyItem.TYPE) {
            viewHolder = new EmptyViewHolder(BuilderUtil.inflateLayout(parent,
                    R.layout.comment_empty_view,
                    parent,
                    false
            ));
        } else if (viewType == SectionHeader.TYPE) {
            // Returned directly, so headers never receive the click listener.
            return new SectionItemViewHolder(BuilderUtil.inflateLayout(parent,
                    R.layout.comment_section_header,
                    parent,
                    false
            ));
        } else if (viewType == LoadMoreFooter.TYPE) {
            return new SectionItemViewHolder(BuilderUtil.inflateLayout(parent,
                    R.layout.no_more_comment,
                    parent,
                    false
            ));
        }
        // Applies to every holder built in the branches above, but only when a click listener was
        // supplied.
        if (viewHolder != null && clickListener != null) {
            viewHolder.setClickListener(clickListener);
        }
        return viewHolder;
    }
}
