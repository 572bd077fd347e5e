/*
 * Builds one slider card: a frame that centers an elevated, colored RelativeLayout holding a
 * FIT_XY image and, once requested, an age label drawn over that image. The constructor fixes the
 * view tree and the sizes. setImage and setAgeRestrictions run on each bind. They may run again
 * when the card is reused for another banner, and each call replaces what the previous call set.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.my.target.common.models.ImageData;

/**
 * Custom view, which represent a card in the slider.
 */
@SuppressLint("ViewConstructor")
public final class SliderCardView extends FrameLayout {
    @NonNull
    private final RelativeLayout container;
    @NonNull
    private final PlaceholderImageView imageView;
    private final int landscapePadding;
    private final int portraitPadding;
    /**
     * Turns dip values into pixels for the paddings, margins and elevation below.
     */
    private final DensityConverter converter;
    /**
     * Null until the first setAgeRestrictions call, then kept and updated in place.
     */
    private AgeRestrictionTextView ageView;

    public SliderCardView(@NonNull Context context, int backgroundColor) {
        super(context);
        converter = DensityConverter.from(context);

        container = new RelativeLayout(context);
        imageView = new PlaceholderImageView(getContext());

        // Full width and content height, centered both ways inside the container.
        final RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(parentParams);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        landscapePadding = converter.dipToPx(8);
        portraitPadding = converter.dipToPx(8);

        // The container wraps its content and sits in the middle of the card's frame.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(container, layoutParams);
        container.addView(imageView);
        container.setBackgroundColor(backgroundColor);
        // Children may draw into the padding that setImage applies, so content such as the
        // container's shadow is not cut off at the padding edge.
        setClipToPadding(false);

        // setElevation exists only from API 21, so older devices get a flat card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            container.setElevation(converter.dipToPx(4));
        }
    }

    @NonNull
    public PlaceholderImageView getImageView() {
        return imageView;
    }

    /**
     * Creates the age label on first use and reuses it afterwards, so repeated binds of a recycled
     * card only replace the text; empty text hides the label.
     */
    public void setAgeRestrictions(@NonNull String ageRestrictions) {
        if (ageView == null) {
            ageView = new AgeRestrictionTextView(getContext());
            ageView.setBorder(1, 0xFF888888);
            ageView.setPadding(converter.dipToPx(2), 0, 0, 0);
            final RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = converter.dipToPx(8);
            int vMargin = converter.dipToPx(20);
            layoutParams.setMargins(margin, vMargin, margin, vMargin);
            ageView.setLayoutParams(layoutParams);
            ageView.setTextColor(0xFFEEEEEE);
            ageView.setRoundedBorder(1, 0xFFEEEEEE, converter.dipToPx(3));
            ageView.setBackgroundColor(0x66000000);
            // Added after the image, so it is drawn on top of it; with no position rules it sits
            // at the container's top-left, inset by the margins.
            container.addView(ageView);
        }
        ageView.setText(ageRestrictions);
        ageView.setVisibility(ageRestrictions.isEmpty() ? GONE : VISIBLE);
    }

    public void setImage(@NonNull ImageData imageData) {
        // The image's stated width and height go to the view before the image data is bound to it.
        this.imageView.setPlaceholderWidth(imageData.getWidth());
        this.imageView.setPlaceholderHeight(imageData.getHeight());
        ImageBinder.bind(imageData, this.imageView);

        // Padding follows the orientation at bind time, so a rebind after rotation picks up the
        // value for the new orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            setPadding(landscapePadding, landscapePadding,
                    landscapePadding, landscapePadding);
        else
            setPadding(portraitPadding, portraitPadding,
                    portraitPadding, portraitPadding);
    }
}
