/*
 * Binds a board post to a list row: publisher avatar and name, board icon and name, elapsed time,
 * reputation points, an expandable description and a share count. Expanded state and a loading
 * state live as flags on the bound item, so a recycled holder shows them again when rebound.
 * Clicks on the row, the description and the share area all go to one item click listener with
 * different tags. clearItem resets images and text before the base class clears the item.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.custom_views.ExpandableTextView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;

/**
 * 帖子的Holder
 */
public class BoardPostViewHolder extends BaseClipHolder<Post> {
    public final AsyncImageView userHead;
    public final AsyncImageView boardHead;
    public final StylingTextView userName;
    public final StylingTextView timeStamp;
    public final StylingTextView pointsView;
    public final ExpandableTextView description;
    public final StylingTextView boardName;

    public final StylingTextView shareCount;
    public final View shareLayout;
    public final View menuLayout;
    public final View loadingLayout;

    /**
     * Every view lookup may come back null for layouts without that view, so each use below is
     * null-checked.
     */
    public BoardPostViewHolder(View itemView, int supportedPartialItemClick, int supportedPartialItemLongClick) {
        super(itemView, supportedPartialItemClick, supportedPartialItemLongClick);
        this.userHead = (AsyncImageView)itemView.findViewById(R.id.user_head);
        this.boardHead = (AsyncImageView)itemView.findViewById(R.id.board_head);
        this.userName = (StylingTextView)itemView.findViewById(R.id.user_name);
        this.pointsView = (StylingTextView)itemView.findViewById(R.id.user_point);
        this.timeStamp = (StylingTextView)itemView.findViewById(R.id.time_stamp);
        this.description = (ExpandableTextView)itemView.findViewById(R.id.description);
        this.shareLayout = itemView.findViewById(R.id.share_layout);
        this.boardName = (StylingTextView)itemView.findViewById(R.id.board_name);
        this.menuLayout = itemView.findViewById(R.id.menu);

        this.loadingLayout = itemView.findViewById(R.id.loading_layout); // 加载中
        this.shareCount = (StylingTextView)itemView.findViewById(R.id.share_count); // 分享数
        new ArrayList<>();
        if (this.description != null) {
            // Flag 256 on the item records whether the description is expanded; bind reads the
            // same flag to expand or collapse again.
            this.description.setExpandListener(new ExpandableTextView.ExpandListener() {
                @Override
                public boolean onBeforeExpand(ExpandableTextView view) {
                    BoardPostViewHolder.this.item.addFlag(256);
                    return false;
                }

                @Override
                public boolean onBeforeCollapse(ExpandableTextView view) {
                    BoardPostViewHolder.this.item.clearFlag(256);
                    return false;
                }
            });
        }
    }

    /**
     * Gives the name, board name and description the same default social text color; bind calls it
     * after setting text.
     */
    public void applyTextColors() {
        Context context = this.itemView.getContext();
        if (this.userName != null) {
            this.userName.setTextColor(ContextCompat.getColor(context, R.color.social_text_default));
        }

        if (this.boardName != null) {
            this.boardName.setTextColor(ContextCompat.getColor(context, R.color.social_text_default));
        }

        if (this.description != null) {
            this.description.setTextColor(ContextCompat.getColor(context, R.color.social_text_default));
        }

    }

    @Override
    public void setClickListener(final ItemViewHolder.ClickListener<FlaggedValue<Post>> itemClickListener) {
        this.itemView.setOnClickListener(view -> onItemClick(itemClickListener, view));
        TextView descriptionView = this.description;
        if (descriptionView != null) {
            // When the description reports both selection ends as non-negative, the tap is ignored
            // so it does not also open the post; otherwise it counts as a click on the whole row,
            // passing itemView and the "holder" tag.
            descriptionView.setOnClickListener(view -> {
                if (this.description.getSelectionStart() >= 0 && this.description.getSelectionEnd() >= 0) {
                    return;
                }
                itemClickListener.onClick(BoardPostViewHolder.this, this.itemView, BoardPostViewHolder.this.item, "holder");
            });
        }
        if (this.shareLayout != null) {
            // The share area passes the tapped view itself and the "post_share" tag, unlike the
            // description, which passes itemView.
            this.shareLayout.setOnClickListener(view -> itemClickListener.onClick(BoardPostViewHolder.this, view, BoardPostViewHolder.this.item, "post_share"));
        }
    }

