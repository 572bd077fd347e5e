/*
 * Builds a share dialog that lists a QR code entry first, then every activity that answers an
 * ACTION_SEND text/plain intent carrying the URL. The constructor resolves these targets and fills
 * ShareAdapter, and onCreateContent places them in a ListView. A click posts ShareUrlEvent with
 * the body text when the item carries content, then dismisses the dialog and starts the item's
 * intent.
 */
package com.opera.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.EventBus;
import unnamed.GlyphDrawables;

public class ShareDialog extends AlertDialogBuilder implements AdapterView.OnItemClickListener,
        AlertDialogBuilder.DialogContentCallback {
    /**
     * Built in the constructor and given to the list in onCreateContent.
     */
    public final ShareAdapter adapter;
    /**
     * Pixel bounds for every row icon. They are only read in getView, after construction has
     * finished.
     */
    public final int iconWidth;
    public final int iconHeight;

    public static class ShareContent {
        /**
         * Holds the body passed to ShareDialog, not the URL; it becomes the ShareUrlEvent text.
         */
        public final String text;

        public ShareContent(final String text) {
            this.text = text;
        }
    }

    /**
     * Supplies a row's icon, its label and the intent started on click. content may be null, as it
     * is for the QR item.
     */
    public static abstract class ShareItem {
        public final ShareContent content;

        public ShareItem(final ShareContent content) {
            this.content = content;
        }

        public abstract Intent getIntent();

        public abstract Drawable getIcon(Context context);

        public abstract CharSequence getLabel(Context context);
    }

    public static class IntentItem extends ShareItem {
        public final Intent intent;
        public final int iconRes;
        public final int labelRes;

        public IntentItem(final Intent intent, final int iconRes, final int labelRes,
                final ShareContent content) {
            super(content);

            this.intent = intent;
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        @Override
        public Intent getIntent() {
            return intent;
        }

        @Override
        public Drawable getIcon(final Context context) {
            // iconRes here is a glyph string resource such as R.string.glyph_share_qr, not a
            // drawable id.
            return GlyphDrawables.loadDrawable(context, iconRes);
        }

        @Override
        public CharSequence getLabel(final Context context) {
            return context.getResources().getString(labelRes);
        }
    }

    public static class ActivityItem extends ShareItem {
        public final Intent intent;
        public final ResolveInfo resolveInfo;

        public ActivityItem(final Intent intent, final ResolveInfo resolveInfo,
                final ShareContent content) {
            super(content);

            // Copies the shared intent and pins the copy to one activity, so each row launches its
            // own target and the original is left unchanged.
            this.intent = new Intent(intent);
            this.intent.setClassName(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
            this.resolveInfo = resolveInfo;
        }

        @Override
        public Intent getIntent() {
            return intent;
        }

        @Override
        public Drawable getIcon(final Context context) {
            return resolveInfo.loadIcon(context.getPackageManager());
        }

        @Override
        public CharSequence getLabel(final Context context) {
            return resolveInfo.loadLabel(context.getPackageManager());
        }
    }

    /**
     * An inner class because getView uses the dialog's getContext and icon sizes.
     */
    public class ShareAdapter extends BaseAdapter {
        public final Context context;
        public List<ShareItem> items;

        public ShareAdapter(final Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(final int i) {
            // Rows are found through the tag set in getView, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(final int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup parent) {
            // Reuses a recycled row when the list passes one in.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.share_dialog_item, parent, false);
            }

            final ShareItem item = items.get(i);
            final Drawable icon = item.getIcon(getContext());
            final CharSequence label = item.getLabel(getContext());
            // onItemClick reads the item back from this tag.
            view.setTag(item);

            // Bounds are set before the drawable is placed on the text view.
            icon.setBounds(0, 0, iconWidth, iconHeight);
            final StylingTextView textView = (StylingTextView) view.findViewById(R.id.text_view);
            textView.setStartEndDrawables(icon, null, false);
            textView.setText(label);

            return view;
        }
    }

    public static class ShareUrlEvent {
        public final String url;

        public ShareUrlEvent(final String url) {
            this.url = url;
        }
    }

    public ShareDialog(final Context context, String source, String url, final String body) {
        super(context, R.style.OperaDialog_NoFooter);
        setTitle(R.string.share_dialog_title);

        setContentCallback(this);

        final PackageManager pm = context.getPackageManager();

        // The URL is both the intent data and EXTRA_TEXT, and source becomes the subject.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse(url));
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, source);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        final ShareContent content = new ShareContent(body);

        final List<ResolveInfo> activities =
            pm.queryIntentActivities(shareIntent, 0);
        // One extra slot for the QR item.
        final List<ShareItem> items = new ArrayList<ShareItem>(activities.size() + 1);
        for (final ResolveInfo activity : activities) {
            items.add(new ActivityItem(shareIntent, activity, content));
        }
        final Intent qrIntent = new Intent("com.opera.android.qr.show", Uri.parse(url));
        // Explicit class taken from AppServices, so this intent names its target activity
        // directly.
        qrIntent.setClass(getContext().getApplicationContext(), AppServices.qrActivityClass.get());
        // With null content, clicking this item posts no ShareUrlEvent.
        final ShareItem qrItem = new IntentItem(qrIntent, R.string.glyph_share_qr,
                R.string.generate_qr_code, null);
        // Index 0 puts the QR entry at the top of the list.
        items.add(0, qrItem);

        adapter = new ShareAdapter(context);
        adapter.items = items;

        final Resources res = context.getResources();
        iconWidth = res.getDimensionPixelSize(R.dimen.share_dialog_item_icon_width);
        iconHeight = res.getDimensionPixelSize(R.dimen.share_dialog_item_icon_height);
    }

    @Override
    public void onCreateContent(final AlertDialogBuilder alertDialogBuilder,
            final LayoutInflater inflater, final ViewGroup parent) {
        inflater.inflate(R.layout.share_dialog, parent);
        final ListView list = (ListView) parent.findViewById(R.id.share_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(
            final AdapterView<?> v, final View view, final int i, final long l) {
        // The row's tag holds the ShareItem that getView set.
        final ShareItem item = (ShareItem) view.getTag();
        final ShareContent content = item.content;
        if (content != null) {
            EventBus.post(new ShareUrlEvent(content.text));
        }

        // Dismisses the dialog before starting the chosen activity.
        dismiss();
        getContext().startActivity(item.getIntent());
    }
}
