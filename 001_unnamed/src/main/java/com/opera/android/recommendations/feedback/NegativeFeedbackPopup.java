/*
 * Shows a bottom sheet that lists negative-feedback options, one row per FeedbackItem, with an
 * icon, a title and a description taken from resource ids. createPopup returns a SheetHolder whose
 * attach callback fills itemContainer, and each row's click goes to a FeedbackItemClickListener
 * built from the popup and its item. setEnabled passes the enabled state on to every row.
 */
package com.opera.android.recommendations.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import java.util.List;

import unnamed.FeedbackItemClickListener;
import unnamed.SheetPopup;
import unnamed.SlideInPopup;

public class NegativeFeedbackPopup extends SheetPopup {
    public ViewGroup itemContainer;

    /**
     * Holds the three resource ids a row needs; the class is abstract and declares no abstract
     * methods.
     */
    public abstract static class FeedbackItem {
        public final int iconRes;
        public final int titleRes;
        public final int descriptionRes;

        public FeedbackItem(int iconRes, int titleRes, int descriptionRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
        }

        /**
         * populateItems reads the title through this method, while icon and description come
         * straight from the fields.
         */
        public int getTitle() {
            return titleRes;
        }
    }

    public static SlideInPopup.SheetHolder createPopup(List<FeedbackItem> items) {
        return new SlideInPopup.SheetHolder(R.layout.news_neg_feedback_popup,
                new SlideInPopup.SheetHolder.SheetListener() {
            @Override
            public void onDismissed() {}

            @Override
            public void onSheetAttached(SlideInPopup popup) {
                // Rows are added only once the sheet is attached, so itemContainer has already
                // been found by onFinishInflate.
                populateItems((NegativeFeedbackPopup) popup, items);
            }
        });
    }

    public NegativeFeedbackPopup(Context context) {
        super(context);
    }

    public NegativeFeedbackPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NegativeFeedbackPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        itemContainer = findViewById(R.id.item_container);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // itemContainer is assigned only in onFinishInflate, so this loop relies on inflation
        // having finished; each row gets the same state as the popup.
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++)
            itemContainer.getChildAt(i).setEnabled(enabled);
    }

    /**
     * Inflates one row per item without attaching it, fills it, and appends it, so rows appear in
     * list order; an empty list adds nothing.
     */
    public static void populateItems(NegativeFeedbackPopup negFBPopup, List<FeedbackItem> items) {
        LayoutInflater inflater = LayoutInflater.from(negFBPopup.getContext());
        for (FeedbackItem f : items) {
            View v = inflater.inflate(R.layout.news_neg_feedback_item, negFBPopup.itemContainer,
                    false);

            StylingImageView imageView = v.findViewById(R.id.image);
            imageView.setImageResource(f.iconRes);
            TextView textView = v.findViewById(R.id.title);
            textView.setText(f.getTitle());
            textView = v.findViewById(R.id.description);
            textView.setText(f.descriptionRes);

            // Each row gets its own listener holding both the popup and the item it was built
            // from.
            v.setOnClickListener(new FeedbackItemClickListener(negFBPopup, f));

            negFBPopup.itemContainer.addView(v);
        }
    }
}
