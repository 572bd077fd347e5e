/*
 * Dialog that offers to add a city's local news feed. It takes the city id, name and logo URL from
 * its arguments and shows the logo and two city-specific messages inside the generic dialog frame.
 * On confirm it adds the city as a news category and navigates to it. Starting the dialog also
 * records the city id in the feed manager's preferences as already prompted, so each time the
 * dialog starts it counts as a prompt for that city.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.startpage.events.NewsCategoryNavigationOperation;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import java.util.Collections;

public class CitySwitchDialog extends UiDialogFragment {
   public String cityId;
   public String cityName;
   public String logoUrl;

   /**
    * Stores the three values under the same keys that onCreate reads back; a null value is stored
    * as null and comes back as a null field.
    */
   public static CitySwitchDialog newInstance(String cityId, String cityName, String logoUrl) {
      Bundle arguments = new Bundle();
      arguments.putString("city_id", cityId);
      arguments.putString("city_name", cityName);
      arguments.putString("logo_url", logoUrl);
      CitySwitchDialog fragment = new CitySwitchDialog();
      fragment.setArguments(arguments);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Applies the no-footer dialog theme, since the inflated content carries its own ok and
      // cancel buttons.
      this.setStyle(1, R.style.OperaDialog_NoFooter);
      // Reads from the saved state when it holds the city id, otherwise from the arguments. Keys
      // missing from the chosen bundle leave the fields null.
      if (savedInstanceState == null || !savedInstanceState.containsKey("city_id")) {
         savedInstanceState = this.getArguments();
      }

      this.cityId = savedInstanceState.getString("city_id");
      this.cityName = savedInstanceState.getString("city_name");
      this.logoUrl = savedInstanceState.getString("logo_url");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The city layout goes into the content container of the shared dialog frame, and the
      // frame's title is hidden because the city name text takes its place.
      View dialogView = inflater.inflate(R.layout.opera_dialog, container, false);
      ViewGroup content = (ViewGroup) dialogView.findViewById(R.id.opera_dialog_content_container);
      inflater.inflate(R.layout.local_news_switch_city_dialog, content);
      dialogView.findViewById(R.id.opera_dialog_title).setVisibility(View.GONE);
      AsyncImageView imageView = (AsyncImageView) content.findViewById(com.leanplum.fcm.R.id.image);
      imageView.loadImage(this.logoUrl);
      imageView.setColorFilter(ContextCompat.getColor(content.getContext(), R.color.black_26));
      TextView textView = (TextView) content.findViewById(R.id.city_name);
      // Both strings are format resources that take the city name as their argument.
      textView.setText(content.getResources().getString(R.string.city_news_named, this.cityName));
      textView = (TextView) content.findViewById(com.leanplum.fcm.R.id.text);
      textView.setText(content.getResources().getString(R.string.city_news_more_msg, this.cityName));
      content.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Only a non-empty id and name create the tab. The feed manager then gets an empty
            // list and a one-element list holding the new tab, and an event asks for the news feed
            // to open on this city id.
            if (!TextUtils.isEmpty(CitySwitchDialog.this.cityId) && !TextUtils.isEmpty(CitySwitchDialog.this.cityName)) {
               NewsTab tab = new NewsTab(CitySwitchDialog.this.cityId, CitySwitchDialog.this.cityName, true, false);
               AppServices.getSessionRegistry().getFeedManager().updateCategories(
                       Collections.emptyList(), Collections.singletonList(tab)
               );
               EventBus.post(new NewsCategoryNavigationOperation(FeedMode.NewsFeed, CitySwitchDialog.this.cityId, true));
            }

            // Close runs after either branch, so tapping ok always dismisses the dialog, even when
            // no tab was added.
            CitySwitchDialog.this.close(false);
         }
      });
      content.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            CitySwitchDialog.this.close(false);
         }
      });
      return dialogView;
   }

   @Override
   public void onStart() {
      super.onStart();
      // Marks this city as prompted every time the dialog starts, so the located city's prompt is
      // not offered again. Without an id, nothing is marked.
      if (!TextUtils.isEmpty(this.cityId)) {
         FeedManager newsStore = AppServices.getSessionRegistry().getFeedManager();
         newsStore.prefs.addPromptedLocalNewsCities(Collections.singletonList(this.cityId));
      }

   }

}
