package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.bar.EditCommentLayout;
import com.opera.mini.nativc.R;

/**
 * The page of all the comments of an article (ShowAllCommentsOperation): the comment list of a
 * CommentListPresenter over the news session's comment manager, with the editor that posts to it.
 */
public class CommentsFragment extends ContainerDialogFragment {
    public final CommentQuery query;
    public CommentListPresenter presenter;

    public CommentsFragment(CommentQuery query) {
        super(R.string.comments_view_all);
        this.query = query;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.comments_page, containerView);
        presenter = new CommentListPresenter(AppServices.getSessionRegistry().getFeedManager().actionHandler);
        presenter.query = query;
        EditCommentLayout editLayout = root.findViewById(R.id.edit_comment_layout);
        editLayout.setCurrentComment(query);
        presenter.editLayout = editLayout;
        presenter.editCallback = new EditCommentObserver(presenter);
        editLayout.addObserver(presenter.editCallback);

        RecyclerView list = root.findViewById(R.id.comment_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new CarouselAdapter(presenter, presenter.getLeftAdapter(),
                new HolderBindingContext(new ItemCallbacks(), null, presenter)));
        list.addOnScrollListener(presenter.scrollListener);
        presenter.onAttach();
        presenter.onStart();
        presenter.refresh(null);
        return root;
    }

    @Override
    public void onDestroyView() {
        presenter.onStop();
        presenter.onDetach();
        presenter.destroy();
        super.onDestroyView();
    }
}
