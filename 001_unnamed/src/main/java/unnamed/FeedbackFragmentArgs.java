package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page listing an article's feedback reasons as check boxes; submitting reports the checked
 * ones to the listener and closes the page. type is the title text of the option picked.
 */
public class FeedbackFragmentArgs extends Fragment {
    public List<FeedbackEntry> entries;
    public ItemsListenerAdapter listener;
    public int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        final List<CheckBox> boxes = new ArrayList<>();
        if (entries != null) {
            for (FeedbackEntry entry : entries) {
                CheckBox box = new CheckBox(inflater.getContext());
                box.setText(entry.title != null ? entry.title : entry.content);
                column.addView(box);
                boxes.add(box);
            }
        }
        Button submit = new Button(inflater.getContext());
        submit.setText(R.string.ok_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<FeedbackEntry> checked = new ArrayList<>();
                for (int i = 0; i < boxes.size(); i++) {
                    if (boxes.get(i).isChecked()) {
                        checked.add(entries.get(i));
                    }
                }
                if (listener != null) {
                    listener.onItemsUpdated(checked);
                }
                if (isAdded()) {
                    getParentFragmentManager().popBackStack();
                }
            }
        });
        column.addView(submit);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(column);
        return scroll;
    }
}
