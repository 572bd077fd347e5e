package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class TypedItemAdapterTest {

    static class NameHolder extends ItemViewHolder<FlaggedValue<?>> {
        NameHolder(View view) {
            super(view);
        }

        @Override
        public void bind(FlaggedValue<?> item, boolean changed) {
            ((TextView) itemView).setText(item.name);
        }
    }

    final List<FlaggedValue<?>> items = new ArrayList<>();
    final List<Object> clicks = new ArrayList<>();
    TypedItemAdapter<FlaggedValue<?>> adapter;
    RecyclerView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        items.add(new FlaggedValue<>(7, "first", null));
        items.add(new FlaggedValue<>(7, "second", null));
        adapter = new TypedItemAdapter<>(items);
        adapter.register(7, (inflater, parent) -> new NameHolder(new TextView(parent.getContext())));
        adapter.itemClickListener = (holder, view, item, tag) -> {
            clicks.add(item);
            clicks.add(tag);
        };
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    @Test
    public void clickOnRowReportsItsItemAsHolderClick() {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("second", ((TextView) row.itemView).getText().toString());

        row.itemView.performClick();

        assertEquals(2, clicks.size());
        assertSame(items.get(1), clicks.get(0));
        assertEquals("holder", clicks.get(1));
    }

    @Test
    public void clickOnRecycledRowIsDropped() {
        NameHolder row = (NameHolder) list.findViewHolderForAdapterPosition(0);
        items.remove(0);
        adapter.notifyItemRemoved(0);
        list.setAdapter(null);

        row.itemView.performClick();

        assertNull(row.getItem());
        assertEquals(0, clicks.size());
    }
}
