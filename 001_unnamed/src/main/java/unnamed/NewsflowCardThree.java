package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Newsflow card with three images in a row under the title.
 */
public class NewsflowCardThree implements NewsflowCardRenderer {
    public final Context context;
    public TextView titleView;
    public final ImageView[] imageViews = new ImageView[3];

    public NewsflowCardThree(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context, int themeMode) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        titleView = createText(context, themeMode);
        card.addView(titleView);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(context);
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(imageViews[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        card.addView(row);
        return card;
    }

    @Override
    public void bind(AdxNativeAd ad) {
        titleView.setText(ad.title);
        String[] urls = {ad.image2, ad.image3, ad.image4};
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageBitmap(null);
            loadImage(imageViews[i], urls[i]);
        }
    }

    /** 0 is the light theme, 1 the dark one. */
    public static TextView createText(Context context, int themeMode) {
        TextView text = new TextView(context);
        text.setTextColor(themeMode == 1 ? Color.WHITE : Color.BLACK);
        return text;
    }

    public static void loadImage(final ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PictureRequester.getInstance().requestPicture(url, new PictureCallback() {
            @Override
            public void onPictureLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onPictureFailed(String url) {
            }
        });
    }
}
