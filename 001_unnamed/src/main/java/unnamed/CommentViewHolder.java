/*
 * Fills one row of a comment-notification list from a CommentMessage: the article title and
 * comment text, then, depending on the message type, either a reply line with the replier's name
 * and avatar or a summary of who liked the comment with the first liker's avatar. Names are
 * wrapped in tag markers, and CoroutineUtils.applySpans turns each tagged range into a styled
 * span. The type logo is tinted with the theme's accent color, and a listener kept in its view tag
 * tints it again when the theme changes. Tapping the title builds a news detail URL from the
 * stored hosts and sends the browser there.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaThemeManager;
import com.opera.android.ResetUIOperation;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.custom_views.CircleImageView;
import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommentViewHolder extends RecyclerView.ViewHolder {
	public final CircleImageView avatar;
	public final StylingImageView messageTypeLogo;
	public final TextView messageInfo;
	public final TextView replyComment;
	public final TextView commentText;
	public final TextView articleTitle;

	public CommentViewHolder(View itemView) {
		super(itemView);

		avatar = itemView.findViewById(R.id.avatar);
		messageTypeLogo = itemView.findViewById(R.id.message_type_logo);
		messageInfo = itemView.findViewById(R.id.message_info);
		replyComment = itemView.findViewById(R.id.reply_comment);
		commentText = itemView.findViewById(R.id.comment);
		articleTitle = itemView.findViewById(R.id.article_title);
	}

	/**
	 * Title, comment text, tint and default avatar are set for every message, but the info line,
	 * reply text and logo drawable are only set in the two branches below. Any other type, a null
	 * user or an empty like list leaves those views as they were last set on this holder.
	 */
	public void bind(final CommentMessage message) {
		articleTitle.setText(message.articleTitle);
		commentText.setText(message.commentContent);

		applyTint(messageTypeLogo);
		OperaThemeManager.ViewThemeListener themeListener =
				new OperaThemeManager.ViewThemeListener(messageTypeLogo) {
					@Override
					public void onViewThemeChanged(View view) {
						applyTint((StylingImageView) view);
					}
				};
		// Each bind stores a fresh listener for this logo under the theme listener tag key,
		// replacing the one from the previous bind.
		messageTypeLogo.setTag(R.id.theme_listener_tag_key, themeListener);

		// This default glyph stays unless a branch below loads a user avatar over it.
		avatar.setImageResource(R.string.glyph_default_comment_avatar);
		// Type 0: a reply to a comment, type 1: likes on a comment
		if (message.messageType == 0 && message.user != null) {
			String commentedOnReplyText = itemView.getContext()
					.getString(R.string.comments_someone_commented_on_reply,
							wrapName(message.user.name));
			final SpannableString message_info = CoroutineUtils.applySpans(
					commentedOnReplyText + " \u00B7 " + CoroutineUtils.relativeTime(new Date(TimeUnit.SECONDS.toMillis(message.timestamp))),
					new TagSpan[] {new TagSpan("<name>", "</name>",
							new TextAppearanceSpan(itemView.getContext(),
									R.style.MessageListName))});
			messageInfo.setText(message_info);

			replyComment.setText(message.content);

			DeviceUtils.loadImage(avatar, message.user.avatar,
					dimenPx(R.dimen.message_list_avatar_width),
					dimenPx(R.dimen.message_list_avatar_height),
					512);
			messageTypeLogo.setImageDrawable(
					GlyphDrawables.loadDrawable(itemView.getContext(), R.string.glyph_comment_reply));
		} else if (message.messageType == 1 && !message.likedUsers.isEmpty()) {
			// The plural form follows likedUserCount, so a count of 1 and a count of 3 pick
			// different wordings of the same resource.
			messageInfo.setText(
					itemView.getContext().getResources()
							.getQuantityString(R.plurals.comments_like_count, message.likedUserCount,
									message.likedUserCount)
							+ " \u00B7 " + CoroutineUtils.relativeTime(new Date(TimeUnit.SECONDS.toMillis(message.timestamp))));

			replyComment.setText(
					buildLikeSummary(itemView.getContext(), message.likedUsers, message.likedUserCount));

			DeviceUtils.loadImage(avatar, message.likedUsers.get(0).avatar,
					dimenPx(R.dimen.message_list_avatar_width),
					dimenPx(R.dimen.message_list_avatar_height),
					512);

			messageTypeLogo.setImageDrawable(
					GlyphDrawables.loadDrawable(itemView.getContext(), R.string.glyph_comment_like));
		}

		// A new listener is set on each bind and captures this message, so a recycled row opens
		// the article it currently shows.
		articleTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openArticle(message);
			}
		});
	}

	/**
	 * The summary is chosen by how many likers are in the list: one name, two names, or two names
	 * plus a count of the rest. Callers must pass a non-empty list; with zero entries the default
	 * case reads index 0 and 1 and throws.
	 */
	public final SpannableString buildLikeSummary(Context context, List<CommentUser> likes,
											 int totalLikes) {
		SpannableString summary;

		switch (likes.size()) {
			case 1:
				summary = CoroutineUtils.applySpans(
						itemView.getContext().getString(R.string.comments_like_info, wrapName(likes.get(0).name)),
						new TagSpan[] {new TagSpan("<name>", "</name>",
								new TextAppearanceSpan(context, R.style.MessageListName))});
				break;
			// The second name gets its own name2 tag pair, so both names are styled separately and
			// do not form one span with the words between them.
			case 2: {
				summary = CoroutineUtils.applySpans(
						itemView.getContext().getString(R.string.comments_two_like_text,
								wrapName(likes.get(0).name),
								BuilderUtil.concatStrStrStr("<name2>", likes.get(1).name, "</name2>")),
						new TagSpan[] {new TagSpan("<name>", "</name>",
								new TextAppearanceSpan(context, R.style.MessageListName)),
						new TagSpan("<name2>", "</name2>",
								new TextAppearanceSpan(context, R.style.MessageListName))});
			}
			break;
			default: {
				final String text1 = likes.get(0).name;
				final String text2 = likes.get(1).name;
				// The "others" count comes from totalLikes, not from the list size. With three
				// users listed and totalLikes of 10, the two names are shown and the plural is
				// built for 8.
				final String plural = itemView.getContext().getResources()
						.getQuantityString(R.plurals.comments_people_like_list,
								totalLikes - 2, totalLikes - 2, wrapName(text1 + ", " + text2));
				summary = CoroutineUtils.applySpans(plural,
						new TagSpan[] {new TagSpan("<name>", "</name>",
								new TextAppearanceSpan(context, R.style.MessageListName))});
			}
			break;
		}

		// The size span covers the whole text, and INCLUSIVE_EXCLUSIVE lets text inserted at the
		// start take the same size.
		summary.setSpan(
				new AbsoluteSizeSpan(context.getResources()
						.getDimensionPixelSize(R.dimen.message_list_info_text_size)),
				0, summary.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return summary;
	}

	/**
	 * These markers are what the TagSpan entries above look for when applying the name style.
	 */
	public final String wrapName(String name) {
		return BuilderUtil.concatStrStrStr("<name>", name, "</name>");
	}

	/**
	 * The accent color is read at call time, which is why the theme listener calls this again
	 * rather than keeping a color.
	 */
	public final void applyTint(StylingImageView image) {
		image.setTintList(ColorStateList.valueOf(OperaThemeManager.colorAccent));
	}

	/**
	 * Returns quietly when the message has no original URL or no hosts are stored. Otherwise it
	 * builds the detail URI from entryId, the primary host and the category features, adds the
	 * like parameters, resets the UI, and only then starts a transcoded news navigation.
	 */
	public final void openArticle(final CommentMessage message) {
		if (TextUtils.isEmpty(message.articleOriginalUrl)) {
			return;
		}

		final NewsFeedStore store = new NewsFeedStore(itemView.getContext());
		final NewsHosts hosts = store.getHosts();

		if (hosts == null) {
			return;
		}

		final int features = store.getCategoriesFeatures();
		final String url = NewsUrlBuilder.addLikeParams(
				NewsUrlBuilder.buildDetailUri(message.entryId, hosts.primaryUrl, features), store, 0, null, null).toString();

		EventBus.post(new ResetUIOperation(null));

		BrowserGotoOperation.Builder builder =
				BrowserGotoOperation.newsOperation(message.newsId, message.entryId, message.articleOriginalUrl, url, null,
						ArticleOpenTypes.OpenType.TRANSCODED);
		builder.reason = Browser.NavigationReason.External;
		final ModeStore pushTracker = LeanplumManager.getPushTracker();
		// The source is refreshed before activeSource is read, so the navigation is tagged with
		// the current source.
		pushTracker.updateSource();
		builder.setUrl(pushTracker.activeSource, "topnews");
		builder.setReloadMode(true);
		builder.go();
	}

	public final int dimenPx(int id) {
		return itemView.getResources().getDimensionPixelSize(id);
	}
}
