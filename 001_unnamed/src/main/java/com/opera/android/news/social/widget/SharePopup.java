/*
 * Popup that shows share items in a four-column grid together with a cancel control. buildDialog
 * returns a sheet holder for the dialog_share layout, and its attach callback fills the grid;
 * choosing an item calls the given listener and then dismisses the popup.
 */
package com.opera.android.news.social.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.List;

import unnamed.ShareAdapter;
import unnamed.ShareItem;
import unnamed.SheetPopup;
import unnamed.SlideInPopup;

public class SharePopup extends SheetPopup {
    public RecyclerView shareList;

    public SharePopup(final Context context) {
        super(context);
    }

    public SharePopup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePopup(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public static SlideInPopup.SheetHolder buildDialog(final List<ShareItem> items,
            final ItemSelectedListener listener) {
        return new SlideInPopup.SheetHolder(R.layout.dialog_share, new SlideInPopup.SheetHolder.SheetListener() {
            @Override
            public void onSheetAttached(final SlideInPopup sheet) {
                // The sheet built from dialog_share is cast to SharePopup, so that layout must
                // inflate this class or the cast throws ClassCastException.
                setItemsWithListener((SharePopup) sheet, items, listener);
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * Relies on shareList, which is null until onFinishInflate assigns it. The selection callback
     * runs the caller's listener before dismiss().
     */
    public final void setItems(final List<ShareItem> items, final ItemSelectedListener listener) {
        ShareAdapter adapter = new ShareAdapter(items);
        adapter.listener = item -> {
            listener.onItemSelected(item);
            dismiss();
        };
        shareList.setAdapter(adapter);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        shareList = findViewById(R.id.container_share);
        // The list and its grid layout manager are set up only here, which is why setItems has to
        // come after inflation.
        shareList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
    }

    public static void setItemsWithListener(final SharePopup popup, final List<ShareItem> items,
            final ItemSelectedListener listener) {
        popup.setItems(items, listener);
    }

    public interface ItemSelectedListener {
        void onItemSelected(ShareItem item);
    }
}
