/*
 * Extends LinearLayoutManager with two additions. When the callback asks for it, it lays out at
 * least one screen height beyond the visible area. It also carries the pending scroll position
 * through saved instance state, so a restored list jumps to it. The state is wrapped in SavedState
 * around the parent's own state.
 */
package com.opera.android.startpage.layout.page_layout;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DeviceUtils;
import unnamed.ReflectionUtils;

public class NewsCategoryLinearLayoutManager extends LinearLayoutManager {

    public interface ExtraSpaceCallback {
        boolean shouldExtendLayout();
    }

    /**
     * While null, the layout never gets extra space.
     */
    public ExtraSpaceCallback listener;

    public NewsCategoryLinearLayoutManager(Context context) {
        super(context);
    }

    public NewsCategoryLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(ExtraSpaceCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getExtraLayoutSpace(RecyclerView.State state) {
        // The larger value wins. For example, a base of 0 and a screen height of 2000 gives 2000,
        // while a base above the screen height is kept as is.
        int extraSpace = super.getExtraLayoutSpace(state);
        if (listener != null && listener.shouldExtendLayout()) {
            return Math.max(extraSpace, DeviceUtils.getScreenHeight());
        }
        return extraSpace;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a SavedState is restored; any other Parcelable is ignored, and the parent's restore
        // is not called for it.
        if (state instanceof SavedState) {
            final SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.superState);

            // Restore the pending scroll position, if one was saved.
            if (ss.scrollPosition != RecyclerView.NO_POSITION) {
                scrollToPosition(ss.scrollPosition);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState();

        // The pending scroll position is private to LinearLayoutManager, so it is read by reflection.
        ss.scrollPosition = (Integer) ReflectionUtils.getField(this, "mPendingScrollPosition");

        // The parent state is nested inside this object, so the parent restores only the part it
        // wrote.
        ss.superState = superState;
        return ss;
    }

    public static class SavedState implements Parcelable {
        @SuppressWarnings("hiding")
        public static final Creator<SavedState> CREATOR = new Creator() {
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public int scrollPosition;
        public Parcelable superState;

        public SavedState() {
        }

        /**
         * Fields must be read in the order writeToParcel writes them: the int first, then the
         * nested parcelable.
         */
        public SavedState(Parcel source) {
            scrollPosition = source.readInt();
            // The parent state is loaded with the class loader of RecyclerView.LayoutManager.
            superState = source.readParcelable((RecyclerView.LayoutManager.class).getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.scrollPosition);
            dest.writeParcelable(superState, 0);
        }
    }
}
