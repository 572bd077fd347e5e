package unnamed;

import android.view.View;
import android.widget.TextView;

import com.opera.mini.nativc.R;

/**
 * The title row of a clip detail page: the post's title.
 */
public class TitleHolder extends BaseClipHolder<Post> {
    public static final ItemViewHolder.ViewHolderFactory<TitleHolder> FACTORY =
            (inflater, parent) -> new TitleHolder(inflater.inflate(R.layout.clip_holder_title, parent, false));

    public final TextView title;

    public TitleHolder(View view) {
        super(view, 0, 0);
        this.title = view.findViewById(R.id.title);
    }

    @Override
    public void bind(FlaggedValue<Post> item, boolean refresh) {
        super.bind(item, refresh);
        title.setText(item.getValue().title);
    }
}
