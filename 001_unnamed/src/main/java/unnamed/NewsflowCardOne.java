package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Newsflow card with one image: the image beside the title and body, or above them when
 * imageLayout is IMAGE_TOP.
 */
public class NewsflowCardOne implements NewsflowCardRenderer {
    public static final int IMAGE_SIDE = 0;
    public static final int IMAGE_TOP = 1;

    public final Context context;
    public int imageLayout;
    public ImageView imageView;
    public TextView titleView;
    public TextView bodyView;

    public NewsflowCardOne(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context, int themeMode) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(imageLayout == IMAGE_TOP ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(imageView, imageLayout == IMAGE_TOP
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = NewsflowCardThree.createText(context, themeMode);
        bodyView = NewsflowCardThree.createText(context, themeMode);
        texts.addView(titleView);
        texts.addView(bodyView);
        card.addView(texts, imageLayout == IMAGE_TOP
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
        return card;
    }

    @Override
    public void bind(AdxNativeAd ad) {
        titleView.setText(ad.title);
        bodyView.setText(ad.body);
        imageView.setImageBitmap(null);
        // For newsflow cards, as for image creatives, the headline carries the image URL.
        NewsflowCardThree.loadImage(imageView, ad.headline);
    }
}
