/*
 * Image viewer page that loads one image into an AsyncImageView, showing a progress bar while it
 * loads and a tappable failure label on error. createView must run first: it finds the views,
 * makes the failure label retry through showImage, wraps the image in an ImageViewController and
 * starts the first load. showImage and showError switch the progress bar and label. release frees
 * the image and controller and nulls every view field, so none of the other methods may be called
 * after it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.custom_views.AsyncImageView;
import com.opera.mini.nativc.R;

public class NewsImagePage extends ImageViewerPage {

    public View progressBar;
    public View loadFailLabel;
    public ImageViewController imageController;
    public AsyncImageView image;

    public NewsImagePage(ImageViewerPage.Delegate nativeAdProvider, ImageViewerPage.Callback jsInjector,
            MediaEntry.ImageSpec imageSpec) {
        super(nativeAdProvider, jsInjector, imageSpec);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = super.createView(inflater, viewGroup);

        progressBar = view.findViewById(R.id.progress_bar);
        loadFailLabel = view.findViewById(R.id.load_fail_label);
        loadFailLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });

        image = (AsyncImageView) view.findViewById(com.leanplum.fcm.R.id.image);
        imageController = new ImageViewController(image);
        imageController.listener = new ImageViewController.Listener() {
        };
        // The first load starts only after every field is set, because showImage and the error
        // path both use them.
        showImage();

        return view;
    }

    @Override
    public void release() {
        image.reset();
        imageController.release();
        progressBar = null;
        loadFailLabel = null;
        imageController = null;
        image = null;
        active = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_feed_image_viewer_image_page;
    }

    @Override
    public void onUnload() {
        progressBar.setVisibility(View.GONE);
        imageController.refresh();
        super.onUnload();
    }

    public void showImage() {
        progressBar.setVisibility(View.VISIBLE);
        loadFailLabel.setVisibility(View.GONE);
        image.setLoadListener(new ImagePageLoadListener(this));
        image.setDrawableFactory(getDrawableFactory());
    }

    public void showError() {
        loadFailLabel.setVisibility(View.VISIBLE);
        // The label stays visible while onUnload hides the progress bar and refreshes the
        // controller.
        onUnload();
    }
}
