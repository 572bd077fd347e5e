/*
 * Hosts the history adapter view and saves the adapter's state along with the view hierarchy. On
 * save, the superclass state and the adapter state are packed into one Bundle, and on restore they
 * are unpacked again. The adapter must be set before either call, since both use it without a null
 * check.
 */
package com.opera.android.history;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.opera.mini.nativc.R;

import unnamed.HistoryAdapter;

public class HistoryView extends FrameLayout {
    public HistoryAdapter adapter;
    public HistoryAdapterView adapterView;

    public HistoryView(Context context) {
        super(context);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HistoryAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    public HistoryAdapterView getAdapterView() {
        return adapterView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The adapter view is found by id anywhere below this view once inflation ends, and is
        // null if the layout lacks that id.
        this.adapterView = (HistoryAdapterView) findViewById(R.id.history_adapter_view);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes to the superclass unchanged, and the adapter is not
        // restored. The keys read here must match those written in onSaveInstanceState.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            adapter.restoreState(bundle.getParcelable("adapter_state"));
            state = bundle.getParcelable("instance_state");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("instance_state", parcelable);
        bundle.putParcelable("adapter_state", adapter.saveState());
        return bundle;
    }
}
