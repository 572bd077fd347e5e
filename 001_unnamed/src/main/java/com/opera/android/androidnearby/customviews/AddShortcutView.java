/*
 * Inflates a two-button panel for accepting or declining a file-sharing shortcut. Both click
 * handlers cast the listener field to ShortcutViewListener and call acceptShortcut or
 * declineShortcut on its presenter's view model. Clicks do nothing until setListener has been
 * given such an object.
 */
package com.opera.android.androidnearby.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.opera.mini.nativc.R;

import unnamed.ShortcutViewListener;

public class AddShortcutView extends ConstraintLayout {

    public ShortcutListener listener;

    public AddShortcutView(Context context) {
        super(context);
        initViews();
    }

    public AddShortcutView(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AddShortcutView(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setListener(ShortcutListener listener) {
        this.listener = listener;
    }

    /**
     * Called from every constructor, so the buttons are wired before any caller can set a
     * listener; the listener is read only at click time.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.add_file_sharing_shortcut_view, this);

        View add = findViewById(R.id.add_shortcut_add),
             later = findViewById(R.id.add_shortcut_later);

        add.setOnClickListener(v -> {
            // A null listener makes the click a no-op, and a listener of any other type fails the
            // cast with ClassCastException.
            if (listener != null) {
                ((ShortcutViewListener) listener).presenter.viewModel.acceptShortcut();
            }
        });

        later.setOnClickListener(v -> {
            if (listener != null) {
                ((ShortcutViewListener) listener).presenter.viewModel.declineShortcut();
            }
        });
    }

    /**
     * Declares no methods; the view only stores the object and casts it.
     */
    public interface ShortcutListener {
    }
}
