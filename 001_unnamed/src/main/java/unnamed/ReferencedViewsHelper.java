/*
 * A view that records the ids of other views in a ConstraintLayout, given as a comma-separated
 * list of names, and passes the matching layout widgets to a helper widget. Names come from the
 * referenced-ids attribute through init, addIdsFromString and findAndAddId. Every resolved id is
 * appended to the ids array by setTag, which this class overrides for that purpose.
 * updateHelperWidget later turns the stored ids into widgets. The view draws nothing and, unless
 * useViewMeasure is set, measures to zero size.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Base view for helpers that act on other views of a {@link ConstraintLayout}, referenced by id.
 */
public abstract class ReferencedViewsHelper extends View {

    /**
     * Ids of the referenced views.
     */
    public int[] ids = new int[32];

    /**
     * Number of valid entries at the front of ids; slots past it are unused.
     */
    public int idCount;

    /**
     * If true the view is measured normally, otherwise it takes no space.
     */
    public boolean useViewMeasure = false;
    /**
     * Kept so findAndAddId can resolve names; while it is null, no name is added.
     */
    public Context context;
    public ReferencingWidget helperWidget;
    /**
     * The raw attribute text, kept so updateHelperWidget can parse it again in edit mode.
     */
    public String referencedIds;

    public ReferencedViewsHelper(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public ReferencedViewsHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ReferencedViewsHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    public void updatePreLayout(ConstraintLayout container) {
    }

    public void updatePreLayout() {
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            final int N = array.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = array.getIndex(i);
                // Only the referenced-ids attribute is read, and its names are resolved at once.
                if (attr == R.styleable.ConstraintLayout_Layout_constraint_referenced_ids) {
                    referencedIds = array.getString(attr);
                    addIdsFromString(referencedIds);
                }
            }
        }
    }

    /**
     * Resolves the id with the given name and adds it to the referenced ids.
     *
     * @param name The name of the id
     */
    public final void findAndAddId(String name) {
        if (name == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // Surrounding spaces are removed, so "a, b" resolves "b" as well.
        name = name.trim();
        int id = 0;
        // Check if int field
        try {
            // Reflection failures are swallowed and leave id at 0, so the next lookup is tried.
            Class res = R.id.class;
            Field field = res.getField(name);
            id = field.getInt(null);
        } catch (Exception e) {
        }
        if (id == 0) {
            // Check for resource id
            Context context = this.context;
            id = context.getResources().getIdentifier(name, "", context.getPackageName());
        }
        // The parent lookup runs only in edit mode and only when nothing else found the name; a
        // non-Integer result is ignored.
        if (id == 0 && isInEditMode() && getParent() instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout) getParent();
            Object value = constraintLayout.a(0, name);
            if (value != null && value instanceof Integer) {
                id = ((Integer) value).intValue();
            }
        }
        if (id != 0) {
            // setTag is overridden to append the id, so this adds it to ids; names that resolve to
            // no id are skipped.
            setTag(id, null);
        } else {
            String msg = "Could not find id of \"" + name + "\"";
        }
    }

    public void setIds(int[] ids) {
        // Resetting idCount first replaces the whole list instead of appending to it.
        idCount = 0;
        for (int id : ids) {
            setTag(id, null);
        }
    }

    /**
     * Attaches the helper widget to this view's constraint layout params.
     */
    public void updateLayoutParams() {
        if (helperWidget == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only ConstraintLayout params receive the widget; any other params type is left
        // unchanged.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            constraintLayoutParams.k0 = helperWidget;
        }
    }

    public void updateHelperWidget(ConstraintLayout container) {
        if (isInEditMode()) {
            addIdsFromString(referencedIds);
        }
        if (helperWidget == null) {
            return;
        }
        // Rebuilt on each call: the count is reset, and every id whose view is found is appended
        // in ids order. Ids for which container.b yields null are skipped.
        helperWidget.count = 0;
        for (int i = 0; i < idCount; i++) {
            int id = ids[i];
            View view = container.b(id);
            if (view != null) {
                LayoutWidget widget = container.a(view);
                ReferencingWidget helperWidget1 = helperWidget;
                LayoutWidget w = widget;
                int needed = helperWidget1.count + 1;
                LayoutWidget[] elements = helperWidget1.widgets;
                // The widget array doubles when full; for example, 4 slots grow to 8 when a fifth
                // widget arrives.
                if (needed > elements.length) {
                    helperWidget1.widgets = Arrays.copyOf(elements, elements.length * 2);
                }
                LayoutWidget[] grown = helperWidget1.widgets;
                int count = helperWidget1.count;
                grown[count] = w;
                helperWidget1.count = count + 1;
            }
        }
    }

    /**
     * A helper method to use to parse strings given as "id1" or "id1,id2,id3"
     *
     * @param idList the String of ids to parse e.g. "id1" of "id1,id2,id3"
     */
    public final void addIdsFromString(String idList) {
        if (idList == null) {
            return;
        }
        int currentIndex = 0;
        while (true) {
            // Splits on commas: "a,b,c" resolves "a" and "b" inside the loop, and the part after
            // the last comma, "c", ends it.
            int index = idList.indexOf(',', currentIndex);
            if (index == -1) {
                findAndAddId(idList.substring(currentIndex));
                break;
            }
            findAndAddId(idList.substring(currentIndex, index));
            currentIndex = index + 1;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useViewMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    public void setTag(int key, Object value) {
        int needed = idCount + 1;
        // ids starts with 32 slots and doubles when full, so adding a 33rd id copies the array
        // into 64 slots.
        if (needed > ids.length) {
            ids = Arrays.copyOf(ids, ids.length * 2);
        }
        ids[idCount] = key;
        idCount = needed;
    }
}
