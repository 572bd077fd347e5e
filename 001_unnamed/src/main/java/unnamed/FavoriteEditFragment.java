/*
 * Dialog for editing a favorite's title and URL; the favorite is looked up from the "favorite-id"
 * argument in onCreate. onCreateView must run after that, since it fills the fields from the
 * favorite and sets urlModel, which isUrlEditable and saving read. Each text change runs
 * updateDoneButton, and the done action calls saveFavorite and closes only when it succeeds. The
 * URL field is locked for saved pages and for opera: URLs unless ServerPresets is enabled, and
 * opera: URLs are shown trimmed.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.opera.android.favorites.FavoriteManager;
import com.opera.android.utilities.GURL;
import com.opera.mini.nativc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteEditFragment extends ContainerDialogFragment implements TaskFragment {
   public static final Pattern OPERA_URL_PATTERN = Pattern.compile("(opera:/*[^/]+)/?");
   public final TextWatcher editFieldListener = new FavoriteEditFragment.TextChangeListener();
   public final FavoriteManager favoriteManager;
   public EditText titleEdit;
   public EditText urlEdit;
   public NativeFavoriteItem favorite;
   public BookmarkUrl urlModel;

   public FavoriteEditFragment() {
      super(R.string.favorites_edit_fragment_title_edit_favorite);
      this.favoriteManager = AppServices.getFavoriteManager();
      ActionBarController actionBar = this.dialogView;
      actionBar.iconRes = 0;
      actionBar.showClose = true;
      // The dialog closes only when saveFavorite returns true, so invalid input leaves it open.
      actionBar.withAction(R.string.glyph_actionbar_done, new BaseClickListener(300) {
         @Override
         public void handleClick(View view) {
            if(FavoriteEditFragment.saveFavorite(FavoriteEditFragment.this)) {
               FavoriteEditFragment.this.close();
            }

         }
      });
   }

   public final boolean isUrlEditable() {
      boolean editable;
      // Saved pages are never editable; other favorites are editable unless their URL has the
      // opera scheme while ServerPresets is disabled.
      if(!(this.favorite instanceof SavedPageItem) && (!"opera".equals(UrlUtils.getScheme(this.urlModel.spec)) || ServerPresets.isEnabled())) {
         editable = true;
      } else {
         editable = false;
      }

      return editable;
   }

   /**
    * Empty text is invalid. When the URL cannot be edited, any non-empty text passes because the
    * URL is not saved then.
    */
   public final boolean isInputValid() {
      String url = this.urlEdit.getText().toString();
      boolean valid;
      if(TextUtils.isEmpty(url)) {
         valid = false;
      } else {
         check: {
            // an editable url without a scheme is retried as http
            if(this.isUrlEditable() && !(new GURL(url)).isValid()) {
               if(!TextUtils.isEmpty(UrlUtils.getScheme(url)) || !(new GURL("http://" + url)).isValid()) {
                  valid = false;
                  break check;
               }
            }

            valid = true;
         }
      }

      return valid;
   }

   public static void updateDoneButton(FavoriteEditFragment fragment) {
      fragment.dialogView.getButtonView().setEnabled(fragment.isInputValid());
   }

   public static boolean saveFavorite(FavoriteEditFragment fragment) {
      boolean saved;
      if(fragment.isInputValid()) {
         String title = fragment.titleEdit.getText().toString();
         // The title is written back only when it differs from the value the field was filled
         // from.
         if(!TextUtils.equals(title, fragment.favorite.getIconUrl())) {
            fragment.favorite.favorite.setTitle(title);
         }

         if(fragment.isUrlEditable()) {
            // The typed text is resolved against urlModel and written back only when the resulting
            // spec differs from the stored one.
            GURL url = AppUtils2.resolveInput(fragment.urlEdit.getText().toString(), fragment.urlModel);
            if(!TextUtils.equals(url.toString(), fragment.favorite.getSearchText())) {
               fragment.favorite.favorite.setUrl(url);
            }
         }

         saved = true;
      } else {
         saved = false;
      }

      return saved;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // 0 means the argument is absent and favorite stays unset; onCreateView reads favorite
      // without a check, so callers are expected to pass an id.
      long favoriteId = this.getArguments().getLong("favorite-id", 0L);
      if(favoriteId != 0L) {
         this.favorite = (NativeFavoriteItem) this.favoriteManager.findById(favoriteId);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      inflater.inflate(R.layout.favorite_edit, this.containerView);
      this.titleEdit = (EditText)this.containerView.findViewById(R.id.favorite_title);
      this.titleEdit.setText(this.favorite.getIconUrl());
      this.titleEdit.addTextChangedListener(this.editFieldListener);
      this.titleEdit.setHint(R.string.favorites_title_hint);
      // A valid URL goes through matchSearchEngine; anything else is kept as raw text in a
      // BookmarkUrl.
      GURL gurl = new GURL(this.favorite.getSearchText());
      if(gurl.isValid()) {
         this.urlModel = AppUtils2.matchSearchEngine(gurl);
      } else {
         this.urlModel = new BookmarkUrl(this.favorite.getSearchText());
      }

      this.urlEdit = (EditText)this.containerView.findViewById(R.id.favorite_url);
      String url = this.urlModel.spec;
      String displayed = url;
      // internal opera: urls are shown without their path
      if("opera".equals(UrlUtils.getScheme(url))) {
         displayed = url;
         // Trimming applies only with ServerPresets disabled; otherwise the full opera: URL is
         // shown and stays editable.
         if(!ServerPresets.isEnabled()) {
            Matcher matcher = OPERA_URL_PATTERN.matcher(url);
            displayed = url;
            if(matcher.find()) {
               displayed = matcher.group(1);
            }
         }
      }

      this.urlEdit.setText(displayed);
      this.urlEdit.setEnabled(this.isUrlEditable());
      this.urlEdit.addTextChangedListener(this.editFieldListener);
      this.urlEdit.setHint(R.string.favorites_url_hint);
      if(this.favorite instanceof SavedPageItem) {
         this.setTitle(R.string.favorites_edit_fragment_title_edit_saved_page);
      }

      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Sets the initial button state, because the watcher only fires on later edits.
      this.dialogView.getButtonView().setEnabled(this.isInputValid());
   }

   /**
    * Only afterTextChanged acts: it rechecks the input after every edit to either field.
    */
   public class TextChangeListener implements TextWatcher {
      public TextChangeListener() {
      }

      @Override
      public void afterTextChanged(Editable s) {
         FavoriteEditFragment.updateDoneButton(FavoriteEditFragment.this);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
   }
}