    /**
     * post.publisher is dereferenced without a check and must be non-null; post.board may be null
     * and every use of it is guarded.
     */
    public void bind(FlaggedValue<Post> flaggedValue, boolean changed) {
        Post post = flaggedValue.value;
        if (this.userHead != null) {
            this.userHead.loadImage(post.publisher.portrait);
        }

        // The board icon is loaded only when both board and icon exist; otherwise boardHead is
        // left untouched.
        if (this.boardHead != null && post.board != null && post.board.icon != null) {
            this.boardHead.loadImage(post.board.icon.url);
        }

        if (this.userName != null) {
            this.userName.setText(post.publisher.name);
        }

        // Time is shown only within PostTimeLimits.relativeTimeLimit of creation; older posts get
        // null, which clears the text.
        String val = null;
        if (System.currentTimeMillis() - post.createTime <= PostTimeLimits.relativeTimeLimit) {
            val = AppUtils.formatElapsedTime(post.createTime);
        }

        if (this.timeStamp != null) {
            this.timeStamp.setText(val);
        }

        if (this.pointsView != null) {
            if (post.publisher.points > 0) {
                this.pointsView.setVisibility(View.VISIBLE);
                // The plural form is picked by the points count and then filled with the same
                // number, so 1 and 5 points can use different wording.
                String tempPoints = String.format(this.itemView.getResources().getQuantityString(R.plurals.reputation_count, post.publisher.points), post.publisher.points);
                // With no time text the points stand alone; otherwise a divider is placed between
                // them, ordered for the view's layout direction.
                if (TextUtils.isEmpty(val)) {
                    this.pointsView.setText(tempPoints);
                } else {
                    this.pointsView.setText(AppUtils2.joinForLayoutDirection(this.pointsView, tempPoints, " ", this.pointsView.getContext().getString(R.string.divider_point), " "));
                }
            } else {
                this.pointsView.setVisibility(View.GONE);
            }
        }

        // Collapsed descriptions show 2 lines unless the post's board supplies its own
        // descriptionLines.
        int maxLines = 2;
        if (this.description != null) {
            if (!TextUtils.isEmpty(post.description)) {
                this.description.setVisibility(View.VISIBLE);
                CharSequence text = AppUtils2.linkifyOperaTags(this.description.getContext(), post.description, R.style.Social_TextAppearance_TagHighLight);
                this.description.setText(text);
                if (post.board != null) {
                    maxLines = post.board.descriptionLines;
                }

                this.description.setCollapsedLineCount(maxLines);
                if (flaggedValue.hasFlag(256)) {
                    this.description.expand();
                } else {
                    this.description.collapse();
                }
            } else {
                this.description.setVisibility(View.GONE);
            }
        }

        if (this.boardName != null && post.board != null) {
            this.boardName.setText(post.board.name);
        }

        // Zero or negative share counts show the layout's share label, so a recycled holder shows
        // no old count.
        if (this.shareCount != null) {
            if (post.shareCount > 0) {
                this.shareCount.setText(StreamUtils.formatCount(post.shareCount));
            } else {
                this.shareCount.setText(R.string.tooltip_share);
            }
        }

        this.applyTextColors();
        // Flag 16384 on the bound item swaps the menu for a loading view; nothing changes unless
        // both views exist.
        if (this.item.hasFlag(16384)) {
            if (this.menuLayout != null && this.loadingLayout != null) {
                this.menuLayout.setVisibility(View.GONE);
                this.loadingLayout.setVisibility(View.VISIBLE);
            }
        } else if (this.menuLayout != null && this.loadingLayout != null) {
            this.menuLayout.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void clearItem() {
        if (this.userHead != null) {
            this.userHead.reset();
        }

        if (this.boardHead != null) {
            this.boardHead.reset();
        }

        if (this.description != null) {
            this.description.setText("");
        }

        super.clearItem();
    }
}
