package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ItemHolderTest {

    public static ItemHolder bindRow(FlaggedValue<List<FlaggedValue>> row) {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.clip_holder_detail_tags, new FrameLayout(context), false);
        ItemHolder holder = new ItemHolder(view);
        holder.item = row;
        holder.bind(row, false);
        return holder;
    }

    /** The tags row of a clip shows its tags in a list of their own. */
    @Test
    public void showsTheRowsTagsAndKeepsThemOnRebind() {
        List<FlaggedValue> tags = new ArrayList<>(Arrays.asList(
                new FlaggedValue<>(12298, "t1", "cats"), new FlaggedValue<>(12298, "t2", "dogs")));
        FlaggedValue<List<FlaggedValue>> row = new FlaggedValue<>(12297, "tags", tags);
        ItemHolder holder = bindRow(row);
        TypedItemAdapter<FlaggedValue> adapter = holder.adapter;
        assertEquals(2, adapter.getItemCount());
        assertSame(holder.adapter, holder.recyclerView.getAdapter());

        // a rebind of the same row keeps its list; a new row gets a new one
        holder.bind(row, true);
        assertSame(adapter, holder.adapter);
        FlaggedValue<List<FlaggedValue>> other = new FlaggedValue<>(12297, "tags2",
                new ArrayList<>(Arrays.<FlaggedValue>asList(new FlaggedValue<>(12298, "t3", "birds"))));
        holder.item = other;
        holder.bind(other, false);
        assertEquals(1, holder.adapter.getItemCount());
    }

    /** Only a tag's own click ("holder") reaches the row's listener, with the tag on the view. */
    @Test
    public void forwardsOnlyTagClicksWithTheTagOnTheView() {
        FlaggedValue<List<FlaggedValue>> row = new FlaggedValue<>(12297, "tags",
                new ArrayList<>(Arrays.<FlaggedValue>asList(new FlaggedValue<>(12298, "t1", "cats"))));
        ItemHolder holder = bindRow(row);
        final List<String> clicks = new ArrayList<>();
        holder.setClickListener((h, v, item, tag) -> clicks.add(tag + ":" + item.name));

        Context context = RuntimeEnvironment.getApplication();
        View tagView = new View(context);
        FlaggedValue<String> tag = new FlaggedValue<>(12298, "t1", "cats");
        holder.clickListener.onClick((ItemViewHolder) holder, tagView, tag, "long_press");
        assertEquals(0, clicks.size());
        assertNull(tagView.getTag());

        holder.clickListener.onClick((ItemViewHolder) holder, tagView, tag, "holder");
        assertEquals(Arrays.asList("holder:tags"), clicks);
        assertSame(tag, tagView.getTag());
    }
}
