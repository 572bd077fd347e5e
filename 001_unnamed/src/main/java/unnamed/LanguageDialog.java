/*
 * Shows a dialog that lists the selectable languages as radio buttons and applies the one the user
 * taps. The dialog registers itself as its own content callback, so onCreateContent inflates the
 * list, attaches a LanguageAdapter and adds a cancel button. LanguageAdapter builds and binds the
 * rows. Its onCheckedChanged sets the language, records the choice and dismisses the outer dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.opera.android.custom_views.RadioButton;
import com.opera.android.loc.Localize;
import com.opera.mini.nativc.R;

public class LanguageDialog extends AlertDialogBuilder implements AlertDialogBuilder.DialogContentCallback
{

    /** Lists the available languages as radio buttons. */
    public class LanguageAdapter extends RadioListAdapter implements RadioButton.OnCheckedChangeListener
    {

        public LanguageAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View newView(int position, final RadioListAdapter.ListItem listItem, ViewGroup parent)
        {
            // Separator rows and language rows use different layouts. Only language rows get the
            // divider tags, so separators are drawn without dividers around them.
            int layout = listItem.isSeparator() ? R.layout.language_separator : R.layout.language_item;
            View view = BuilderUtil.inflateLayout(parent, layout, parent, false);
            if (!listItem.isSeparator())
            {
                view.setTag(R.id.viewgroup_divider_before, true);
                view.setTag(R.id.viewgroup_divider_after, true);
            }
            return view;
        }

        @Override
        public void bindView(int position, RadioListAdapter.ListItem listItem, View view)
        {
            // Separator rows are left as inflated; only language rows are cast to RadioButton,
            // because their layout is used as the button itself.
            if (!listItem.isSeparator())
            {
                RadioButton radioButton = (RadioButton) view;
                radioButton.setText(listItem.sortKey);
                // The listener is detached before setChecked. Otherwise checking the current
                // language while binding would fire onCheckedChanged, which would reapply that
                // language and close the dialog.
                radioButton.setOnCheckedChangeListener(null);
                boolean checked = position == currentIndex;
                radioButton.setClickable(true);
                radioButton.setChecked(checked);
                // The already selected row stays checked and cannot be clicked, so tapping it
                // cannot uncheck it. Every other row is made clickable again, because rows are
                // recycled.
                if (checked)
                {
                    radioButton.setClickable(false);
                }
                radioButton.setOnCheckedChangeListener(this);
                // The ListItem stored as the tag is how onCheckedChanged finds the language code
                // of the button that was tapped.
                radioButton.setTag(listItem);
            }
        }

        @Override
        public void onCheckedChanged(RadioButton compoundButton)
        {
            // Unchecking fires this callback too; only a button turning checked applies a
            // language.
            if (compoundButton.isChecked()) {
                final RadioListAdapter.ListItem l = (RadioListAdapter.ListItem) compoundButton.getTag();
                Localize.setLanguage(l.code);
                AppUtils.saveLanguageChoice(AnalyticsEvent.COMPLETED);
                LanguageDialog.this.dismiss();
            }
        }


    }

    public LanguageDialog(Context mContet) {
        super(mContet);
        setTitle(R.string.settings_language);
        setContentCallback(this);
    }

    @Override
    public void onCreateContent(AlertDialogBuilder alertDialogBuilder, LayoutInflater layoutInflater, ViewGroup viewGroup)
    {
        View content = layoutInflater.inflate(R.layout.language_dialog_content, viewGroup);
        RadioListAdapter adapter = new LanguageAdapter(getContext());
        ListView listView = (ListView) content.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        // Scrolls the list so that the current language row is visible when the dialog opens.
        listView.setSelection(adapter.currentIndex);
        // Cancel only dismisses the dialog. The language changes only through a row tap in
        // onCheckedChanged.
        addButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LanguageDialog.this.dismiss();
            }
        });
    }
}
