/*
 * Shows a dialog-style list of comment messages. It first fills the list from rows stored through
 * a content provider, then starts a paged fetch through the feed manager from an empty cursor.
 * onCommentsLoaded merges a loaded page into the adapter, rewrites the stored rows from the
 * adapter's list, and uses a null item to mark a loading row when more pages exist. Async results
 * reach the fragment through a weak-referenced handler and callback, and they act only while the
 * fragment is attached and not being removed. A dropdown item opens a logout confirmation, and
 * both logout and close pop the back stack to the name kept in fragmentName.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.Dimmer;
import com.opera.android.bar.EditCommentLayout;
import com.opera.android.custom_views.CardView;
import com.opera.android.custom_views.swipe_to_refresh.RefreshView;
import com.opera.android.oauth2.OAuth2Account;
import com.opera.android.startpage.layout.page_layout.SwipeRefreshGestureHandler;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineReadingFragment extends ContainerDialogFragment implements EntryPopulator {

    /**
     * Holds the fragment through a weak reference so queued messages do not keep it alive; once
     * the fragment is collected, messages go only to the base Handler.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<OfflineReadingFragment> fragmentRef;

        public MessageHandler(OfflineReadingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            OfflineReadingFragment fragment = fragmentRef.get();
            if (fragment != null) {
                OfflineReadingFragment.dispatchMessage(fragment, this, msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Passed to fetchMessageDetail by loadComments, which stores the paging cursor in url; on
     * refresh it only hides the refresh view, and only while the fragment is still reachable.
     */
    public static class PageRefreshCallback implements MessageDetailCallback {
        public final WeakReference<OfflineReadingFragment> fragment;
        public final String url;

        public PageRefreshCallback(OfflineReadingFragment fragment, String url) {
            this.fragment = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        public void onPageRefreshed() {
            OfflineReadingFragment fragment = this.fragment.get();
            if (fragment != null) {
                onRefreshComplete(fragment);
            }
        }
    }

    /**
     * Confirms logout. It reads the back-stack target from its arguments, so it can rebuild itself
     * after recreation without a reference to the fragment.
     */
    public static class LogoutDialogFragment extends UiDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The fragment name comes from the arguments, which are kept across recreation.
            Bundle args = getArguments();
            final String fragmentName = args.getString("fragment_name");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons route here, so the dialog is dismissed before the chosen button
                    // is handled.
                    dismiss();
                    // Cancel only closes the dialog without logging out.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // With no signed-in account, nothing is logged out, but the success toast
                        // and back-stack pop still happen.
                        OAuth2Account account = AppServices.getPushStore().account;
                        if (account != null) {
                            account.logout();
                        }
                        Toast.makeText(getActivity(), R.string.sync_logout_success, Toast.LENGTH_LONG).show();
                        // "pop_all" clears the whole back stack; any other name pops the entries
                        // above it, and flag 0 leaves the named entry itself in place.
                        if ("pop_all".equals(fragmentName)) {
                            AppUtils2.clearBackStack(getFragmentManager());
                        } else {
                            getFragmentManager().popBackStack(fragmentName, 0);
                        }
                    }
                }
            };
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setTitle(R.string.sync_logout_confirmation_title);
            builder.setMessage(R.string.sync_logout_confirmation_message);
            builder.setPositiveButton(R.string.ok_button, listener);
            builder.setNegativeButton(R.string.cancel_button, listener);
            return builder;
        }
    }

    /**
     * Callbacks for the dropdown built in onCreate. optionId is ignored, so any selected item
     * opens the logout confirmation.
     */
    public class LogoutOptionListener implements DropDownPopupMenu.MenuCallbacks {
        public LogoutOptionListener() {
        }

        @Override
        public void onMenuClosed() {
        }

        @Override
        public boolean onItemSelected(int optionId) {
            // Hands over the same back-stack target that close() uses, so confirming logout leaves
            // the user where closing would.
            String name = fragmentName;
            LogoutDialogFragment dialog = new LogoutDialogFragment();
            Bundle args = new Bundle();
            args.putString("fragment_name", name);
            dialog.setArguments(args);
            dialog.joinQueue(getContext());
            return true;
        }

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent e) {
        }
    }

    public OfflineReadingFragment() {
        super(R.string.account_user_account_button);
        animationHelper.refreshVisibility();
    }

    /**
     * Back-stack name set in onCreateView from saved state or arguments and written back in
     * onSaveInstanceState; "pop_all" is a special value meaning clear everything.
     */
    public String fragmentName;
    public LinearLayoutManager layoutManager;
    public RecyclerView messageList;
    public EditCommentLayout editCommentLayout;
    public View editCommentShade;
    public PullToRefreshController refreshController;
    public int pageCount;
    public int pageIndex;
    /**
     * Paging cursor from the last non-empty page's metadata.
     */
    public String nextCursor;
    /**
     * Its items list may end with a null entry that stands for the loading row.
     */
    public MessageListAdapter adapter;

    public View emptyView;
    /**
     * Created in onCreateView, before onViewCreated reads the stored messages from it.
     */
    public NewsFeedStore commentDatabase;

    /**
     * Its pending messages are removed in onDestroyView.
     */
    public final Handler handler = new MessageHandler(this);

    /**
     * Only messages of type 0 react to a tap: the list scrolls to the item, the reply target is
     * set, and the editor with its shade is shown.
     */
    public MessageListAdapter.ItemListener itemListener = new MessageListAdapter.ItemListener() {
        @Override
        public void onItemClick(CommentMessage message, int position) {
            if (message.messageType == 0) {
                messageList.scrollToPosition(position);
                // toReplyTarget returns null when the message lacks a news id, entry id or article
                // URL, so the editor can get a null target.
                editCommentLayout.setCurrentComment(toReplyTarget(message));
                editCommentLayout.restoreReply(message);
                editCommentShade.setVisibility(View.VISIBLE);
                editCommentLayout.setVisibility(View.VISIBLE);
                editCommentLayout.hideKeyboard();
            }
        }
    };

    /**
     * Hides the editor through updateEditLayout; it does nothing when the editor's input is
     * disabled.
     */
    public static void refreshVisibility(OfflineReadingFragment view) {
        view.updateEditLayout();
    }

    /**
     * Handles what codes 0, 2, 4 and 5. Code 0 posts 5 when the list is empty, which then shows
     * the empty view. Code 2 shows a no-more-messages toast and drops the loading row. Codes 4 and
     * 5 show the empty view. Any other code, such as the 3 sent from onViewCreated, does nothing.
     * Messages arriving while the fragment is detached or being removed are dropped.
     */
    public static void dispatchMessage(OfflineReadingFragment fragment, Handler handler, Message msg) {
        if (!fragment.isDetached() && fragment.isAdded() && !fragment.isRemoving()) {
            switch (msg.what) {
                case 0:
                    if (fragment.adapter.getItemCount() == 0) {
                        handler.sendEmptyMessage(5);
                        return;
                    }
                    return;
                case 2:
                    Toast.makeText(AppServices.appContext, R.string.comments_no_more_messages, Toast.LENGTH_SHORT).show();
                    fragment.adapter.removeLoadingItem();
                    return;
                case 4:
                case 5:
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        }
    }

    public static void reloadComments(OfflineReadingFragment fragment, String cursor) {
        fragment.loadComments(cursor);
    }

    /**
     * Only hides the refresh view, and only while the fragment is attached and not being removed.
     */
    public static void onRefreshComplete(OfflineReadingFragment fragment) {
        if (!fragment.isDetached() && fragment.isAdded() && !fragment.isRemoving()) {
            fragment.refreshController.hideRefreshView(false);
        }
    }

    /**
     * Merges one loaded page into the list and then mirrors the whole list into storage. An empty
     * cursor marks a first page or a refresh, so the old items are cleared before the new ones are
     * appended.
     */
    public static void onCommentsLoaded(OfflineReadingFragment fragment, MetadataList page, String cursor) {
        if (!fragment.isDetached() && fragment.isAdded() && !fragment.isRemoving()) {
            fragment.refreshController.hideRefreshView(false);
            fragment.adapter.removeLoadingItem();
            if (TextUtils.isEmpty(cursor)) {
                fragment.adapter.items.clear();
                fragment.adapter.notifyDataSetChanged();
            }
            // Messages are added before the save below, so the stored rows include this page.
            fragment.addMessages(page.value);

            // Replace the stored offline messages with the adapter's items, leaving out the trailing loading item
            NewsFeedStore store = fragment.commentDatabase;
            List<CommentMessage> items = fragment.adapter.items;
            // Leaves out a trailing null loading row. For example, items [a, b, null] give last 2,
            // then 1, and subList(0, 2) stores [a, b].
            int last = items.size() - 1;
            if (last >= 0 && items.get(last) == null) {
                last--;
            }
            List<CommentMessage> messages = Collections.unmodifiableList(items.subList(0, last + 1));
            // Every stored row is deleted before the insert. When the list is empty, nothing is
            // inserted and the table stays empty.
            store.appContext.getContentResolver().delete(NewsMessageColumns.CONTENT_URI, null, null);
            List<ContentValues> rows = new ArrayList<>();
            for (CommentMessage message : messages) {
                ContentValues values = new ContentValues();
                values.put("message_type", Integer.valueOf(message.messageType));
                values.put("message_id", message.messageId);
                values.put("entry_id", message.entryId);
                values.put("news_id", message.newsId);
                values.put("comment_id", message.commentId);
                values.put("reply_id", message.replyId);
                CommentUser user = message.user;
                String userJson;
                if (user != null) {
                    try {
                        userJson = CommentUser.toJson(user).toString();
                    } catch (JSONException e) {
                        userJson = null;
                    }
                } else {
                    userJson = null;
                }
                // A missing user, or one that fails to serialize, is stored as an empty string,
                // which the reading code in onViewCreated turns back into a null user.
                if (userJson == null) {
                    userJson = "";
                }
                values.put("user", userJson);
                values.put("content", message.content);
                values.put("comment_content", message.commentContent);
                String likedUsersJson = null;
                try {
                    List<CommentUser> likedUsers = message.likedUsers;
                    JSONArray array = new JSONArray();
                    for (CommentUser likedUser : likedUsers) {
                        array.put(CommentUser.toJson(likedUser));
                    }
                    likedUsersJson = array.toString();
                } catch (JSONException e) {
                }
                // When serialization fails, an empty JSON array is stored, so the reader parses it
                // into an empty liked-user list.
                if (likedUsersJson == null) {
                    likedUsersJson = "[]";
                }
                values.put("liked_users", likedUsersJson);
                values.put("liked_user_count", Integer.valueOf(message.likedUserCount));
                values.put("timestamp", Long.valueOf(message.timestamp));
                values.put("article_title", message.articleTitle);
                values.put("article_original_url", message.articleOriginalUrl);
                rows.add(values);
            }
            // bulkInsert writes all rows in one call; it is skipped when there are no rows.
            if (!rows.isEmpty()) {
                ContentValues[] rowArray = new ContentValues[rows.size()];
                store.appContext.getContentResolver().bulkInsert(NewsMessageColumns.CONTENT_URI, rows.toArray(rowArray));
            }

            // An empty page posts 4 to show the empty view when the list is also empty; otherwise
            // it posts 2 to show the no-more toast and drop any loading row.
            if (page.value.isEmpty()) {
                if (fragment.adapter.getItemCount() == 0) {
                    fragment.handler.sendEmptyMessage(4);
                    return;
                } else {
                    fragment.handler.sendEmptyMessage(2);
                    return;
                }
            }
            // The cursor advances only for a non-empty page, so a later load continues after the
            // last page that returned items.
            fragment.nextCursor = page.meta.cursor;
            if (page.meta.hasMore) {
                // A null item stands for the loading row at the end of the list
                fragment.adapter.items.add(null);
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a reply target from the message's ids and article. It returns null if the news id,
     * entry id or article URL is empty, while the title may be empty.
     */
    public final CommentQuery toReplyTarget(CommentMessage msg) {
        String newsId = msg.newsId;
        String entryId = msg.entryId;
        String articleUrl = msg.articleOriginalUrl;
        if (TextUtils.isEmpty(newsId) || TextUtils.isEmpty(entryId) || TextUtils.isEmpty(articleUrl)) {
            return null;
        }
        return new CommentQuery(newsId, entryId, msg.articleTitle, articleUrl);
    }

    @Override
    public void populate(CommentQuery query, CommentRef items) {
    }

    @Override
    public void populateWithFlag(CommentQuery query, boolean flag, CommentRef items) {
        // Ignores its arguments and only resets the editor through updateEditLayout.
        updateEditLayout();
    }

    /**
     * Hides the empty view before appending and then redraws the whole list; it does not remove a
     * trailing loading row.
     */
    public final void addMessages(List<CommentMessage> items) {
        emptyView.setVisibility(View.GONE);
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty cursor requests the first page. The spinner starts only if a pull gesture is not
     * already showing the refresh view. Each fetch asks for 50 messages.
     */
    public final void loadComments(String cursor) {
        if (TextUtils.isEmpty(cursor) && !refreshController.hasPullDistance()) {
            refreshController.startRefreshing();
        }
        AppServices.getSessionRegistry().getFeedManager().actionHandler.fetchMessageDetail(new PageRefreshCallback(this, cursor), cursor, 50);
    }

    @Override
    public void handleBackPressed(boolean fromBackKey) {
        // Back presses are passed to the dialog view, which may end in onDismissRequested.
        dialogView.requestClose();
    }

    @Override
    public void onDismissRequested(boolean backPressed) {
        // A dismissal by back stays open when the dialog view consumes the back press; any other
        // dismissal closes the fragment.
        if (!(backPressed && dialogView.handleBackPressed())) {
            close();
        }
    }

    @Override
    public void close() {
        if ("pop_all".equals(fragmentName)) {
            AppUtils2.clearBackStack(getFragmentManager());
        } else {
            getFragmentManager().popBackStack(fragmentName, 0);
        }
    }

    /**
     * Does nothing while the editor's input is disabled; otherwise it hides the shade and editor
     * and clears focus and typed text.
     */
    public final void updateEditLayout() {
        if (!editCommentLayout.isInputDisabled()) {
            editCommentShade.setVisibility(View.GONE);
            editCommentLayout.setVisibility(View.GONE);
            editCommentLayout.clearEditFocus();
            editCommentLayout.clearInput();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the dialog's dropdown with a single log-out item handled by LogoutOptionListener.
        dialogView.buildView(getContext(), new LogoutOptionListener()).addItem(R.string.sync_log_out_button);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, parent, savedInstanceState);
        // The account layout is inflated into the container that the base dialog fragment
        // provides.
        inflater.inflate(R.layout.sync_account, containerView);
        ViewGroup window = (ViewGroup) contentView.findViewById(R.id.dialog_window_root);
        if (window instanceof CardView) {
            ((CardView) window).setCardBackgroundList(ContextCompat.getColorStateList(getContext(), R.color.theme_bg_main));
        } else {
            window.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.theme_bg_main));
        }
        // Saved state takes priority because onSaveInstanceState writes the latest fragmentName;
        // the arguments serve only the first creation.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        fragmentName = savedInstanceState.getString("fragment_name");
        commentDatabase = new NewsFeedStore(getContext());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops queued messages so none reach a view that has been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the back-stack target across recreation, where onCreateView reads it back.
        outState.putString("fragment_name", fragmentName);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        View root = getView();
        boolean single = DeviceUtils.isSingleColumn(root);
        // Sizes the background glyph to 4/5 of the smaller screen dimension and keeps the
        // drawable's aspect ratio. For example, with a smaller dimension of 1000 and a 200x100
        // drawable, width is 800 and height is 100*800/200 = 400. Integer division truncates, so
        // 1001 also gives 800.
        ImageView glyph = (ImageView) root.findViewById(R.id.bg_glyph);
        TextDrawable drawable = (TextDrawable) glyph.getDrawable();
        int size = DeviceUtils.getSmallerDimension();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int width = size * 4 / 5;
        int height = drawableHeight * width / drawableWidth;
        // The text size is set to the target height, which changes the drawable's intrinsic size,
        // so on API 18 and up the width is read again before the scale is computed.
        drawable.setTextSize((float) height);
        // Measure the drawable again after the text size change
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawable.getIntrinsicHeight();
        }
        ViewGroup.LayoutParams params = glyph.getLayoutParams();
        params.width = width;
        params.height = height;
        glyph.setLayoutParams(params);
        // Scales the drawable to the target width. A single-column layout then mirrors it around
        // its horizontal center.
        float scale = ((float) width) / ((float) drawableWidth);
        Matrix imageMatrix = new Matrix();
        imageMatrix.setScale(scale, scale);
        if (single) {
            imageMatrix.postScale(-1.0f, 1.0f, ((float) width) / 2.0f, 0.0f);
        }
        // Shifts the glyph by width/6, to the right in a multi-column layout and to the left in a
        // single column, and down by height/13. For width 800 and height 400, the shifts are about
        // 133.3 and 30.8.
        imageMatrix.postTranslate(((!single ? 1.0f : -1.0f) * ((float) width)) / 6.0f, ((float) height) / 13.0f);
        glyph.setImageMatrix(imageMatrix);

        editCommentLayout = (EditCommentLayout) v.findViewById(R.id.edit_comment_layout);
        editCommentLayout.setDimmer((Dimmer) v.findViewById(R.id.comment_dimmer));
        editCommentLayout.addObserver(this);
        emptyView = v.findViewById(R.id.empty_view);
        messageList = (RecyclerView) v.findViewById(R.id.message_list);
        editCommentShade = v.findViewById(R.id.edit_comment_layout_shade);
        layoutManager = new LinearLayoutManager(this.getContext());
        messageList.setLayoutManager(layoutManager);
        adapter = new MessageListAdapter(itemListener);
        messageList.setAdapter(adapter);
        messageList.addItemDecoration(new MessageItemDecoration(this));
        // The scroll listener and item decoration receive the fragment itself.
        messageList.setOnScrollListener(new MessageScrollListener(this));
        SwipeRefreshGestureHandler gestureHandler = (SwipeRefreshGestureHandler) v.findViewById(R.id.swipe_refresh_gesture_handler);
        // The controller listens to the swipe gesture handler, which watches messageList scrolls
        // to decide when a pull can start.
        refreshController = new MessageRefreshController(this, (RefreshView) v.findViewById(R.id.refresh_view), v.findViewById(R.id.message_content));
        gestureHandler.setListener(refreshController);
        gestureHandler.setScrollTarget(messageList);
        refreshController.listeners.add(new PullToRefreshController.RefreshListener() {
            @Override
            public void onPulled() {
                // A pull reloads from an empty cursor, so the loaded page replaces the whole list.
                reloadComments(OfflineReadingFragment.this, "");
            }

            @Override
            public void onRefreshStarted() {
            }

            @Override
            public void onRefreshFinished() {
            }
        });

        // Show the messages stored for offline reading until fresh ones arrive
        Cursor cursor = commentDatabase.appContext.getContentResolver().query(NewsMessageColumns.CONTENT_URI, NewsFeedStore.MESSAGE_COLUMNS, null, null, null);
        List<CommentMessage> offlineMsgList;
        if (cursor == null) {
            offlineMsgList = Collections.emptyList();
        } else {
            offlineMsgList = new ArrayList<>();
            // Columns are read by index, so their order must match NewsFeedStore.MESSAGE_COLUMNS and
            // the keys written in onCommentsLoaded.
            if (cursor.moveToFirst()) {
                do {
                    int messageType = cursor.getInt(0);
                    String messageId = cursor.getString(1);
                    String entryId = cursor.getString(2);
                    String newsId = cursor.getString(3);
                    String commentId = cursor.getString(4);
                    String replyId = cursor.getString(5);
                    List<CommentUser> likedUsers = null;
                    CommentUser user = null;
                    try {
                        String userJson = cursor.getString(6);
                        // An empty user column gives a null user, and unparseable JSON also leaves
                        // it null.
                        user = !TextUtils.isEmpty(userJson) ? CommentUser.fromJson(new JSONObject(userJson)) : null;
                    } catch (JSONException e) {
                    }
                    String content = cursor.getString(7);
                    String commentContent = cursor.getString(8);
                    // When the liked-users JSON fails to parse, likedUsers stays null and the
                    // message gets an empty list.
                    try {
                        JSONArray array = new JSONArray(cursor.getString(9));
                        List<CommentUser> users = new ArrayList<>(array.length());
                        for (int index = 0; index < array.length(); index++) {
                            users.add(CommentUser.fromJson(array.getJSONObject(index)));
                        }
                        likedUsers = users;
                    } catch (JSONException e) {
                    }
                    int likedUserCount = cursor.getInt(10);
                    long timestamp = cursor.getLong(11);
                    String articleTitle = cursor.getString(12);
                    String articleUrl = cursor.getString(13);
                    CommentMessage message = new CommentMessage(messageType, messageId, entryId, newsId, commentId, replyId, user, content, commentContent,
                            likedUsers == null ? Collections.<CommentUser>emptyList() : likedUsers, likedUserCount, timestamp, articleTitle, articleUrl);
                    offlineMsgList.add(message);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Stored messages are shown if any exist; otherwise code 3 is posted, which
        // dispatchMessage ignores.
        if (!offlineMsgList.isEmpty()) {
            addMessages(offlineMsgList);
        } else {
            handler.sendEmptyMessage(3);
        }
        // A first-page fetch always starts, even when stored messages are already on screen.
        loadComments("");
    }
}
