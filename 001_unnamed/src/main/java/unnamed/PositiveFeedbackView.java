/*
 * Shows a feed article's reaction summary: a row of overlapping reaction icons with a like count,
 * a dislike-count label and a thumbs-down button. The constructor wires click handlers to these
 * views once. After that, bind or bindItem stores the current item and calls refresh, which
 * rebuilds the icons and counts from the item's reaction state. Tapping or long-pressing the
 * container opens a reaction picker. The label toggles the dislike reaction, and the thumbs-down
 * button queues a sheet with two feedback options. Every handler first checks item, so none of
 * them acts after unbind.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import com.opera.android.OperaMainActivity;
import com.opera.android.custom_views.CircleImageView;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.recommendations.feedback.NegativeFeedbackPopup;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

public class PositiveFeedbackView {
    public final ViewGroup container;
    public final FrameLayout imageList;
    public final TextView label;
    public StylingImageView selectedImage;
    public final int itemSpacing;
    public FeedbackController controller;
    public FeedbackItem item;
    public boolean darkTheme;

    public PositiveFeedbackView(ViewGroup container, TextView label, View thumbsDownButton){
        this.container = container;
        // imageList stays null when there is no container, and later code checks it before use.
        this.imageList = container != null ? container.findViewById(R.id.image_list) : null;
        this.label = label;
        // Reaction icons overlap, each shifted by 11/16 of the icon size
        this.itemSpacing = imageList != null ? imageList.getContext().getResources().getDimensionPixelSize(R.dimen.positive_feedback_icon_size) * 11 / 16 : 0;
        if (this.container != null) {
            // Click and long click open the same picker, and the long-click handler returns true
            // to consume the event.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item != null) {
                        showPopup(PositiveFeedbackView.this, item, PositiveFeedbackView.this.container);
                    }
                }
            });
            this.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (item != null) {
                        showPopup(PositiveFeedbackView.this, item, PositiveFeedbackView.this.container);
                    }
                    return true;
                }
            });
        }
        if(this.label != null){
            this.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        NewsFeedItem article = item.item;
                        // Any reaction other than DISLIKE is replaced through the manager's
                        // dislikeArticle, while an existing DISLIKE is reset to NONE directly.
                        // refresh then redraws the counts and the label's activated and selected
                        // state.
                        if(article.reaction != NewsFeedItem.Reaction.DISLIKE){
                            item.manager.dislikeArticle(article);
                        }else{
                            article.setReaction(NewsFeedItem.Reaction.NONE);
                        }
                        refresh();
                    }
                }
            });
        }
        if(thumbsDownButton != null){
            // With a controller bound, the article is removed from the controller's group stream
            // and the feedback is recorded before the controller is told of the update. Without a
            // controller, the item's own manager handles the dismissal and the item reports its
            // change.
            final ItemPickerPopup.ResultCallback primaryCallback = new ItemPickerPopup.ResultCallback() {
                @Override
                public void onResult(List<FeedbackEntry> feedback) {
                    if (item != null) {
                        if (controller != null) {
                            FeedManager presenter = controller.presenter;
                            ArticleGroup group = controller.group;
                            NewsFeedItem article = item.item;
                            presenter.removeArticleFromStream(group, article, true);
                            presenter.statsTracker.addNotInterestedFeedback(article, feedback, false);
                            controller.onItemUpdated(item);
                        } else {
                            item.manager.onArticleDismissed(item.item, feedback, false, true);
                            item.notifyItemChanged();
                        }
                    }
                }
            };
            // This mirrors the primary callback but records the feedback as inappropriate, or
            // passes it to onArticleFeedback when no controller is bound.
            final ItemPickerPopup.ResultCallback secondaryCallback = new ItemPickerPopup.ResultCallback() {
                @Override
                public void onResult(List<FeedbackEntry> feedback) {
                    if (item != null) {
                        if (controller != null) {
                            FeedManager presenter = controller.presenter;
                            ArticleGroup group = controller.group;
                            NewsFeedItem article = item.item;
                            presenter.removeArticleFromStream(group, article, true);
                            presenter.statsTracker.addInappropriateFeedback(article, feedback, false);
                            controller.onItemUpdated(item);
                        } else {
                            item.manager.onArticleFeedback(item.item, feedback, false, true);
                            item.notifyItemChanged();
                        }
                    }
                }
            };
            thumbsDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item != null) {
                        // The option list is rebuilt on each tap, so both options carry the
                        // article bound at that moment.
                        SheetQueue sheetQueue = DeviceUtils.getSheetQueue(view.getContext());
                        NewsFeedItem article = item.item;
                        List<NegativeFeedbackPopup.FeedbackItem> items = new ArrayList<>();
                        items.add(new LikeOption(article, primaryCallback));
                        items.add(new ReportAbuseOption(article, secondaryCallback));
                        SlideInPopup.SheetHolder popup = NegativeFeedbackPopup.createPopup(items);
                        sheetQueue.enqueue(popup);
                    }
                }
            });
        }
    }

    /**
     * The controller parameter is the view itself. Nothing happens unless the view has an item
     * bound, while the preselected reaction is read from the item passed in.
     */
    public static void showPopup(final PositiveFeedbackView controller, FeedbackItem item, final ViewGroup parent) {
        if (controller.item != null) {
            final FeedbackPopup popup = new FeedbackPopup(parent.getContext());
            // In dark theme, the popup's background and arrow are swapped to the black drawables.
            if (controller.darkTheme) {
                popup.contentView.setBackgroundResource(R.drawable.positive_feedback_black_bg_z1_r2);
                if (popup.arrowView != null) {
                    ((ImageView) popup.arrowView).setImageResource(R.drawable.positive_feedback_arrow_down_black);
                }
            }
            ViewGroup anchor;
            // Without an icon row, the popup is anchored on the whole container instead.
            if (controller.imageList == null){
                anchor = parent;
            }else {
                anchor = controller.imageList;
            }
            popup.show(anchor, null);
            List<NewsFeedItem.Reaction> options = NewsFeedItem.SUPPORTED_REACTIONS;
            NewsFeedItem.Reaction currentReaction = item.item.reaction;
            if (popup.itemContainer != null) {
                int optionIndex = -1;
                int i = 0;
                // Adds one option view per entry in SUPPORTED_REACTIONS, in list order. The index of the
                // current reaction is recorded so that it can be preselected.
                for (NewsFeedItem.Reaction option : options){
                    if (currentReaction == option) {
                        optionIndex = i;
                    }
                    StylingImageView itemView = (StylingImageView) LayoutInflater.from(popup.getContext()).inflate(R.layout.positive_feedback_image_item, popup.itemContainer, false);
                    itemView.setOnClickListener(popup);
                    popup.itemContainer.addView(itemView);
                    itemView.setTag(option);
                    itemView.setImageResource(option.iconRes);
                    i++;
                }
                // If the current reaction is not in SUPPORTED_REACTIONS, for example NONE, no option is
                // preselected.
                if (optionIndex != -1) {
                    popup.select(optionIndex);
                }
            }
            // The listener gets both this view and the popup, and the popup is then handed to the
            // activity's popup host.
            popup.feedbackListener = new FeedbackPopupListener(controller, popup);
            ((OperaMainActivity.PopupHost) DeviceUtils.getPopupShower(parent.getContext())).addPopup(popup);
        }
    }

    /**
     * These static accessors expose the icon row and showImage to code outside this instance.
     */
    public static FrameLayout getImageList(PositiveFeedbackView controller) {
        return controller.imageList;
    }

    public static void showImageOf(PositiveFeedbackView controller, StylingImageView imageView, int titleRes, boolean selected) {
        controller.showImage(imageView, titleRes, selected);
    }

    public int getTitleRes() {
        return R.string.glyph_news_feedback_like;
    }

    public int getIconPadding(Resources res) {
        return res.getDimensionPixelSize(R.dimen.default_emotion_icon_padding);
    }

    /**
     * Each new icon is inserted at child index 0 with a left margin of the previous child count
     * times itemSpacing. For example, the third icon with a 22 px spacing gets 44 px. Slot n
     * therefore sits at child index childCount - 1 - n, which is how refresh addresses it.
     */
    public final CircleImageView addImageView(FrameLayout imageList) {
        CircleImageView view = new CircleImageView(imageList.getContext());
        view.setScaleType(getScaleType());
        int padding = getIconPadding(view.getResources());
        view.setPadding(padding, padding, padding, padding);
        int iconSize = getIconSize(imageList.getResources());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
        params.leftMargin = imageList.getChildCount() * itemSpacing;
        imageList.addView(view, 0, params);
        return view;
    }

    /**
     * The animator is inflated anew on each call and targets only the given view.
     */
    public final void playSelectAnimation(View view) {
        Animator animator = AnimatorInflater.loadAnimator(view.getContext(), R.animator.positive_feedback_selected);
        animator.setTarget(view);
        animator.start();
    }

    /**
     * The background color follows darkTheme. selectedImage is set only when selected is true, and
     * refresh clears it first.
     */
    public final void showImage(StylingImageView imageView, int res, boolean selected){
        imageView.setImageResource(res);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundColor(ContextCompat.getColor(imageView.getContext(), darkTheme ?
                R.color.black : R.color.white));
        if(selected){
            selectedImage = imageView;
        }
    }

    /**
     * controller may be null, as bindItem passes, in which case the feedback callbacks use the
     * item's manager instead.
     */
    public void bind(FeedbackController controller, FeedbackItem item) {
        this.controller = controller;
        this.item = item;
        refresh();
    }

    public final void bindItem(FeedbackItem item) {
        bind(null, item);
    }

    public int getIconSize(Resources res) {
        return res.getDimensionPixelSize(R.dimen.positive_feedback_icon_size);
    }

    public ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.CENTER;
    }

    /**
     * Only the references are cleared; the views keep showing their last content until the next
     * bind.
     */
    public void unbind() {
        this.controller = null;
        this.item = null;
    }

    /**
     * Rebuilds the row slot by slot, reusing existing icons, adding icons when slots run out and
     * hiding any leftovers.
     */
    public final void refresh() {
        int likeEmotion;
        int numEmotion= 0;
        List<NewsFeedItem.Reaction> emotions = null;
        boolean isReactionSupported;
        boolean isReportAbuse = false;
        selectedImage = null;
        if (this.item == null) {
            // likeEmotion is 1 when there is no item or the reaction is NONE, and it is only used
            // for the label's activated state.
            likeEmotion = 1;
        } else {
            likeEmotion = this.item.item.reaction == NewsFeedItem.Reaction.NONE ? 1 : 0;
        }
        if (this.item != null && NewsFeedItem.isSupportedReaction(this.item.item.reaction)) {
            isReactionSupported = true;
        }else {
            isReactionSupported = false;
        }
        if(item != null && item.item.reaction == NewsFeedItem.Reaction.DISLIKE){
            isReportAbuse = true;
        }
        if (container != null) {
            // Without an item, the like count shows as 0.
            TextView text = (TextView) container.findViewById(com.leanplum.fcm.R.id.text);
            text.setText(StreamUtils.formatCount(this.item != null ? this.item.item.likeCount : 0));
            if (imageList != null) {
                if (this.item != null) {
                    emotions = this.item.item.reactions;
                }
                if (emotions != null) {
                    for (NewsFeedItem.Reaction emotion : emotions) {
                        // For example, with two reactions and four existing children, slots 0 and
                        // 1 are reused. The own reaction or the like glyph fills slot 2, and slot
                        // 3 is hidden below.
                        CircleImageView imageView = numEmotion >= imageList.getChildCount() ? addImageView(imageList) : (CircleImageView) imageList.getChildAt(imageList.getChildCount() - 1 - numEmotion);
                        showImage(imageView, emotion.smallIconRes, false);
                        numEmotion++;
                    }
                }
                // The own reaction, or the default like icon when nothing else is shown
                if (isReactionSupported || numEmotion == 0) {
                    CircleImageView imageView = numEmotion >= imageList.getChildCount() ? addImageView(imageList) : (CircleImageView) imageList.getChildAt(imageList.getChildCount() - 1 - numEmotion);
                    // A supported own reaction shows its small icon; otherwise the like glyph
                    // resource from getTitleRes is used.
                    int iconRes = isReactionSupported && this.item != null ? this.item.item.reaction.smallIconRes : getTitleRes();
                    showImage(imageView, iconRes, true);
                    numEmotion++;
                }
                // Leftover icons are hidden rather than removed, so a later refresh can reuse
                // them.
                while (numEmotion < imageList.getChildCount()) {
                    imageList.getChildAt(imageList.getChildCount() - 1 - numEmotion).setVisibility(View.GONE);
                    numEmotion++;
                }
            }
        }
        if (label != null) {
            label.setText(StreamUtils.formatCount(this.item != null ? this.item.item.dislikeCount : 0));
            // The label is activated when there is no reaction or the reaction is DISLIKE, and it
            // is selected only for DISLIKE.
            label.setActivated(likeEmotion != 0 || isReportAbuse);
            label.setSelected(isReportAbuse);
        }
    }
}
