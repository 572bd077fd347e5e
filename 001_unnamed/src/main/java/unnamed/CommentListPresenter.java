/*
 * Presents a comment thread as one flat list held in items: section headers, comments, replies,
 * load-more tasks, and loading, empty and footer markers. Every change to that list is paired with
 * a dispatch on the adapter bus at the same index and count, which keeps attached views in step.
 * refresh fetches a hot and a latest page together and populateSections fills the list from them.
 * Scrolling and expand clicks fetch further pages by marking a task item busy and calling the
 * comment manager. Likes, replies, report, delete and copy go through the click handlers, and all
 * need a non-null query.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaMainActivity;
import com.opera.android.bar.EditCommentLayout;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as both the list model and its controller: this presenter is the click, long-click and
 * reply listener handed to the comment delegate in getLeftAdapter.
 */
public class CommentListPresenter implements NewsFeedView, TabsPresenter,
        CommentViewHolderFactory.ItemClickListener, CommentViewHolderFactory.ItemLongClickListener,
        ReplyViewHolder.ReplyClickListener {
    /**
     * Identifies the thread the comments belong to; while it is null, fetches, votes, the editor
     * and menu actions are skipped, and refresh answers false.
     */
    public CommentQuery query;
    /**
     * Input bar for writing comments; while it is null, openEditor does nothing and scrolling
     * clears no input.
     */
    public EditCommentLayout editLayout;
    /**
     * Observer that destroy removes from the edit layout.
     */
    public EditCommentObserver editCallback;
    /**
     * Holds the callback created by the most recent refresh; each refresh replaces it.
     */
    public ResultReporter.Callback loadCallback;
    /**
     * Read only by addLoadingHeader, which adds nothing while this is false.
     */
    public boolean hasMore;
    /**
     * True while a LoadingHeader sits at index 0; removeLoadingHeader relies on it to keep that
     * slot.
     */
    public boolean loadingHeaderShown;
    /**
     * Id of the signed-in user, compared with each author's id to decide whether the menu offers
     * delete; set to null when the account stops being ready.
     */
    public String userId;
    /**
     * The popup shown now, if any; showCommentMenu dismisses the old one first, so at most one is
     * tracked.
     */
    public PopupBase menu;

    public final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any change of scroll state drops unsent input, unless input is disabled.
            if (editLayout != null && !editLayout.isInputDisabled()) {
                editLayout.clearInput();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolling (positive dy) can bring the end of the list into view, so
            // only that checks for more; every scroll closes the menu.
            if (dy > 0) {
                loadMoreIfNeeded(recyclerView);
            }
            dismissMenu(CommentListPresenter.this);
        }
    };

    /**
     * The comment manager serves every fetch (hot, latest, replies) and is also handed to report
     * requests.
     */
    public CommentListPresenter(CommentManager dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Static setter that also returns the value; the sync listener and the session callback use it
     * to set or clear the id.
     */
    public static String setUserId(CommentListPresenter presenter, String userId) {
        presenter.userId = userId;
        return userId;
    }

    /**
     * Dismisses and forgets the tracked popup; a second call finds null and does nothing.
     */
    public static void dismissMenu(CommentListPresenter presenter) {
        PopupBase menu = presenter.menu;
        if (menu != null) {
            menu.dismiss();
            presenter.menu = null;
        }
    }

    /**
     * Starts loading the next latest page as the user nears the end. It needs visible items and a
     * SimpleTask as the very last item, which buildSection appends only to a latest section with
     * more pages.
     */
    public final void loadMoreIfNeeded(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
        if (lastVisible == RecyclerView.NO_POSITION) {
            return;
        }

        final AbstractListItem lastItem = getLastItem();
        if (!(lastItem instanceof PrioritizedTask.SimpleTask)) {
            return;
        }
        // Example with 40 items: last visible 33 gives 39, not above 40, so nothing happens; at 35
        // it gives 41 and the load starts. Priority 0 means idle, and setting it to 1 below keeps
        // later scroll events from sending the same request again.
        final PrioritizedTask.SimpleTask task = ((PrioritizedTask.SimpleTask) lastItem);
        // Подгружаем следующую страницу заранее, за 6 элементов до конца списка
        if (lastVisible + 6 > getItemCount() && task.priority == 0) {
            // The work is posted, so query and the task's index are read when it runs, not at
            // scroll time.
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (query == null) {
                        postResult(null);
                    } else {
                        // The priority change is dispatched at the task's index so its view
                        // rebinds; then 15 latest comments after the cursor in task.key are
                        // requested, and RefreshCallback receives the task.
                        task.priority = 1;
                        final int index = items.indexOf(task);
                        adapter.dispatchChanged(index, Collections.<AbstractListItem>singletonList(task));

                        RefreshCallback callback =
                                new RefreshCallback(CommentListPresenter.this, task);
                        dataSource.fetchLatestComments(callback, query, task.key, 15, 2);
                    }
                }
            });
        }
    }

    /**
     * Загружает первые страницы комментариев (hot и latest), пока показывая лоадер.
     */
    @Override
    public void refresh(OnResultCallback<Boolean> callback) {
        // With no query the callback is still answered, with false, on a later main-thread turn.
        if (query == null) {
            postResult(callback);
            return;
        }
        // Also fetches the user id if it is not known yet, so the menu can decide on delete.
        fetchUserIdIfNeeded();

        // A first load on an empty list shows the loading header (when allowed) and a LoadingItem,
        // which populateSections clears later. A list that already holds items stays as it is
        // until the new pages arrive.
        if (items.isEmpty()) {
            removeLoadingHeader(false);
            addLoadingHeader();
            // Показываем лоадер
            int positionStart = items.size();
            LoadingItem loadingItem = new LoadingItem();
            items.add(loadingItem);
            adapter.dispatchInserted(positionStart, Collections.<AbstractListItem>singletonList(loadingItem));
        }

        loadCallback = new CommentsCallback(this, callback);

        // ResultReporter joins the two fetches; its two statuses start at NONE and its results at
        // null before either request goes out.
        ResultReporter child = new ResultReporter(dataSource, query, loadCallback);

        final FirstResultTask firstTask = new FirstResultTask(child);
        final SecondResultTask secondTask = new SecondResultTask(child);
        child.secondStatus = child.firstStatus = ResultReporter.LoadStatus.NONE;
        child.secondResult = null;
        child.firstResult = null;

        // Hot and latest pages of 15 are requested at once; the first task answers for hot and the
        // second for latest, which starts with no cursor.
        child.provider.fetchHotComments(firstTask, child.helper, 15, 1);
        child.provider.fetchLatestComments(secondTask, child.helper, null, 15, 2);
    }

    /**
     * Складываем результаты двух запросов (hot и latest) в список элементов
     * и вставляем их в adapter.
     */
    public final void populateSections(CommentPage hot, CommentPage latest) {
        // Hot comes before latest. A section gets its header only when it yields items, and when
        // both pages are null or empty a single EmptyItem is shown instead.
        List<AbstractListItem> temp = new ArrayList<>();
        if (hot != null) {
            List<AbstractListItem> hotChecked = buildSection(hot, 1, "hot");
            if (!hotChecked.isEmpty()) {
                temp.add(new SectionHeader("hot"));
                temp.addAll(hotChecked);
            }
        }
        if (latest != null) {
            List<AbstractListItem> latestChecked = buildSection(latest, 2, "latest");
            if (!latestChecked.isEmpty()) {
                temp.add(new SectionHeader("latest"));
                temp.addAll(latestChecked);
            }
        }

        boolean empty = temp.isEmpty();
        if (empty) {
            temp.add(new EmptyItem());
        }

        // removeLoadingHeader clears the old items. On an empty result the header goes too;
        // otherwise the header stays at index 0 (or is added now when allowed), and the new items
        // are inserted after it in one dispatch.
        removeLoadingHeader(empty);
        if (!empty) {
            addLoadingHeader();
        }

        final int origSize = items.size();
        items.addAll(temp);
        adapter.dispatchInserted(origSize, Collections.unmodifiableList(items.subList(origSize, items.size())));

        // Ends the list with a footer unless it already ends with a load-more task or the
        // EmptyItem.
        addLoadMoreFooter();
    }

    /**
     * Turns one page into items in display order: each comment, then its shown replies, then a
     * TypedTask for replies not yet shown. Every CommentRef is tagged with the section name, and
     * an item starts checked when its likeFlag is 1. A comment with no replies in the page gets no
     * task, even when its replyNum exceeds replyChunk.
     */
    public final List<AbstractListItem> buildSection(CommentPage result, int replyChunk, String name) {
        final List<AbstractListItem> items = new ArrayList<>();
        for (CommentRef c : result.comments) {
            c.type = name;
            CheckableItem item = new CheckableItem(c);
            item.checked = c.likeFlag == 1;
            items.add(item);

            if (!c.replies.isEmpty()) {
                List<AbstractListItem> replies = new ArrayList<>(c.replies.size() + 1);
                for (CommentRef r : c.replies) {
                    r.type = name;
                    ReplyItem i = new ReplyItem(c, r);
                    i.checked = r.likeFlag == 1;
                    replies.add(i);
                }
                // Example: replyNum 5 with replyChunk 1 adds a task for the 4 replies not yet
                // shown. The cursor is the id of the last reply shown.
                if (c.replyNum > replyChunk) {
                    // The last reply's id becomes the cursor, and the task carries the number of
                    // replies still missing.
                    CommentRef last = (CommentRef) BuilderUtil.itemFromEnd(c.replies, 1);
                    replies.add(new PrioritizedTask.TypedTask(last.id, c.replyNum - replyChunk, c));
                }
                items.addAll(replies);
            }
        }
        // Only the latest section pages onward: its SimpleTask carries the next-page cursor and is
        // what loadMoreIfNeeded looks for at the end of the list.
        if (result.pageInfo.hasMore && "latest".equals(name)) {
            items.add(new PrioritizedTask.SimpleTask(result.pageInfo.cursor));
        }
        return items;
    }

    /**
     * Builds items for a fetched reply page under task.source. Example: task.offset 10 and 3
     * replies returned with more pages gives a new TypedTask with the page cursor and offset 7.
     */
    public final List<AbstractListItem> buildReplies(PrioritizedTask.TypedTask task, CommentPage result) {
        List<AbstractListItem> ret = new ArrayList<>(result.comments.size() + 1);
        for (CommentRef r : result.comments) {
            ReplyItem i = new ReplyItem(task.source, r);
            i.checked = r.likeFlag == 1;
            ret.add(i);
        }
        if (result.pageInfo.hasMore) {
            ret.add(new PrioritizedTask.TypedTask(result.pageInfo.cursor, task.offset - result.comments.size(),
                    task.source));
        }
        return ret;
    }

    /**
     * Places a comment just posted. A root comment (empty parentId) goes to the top of the latest
     * section; a reply goes directly below every item for its parent, since one comment can appear
     * in both hot and latest.
     */
    public final void insertNewComment(CommentRef comment) {
        final String parentId = comment.parentId;
        if (TextUtils.isEmpty(parentId)) {
            // Новый корневой комментарий - добавляем в секцию latest
            int index = findLatestSectionIndex();
            // -1 means there is no latest header. Only when the list ends with the EmptyItem is
            // that item turned into a latest header with the comment below it; otherwise the new
            // root comment is not shown.
            if (index == -1) {
                // Секции latest нет: если последний элемент - EmptyItem, заменяем его заголовком секции
                index = items.size() - 1;
                if (index >= 0 && items.get(index) instanceof EmptyItem) {
                    SectionHeader sectionHeader = new SectionHeader("latest");
                    items.set(index, sectionHeader);
                    adapter.dispatchChanged(index, Collections.<AbstractListItem>singletonList(sectionHeader));

                    final CheckableItem item = new CheckableItem(comment);
                    items.add(++index, item);
                    adapter.dispatchInserted(index, Collections.<AbstractListItem>singletonList(item));
                }
            } else {
                final CheckableItem item = new CheckableItem(comment);
                // index is the slot right after the latest header, so the comment becomes the
                // first in that section; on an empty list it is 0 and no header is added.
                items.add(index, item);
                adapter.dispatchInserted(index, Collections.<AbstractListItem>singletonList(item));
            }

        } else {
            // The indices are found before any insert, and each insert pushes later items down by
            // one. Example: matches at 3 and 10; after the insert at 4 the second parent sits at
            // 11, which i + offset gives.
            int offset = 0;
            // A parent equal to the root is a top-level comment, so the reply follows its
            // CheckableItem; otherwise the parent is itself a reply.
            if (parentId.equals(comment.rootId)) {
                // добавляем ответ первого уровня под CheckableItem
                for (Integer i : findIndicesByCommentId(parentId)) {
                    // инкремент i на общий сдвиг за каждый добавленный ответ
                    insertReply((CheckableItem) items.get(i + offset++), comment);
                }
            } else {
                // добавляем ответ второго уровня после ответа, на который отвечают
                for (Integer i : findIndicesByCommentId(parentId)) {
                    insertReply((ReplyItem) items.get(i + offset++), comment);
                }
            }
        }
    }

    /**
     * Вставляет ответ {@code item} в список сразу после элемента {@code after}.
     */
    public final void insertReply(CheckableItem after, CommentRef item) {
        // Looks up the slot when called, and skips an item no longer in the list. The new reply
        // hangs from the same comment as the ReplyItem it follows, or from the comment item
        // itself, and goes directly below it, ahead of older replies.
        final int index = items.indexOf(after);
        if (index < 0) {
            return;
        }

        final CommentRef parent = after instanceof ReplyItem ? ((ReplyItem) after).parent : after.owner;
        final ReplyItem replyItem = new ReplyItem(parent, item);

        final int insertIndex = Math.min(index + 1, items.size());
        items.add(insertIndex, replyItem);
        adapter.dispatchInserted(insertIndex, Collections.<AbstractListItem>singletonList(replyItem));
    }

    /**
     * Returns the index just after the latest header, where a new root comment goes. Example:
     * [LoadingHeader, hot header, A, latest header, B] gives 4. An empty list gives 0, and a list
     * without a latest header gives -1.
     */
    public final int findLatestSectionIndex() {
        if (items.isEmpty()) {
            return 0;
        }

        int ret = -1;
        for (AbstractListItem item : items) {
            ++ret;
            if (item instanceof SectionHeader) {
                if ("latest".equals(item.getPayload())) {
                    ++ret;
                    return ret;
                }
            }
        }
        return -1;
    }

    /**
     * Collects every CheckableItem, replies included, whose comment id matches, in ascending index
     * order; the same comment may appear once per section.
     */
    public final List<Integer> findIndicesByCommentId(String commentId) {
        final List<Integer> ret = new ArrayList<>();

        int index = -1;
        for (AbstractListItem item : items) {
            ++index;
            if (!(item instanceof CheckableItem)) {
                continue;
            }
            if (((CheckableItem) item).owner.id.equals(commentId)) {
                ret.add(index);
            }
        }
        return ret;
    }

    /**
     * Lets callbacks redraw an item by identity; nothing is dispatched if the item was removed
     * meanwhile.
     */
    public final void notifyItemChanged(AbstractListItem item) {
        int index = items.indexOf(item);
        if (index < 0) {
            // Элемента уже нет в списке
            return;
        }
        adapter.dispatchChanged(index, Collections.singletonList(item));
    }

    @Override
    public void onItemClick(CommentViewHolderFactory holder, View view) {
        // For an expand-replies row, its TypedTask is marked busy and redrawn, then the next 15
        // replies after the cursor in item.key are fetched.
        if (holder instanceof ExpandRepliesViewHolder) {
            final ExpandRepliesViewHolder h = (ExpandRepliesViewHolder) holder;
            final PrioritizedTask.TypedTask item = (PrioritizedTask.TypedTask) h.item;
            if (query == null) {
                postResult(null);
                return;
            }

            item.priority = 1;
            final int index = items.indexOf(item);
            final int latestIndex = findLatestSectionIndex();
            adapter.dispatchChanged(index, Collections.<AbstractListItem>singletonList(item));

            LoadRepliesCallback callback = new LoadRepliesCallback(this, item);
            // Replies are sorted by the section the row sits in: hot when there is no latest
            // header or the row comes before the latest section starts. Example: latest section
            // starting at 12 and the row at 5 gives hot.
            final String sortBy = latestIndex == -1 || latestIndex > index ? "hot" : "latest";
            dataSource.fetchReplies(callback, query, sortBy, item.source.id, item.key, 15);
        } else if (holder instanceof CommentItemViewHolder) {
            CommentItemViewHolder h = ((CommentItemViewHolder) holder);
            final CheckableItem item = ((CheckableItem) h.item);
            if (view.equals(h.likeView)) {
                if (query == null) {
                    return;
                }
                // The like is flipped and redrawn before the vote request is sent; the callback
                // receives the item.
                final boolean newState = !item.checked;
                item.setChecked(newState);
                final int index = items.indexOf(item);
                if (index >= 0) {
                    adapter.dispatchChanged(index, Collections.singletonList(item));
                }

                final CommentLikeCallback cb = new CommentLikeCallback(this, item);
                final CommentVoter like = new CommentVoter(query, item.owner, cb);
                like.vote(newState);
            } else if (view.equals(h.replyView)) {
                // Reply opens the editor for this comment; a click on any other view of the item
                // opens the comment menu.
                openEditor(h, item);
            } else {
                showCommentMenu(h, h.menuView);
            }
        } else if (holder instanceof AddCommentViewHolder) {
            // The add-comment row passes no item, so no target is set and only the keyboard call
            // runs.
            openEditor(holder, null);
        }
    }

    @Override
    public void onItemLongClick(CommentViewHolderFactory holder, View view) {
        if (holder instanceof CommentItemViewHolder) {
            CommentItemViewHolder v = (CommentItemViewHolder) holder;
            showCommentMenu(v, v.menuView);
        }
    }

    @Override
    public void onReplyClick(ReplyViewHolder holder) {
        openEditor(holder, (CheckableItem) holder.item);
    }

    /**
     * A reply row makes the comment the edit target through setEditTarget, and a comment row uses
     * setCommentTarget. Both query and the edit layout must be present.
     */
    public final void openEditor(CommentViewHolderFactory holder, CheckableItem item) {
        if (this.query == null || editLayout == null) {
            return;
        }

        if (item != null) {
            if (holder instanceof ReplyViewHolder) {
                editLayout.setEditTarget(item.owner);
            } else {
                editLayout.setCommentTarget(item.owner);
            }
        }
        editLayout.hideKeyboard();
    }

    public final void showCommentMenu(final CommentViewHolderFactory holder, View anchor) {
        if (query == null) {
            return;
        }

        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
        final PopupBase menu = new PopupBase(anchor.getContext());
        menu.dismissOnTouchOutside = true;
        menu.setContentLayout(R.layout.comment_report_menu);
        menu.setAnchor(anchor);

        // Each action first closes the menu, then works on the item bound to the holder at click
        // time, and stops if the holder has none.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMenu(CommentListPresenter.this);
                if (holder.item == null) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.report:
                        if (query == null) {
                            return;
                        }
                        CommentRef payload = ((CommentRef) ((AbstractListItem) holder.item).getPayload());
                        new ReportCommentRequest(v.getContext(), dataSource, query, payload).execute();
                        break;
                    case R.id.delete:
                        if (query == null) {
                            return;
                        }
                        CheckableItem item = ((CheckableItem) holder.item);
                        final String commentId = item.owner.id;
                        // Delete removes every copy of the comment from the list, recording for
                        // each the name of the section header above it.
                        List<Pair<String, AbstractListItem>> owners = new ArrayList<>();

                        String sectionSource = null;
                        for (AbstractListItem i : items) {
                            if (i instanceof SectionHeader) {
                                sectionSource = ((SectionHeader) i).name;
                                continue;
                            }
                            if (!(i instanceof CheckableItem)) {
                                continue;
                            }
                            if (((CheckableItem) i).owner.id.equals(commentId)) {
                                owners.add(new Pair<String, AbstractListItem>(sectionSource, i));
                            }
                        }
                        int parentDeletedFromLatest = 0;
                        for (Pair<String, AbstractListItem> pair : owners) {
                            int index = items.indexOf(pair.second);
                            int count = 0;

                            if (index >= 0) {
                                List<AbstractListItem> toDelete = new ArrayList<>();
                                toDelete.add(pair.second);
                                // Основной комментарий - удаляем всю ветку ответов
                                if (!(pair.second instanceof ReplyItem)) {
                                    // A top-level comment takes its whole thread with it: the
                                    // following ReplyItems and reply-load tasks, up to the next
                                    // item of another kind. A reply removes only itself.
                                    for (int i = 1 + index;
                                         i < items.size() && (items.get(i) instanceof ReplyItem
                                                 || items.get(i) instanceof PrioritizedTask.TypedTask);
                                         ++i) {
                                        toDelete.add(items.get(i));
                                    }
                                }
                                // count is taken before any header is added, so it counts only
                                // comment rows and tasks.
                                count = toDelete.size();
                                int toRemove = index + count;
                                int actualIndex = index;

                                // Пустые разделы прячем
                                if (index > 0 && items.get(actualIndex - 1) instanceof SectionHeader &&
                                        (toRemove == items.size() || items.get(toRemove) instanceof SectionHeader)) {
                                    // A section left without rows loses its header too. Example:
                                    // [hot header, C, R, latest header, D], deleting C: index 1,
                                    // count 2, toRemove 3 points at a header, so three items are
                                    // removed starting at 0.
                                    toRemove += 1;
                                    actualIndex -= 1;
                                    toDelete.add(0, items.get(actualIndex));
                                }
                                // removeAll matches by equality; the removed items are contiguous
                                // from actualIndex, so one ranged dispatch describes the change.
                                items.removeAll(toDelete);
                                adapter.dispatchRemoved(actualIndex, toDelete.size());

                                // A list left empty gets the EmptyItem back.
                                if (items.isEmpty()) {
                                    AbstractListItem replacement = new EmptyItem();
                                    items.add(replacement);
                                    adapter.dispatchInserted(0, Collections.singletonList(replacement));
                                }
                            }

                            // When the comment appeared in latest, the number of rows removed
                            // there is handed to CommentDeleter.execute; otherwise 0 is passed.
                            if ("latest".equals(pair.first)) {
                                parentDeletedFromLatest = count;
                            }
                        }
                        new CommentDeleter(query, item.owner, null).execute(parentDeletedFromLatest);
                        break;
                    case R.id.copy:
                        if (query == null) {
                            return;
                        }
                        String text = ((CommentRef) ((AbstractListItem) holder.item).getPayload()).content;
                        DeviceUtils.copyToClipboard(text);
                        // Copy puts the comment text on the clipboard and shows a confirmation
                        // toast.
                        Toast.make(AppServices.appContext, R.string.comment_copied_succeed, 2500).show(false);
                        break;
                }

            }
        };
        // All three actions share one listener, which tells them apart by view id.
        menu.findViewById(R.id.report).setOnClickListener(BaseClickListener.wrap(listener));
        menu.findViewById(R.id.delete).setOnClickListener(BaseClickListener.wrap(listener));
        menu.findViewById(R.id.copy).setOnClickListener(BaseClickListener.wrap(listener));

        // Delete is hidden when the author has an id that differs from userId, including while
        // userId is still null; if the author or its id is missing, delete stays visible.
        CommentUser comment = ((CommentRef) ((AbstractListItem) holder.item).getPayload()).user;
        if (comment != null && !TextUtils.isEmpty(comment.id)) {
            // Если автор комментария не вы - удалить нельзя
            if (!comment.id.equals(userId)) {
                menu.findViewById(R.id.delete).setVisibility(View.GONE);
            }
        }

        // Stored before showing, so scrolling or a later menu can dismiss it.
        this.menu = menu;
        ((OperaMainActivity.MainPopupShower) DeviceUtils.getPopupShower(anchor.getContext())).showPopup(this.menu);
    }

    @Override
    public void destroy() {
        // Detaches the observer registered on the edit layout.
        if (editLayout != null) {
            editLayout.removeObserver(editCallback);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public List<ListItem> getItems() {
        // Returns a new list typed as ListItem, so callers cannot reorder or resize items through
        // it.
        final List<ListItem> ret = new ArrayList<>();
        ret.addAll(items);
        return ret;
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {

    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        // Combines the comment delegate, which gets this presenter as all three listeners, with a
        // plain factory for the LoadingItem layout.
        CompositeViewHolderFactory factory = new CompositeViewHolderFactory();
        CommentAdapterDelegate delegate = new CommentAdapterDelegate(this, this, this);
        factory.factories.add(delegate);
        factory.factories.add(new SingleViewHolderFactory(LoadingItem.TYPE, R.layout.comment_loading));
        return factory;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return null;
    }

    @Override
    public TabsPresenter getController() {
        return this;
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener observer) {
        // Observers join the same bus that every dispatch in this class goes through.
        adapter.listeners.add(observer);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener observer) {
        adapter.listeners.remove(observer);
    }

    @Override
    public void onAttach() {
        FeedSections.attach(this);
    }

    @Override
    public void onDetach() {
        FeedSections.detach(this);
    }

    @Override
    public void addListener(NewsFeedView.LoadStateListener listener) {
    }

    @Override
    public void removeListener(NewsFeedView.LoadStateListener listener) {
    }

    @Override
    public NewsFeedView.LoadState getLoadState() {
        return NewsFeedView.LoadState.LOADED;
    }

    @Override
    public void onStart() {
        // onStart and onStop pair the registration of the sync listener with the event bus.
        EventBus.register(syncListener);
    }

    @Override
    public void onStop() {
        EventBus.unregister(syncListener);
    }

    public class SyncStatusListener {

        @Subscribe
        public void onSyncStatusChanged(SyncStatusEvent event) {
            // When the account is ready, the user id is fetched if it is missing; otherwise it is
            // cleared, which hides delete for comments that carry an author id.
            if (AppUtils2.isAccountReady()) {
                fetchUserIdIfNeeded();
            } else {
                setUserId(CommentListPresenter.this, null);
            }
        }

    }

    /**
     * Answers false on a later main-thread turn; with a null callback the posted task does
     * nothing.
     */
    public final void postResult(final OnResultCallback<Boolean> callback) {
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Returns null on an empty list, which addLoadMoreFooter and loadMoreIfNeeded treat as nothing
     * to do.
     */
    public final AbstractListItem getLastItem() {
        if (this.items.isEmpty()) {
            return null;
        }
        return this.items.get(this.items.size() - 1);
    }

    public final void addLoadingHeader() {
        // The header goes at index 0 at most once, and only while hasMore is set.
        if (!this.hasMore || this.loadingHeaderShown) {
            return;
        }

        final LoadingHeader header = new LoadingHeader();
        this.items.add(0, header);
        this.loadingHeaderShown = true;
        this.adapter.dispatchInserted(0, Collections.<AbstractListItem>singletonList(header));
    }

    /**
     * Clears the list, starting at index 0 when removeAll is set or no header is shown, otherwise
     * at 1 so the header stays. Example: header shown, five items, removeAll false removes four
     * starting at 1. Only removeAll resets loadingHeaderShown.
     */
    public final void removeLoadingHeader(boolean removeAll) {
        final int start;
        if (removeAll || !this.loadingHeaderShown) {
            start = 0;
        } else {
            start = 1;
        }
        final int count = this.items.size() - start;
        this.items.subList(start, start + count).clear();
        this.adapter.dispatchRemoved(start, count);

        if (removeAll) {
            this.loadingHeaderShown = false;
        }
    }

    /**
     * Добавляет {@link LoadMoreFooter} в конец списка, если там нет другого завершающего элемента
     */
    public final void addLoadMoreFooter() {
        // Appends the footer once. It is skipped when the last item is a load-more task or the
        // EmptyItem, and on an empty list.
        final AbstractListItem lastItem = this.getLastItem();
        if (lastItem == null) {
            return;
        }
        if (lastItem instanceof PrioritizedTask.SimpleTask || lastItem instanceof EmptyItem
                || lastItem instanceof LoadMoreFooter) {
            return;
        }

        final LoadMoreFooter item = new LoadMoreFooter();
        final int startIndex = items.size();
        items.add(item);
        adapter.dispatchInserted(startIndex, Collections.<AbstractListItem>singletonList(item));
    }

    /**
     * Does nothing when the id is known, the account is not ready or the news feed is off;
     * otherwise it requests a session and takes the id from its details. Errors are ignored, which
     * leaves the id null, so a later refresh or sync event tries again.
     */
    public final void fetchUserIdIfNeeded() {
        if (userId != null) {
            return;
        }
        if (!AppUtils2.isAccountReady() || !AppUtils2.shouldShowNewsFeed()) {
            return;
        }

        final FeedManager newsFeed = AppServices.getSessionRegistry().getFeedManager();
        newsFeed.accountManager.requestSession(new FeedTokenConsumer.SessionCallback() {

            @Override
            public void onSuccess(AdUnitInfo result) {
                setUserId(CommentListPresenter.this, result.details.id);
            }

            @Override
            public void onError(Exception cause) {
            }

        });

    }

    public final CommentManager dataSource;

    public final SyncStatusListener syncListener = new SyncStatusListener();

    /**
     * The displayed list; every change to it here is followed by a matching dispatch on adapter.
     */
    public final List<AbstractListItem> items = new ArrayList<>();
    public final ListUpdateBus adapter = new ListUpdateBus();
}
