/*
 * Lays out onboarding screens as a vertical stack: an optional logo centred near the top, a footer
 * pinned to the bottom, and content in the height between them. Logo and illustration visibility
 * come from boolean resources and are reapplied after inflation and on configuration changes.
 * onMeasure sizes the logo from the available height, then measures footer and content with
 * AT_MOST specs for the remaining space. onLayout repeats the same subtraction and reads
 * logoSpacing and contentMatchParent, which onMeasure stores, so layout depends on a measure pass
 * having run first. A missing or GONE logo or footer is replaced by half of startupPadding.
 */
package com.opera.android.startup.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.OnboardingAnimations;

public class StartupLayout extends ViewGroup {

    public View logo;
    public View footer;
    public int logoSpacing;
    public int startupPadding;
    public View illustration;
    public View content;
    public boolean contentMatchParent;

    public StartupLayout(Context context) {
        super(context);
    }

    public StartupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateVisibility() {
        if (logo != null) {
            logo.setVisibility(OnboardingAnimations.isBoolFlagEnabled(getResources(),
                    R.bool.onboarding_show_logo) ? VISIBLE : GONE);
        }

        if (illustration != null) {
            illustration.setVisibility(OnboardingAnimations.isBoolFlagEnabled(getResources(),
                    R.bool.onboarding_show_illustration) ? VISIBLE : GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Boolean resources can differ between configurations, so visibility is evaluated again
        // here.
        updateVisibility();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        logo = findViewById(R.id.logo);
        content = findViewById(R.id.content);
        illustration = findViewById(R.id.illustration);
        footer = findViewById(R.id.footer);
        startupPadding = getResources().getDimensionPixelSize(R.dimen.startup_padding);
        updateVisibility();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int currentHeight = height;

        if (logo != null && logo.getVisibility() != GONE) {
            // Do not allow the logo to occupy more than 30% of the total screen space
            int desiredHeight = (int) (height * 0.3f);

            // Example: a height of 1000 px gives a 300 px budget, and 300 / 2.2 is 136. If 56 dp
            // is larger than 136 px, the logo gets 136 and logoSpacing gets 81. That leaves 1000 -
            // (136 + 162) = 702 px for the footer and content.
            int logoSize = (int) Math.min(desiredHeight / 2.2f, DeviceUtils.dpToPx(56.0f));
            logoSpacing = (int) (0.6f * logoSize);

            measureChild(logo, widthMeasureSpec, makeAtMostSpec(logoSize));

            currentHeight = height - (logoSize + (2 * logoSpacing));
        } else {
            currentHeight = height - (startupPadding / 2);
        }

        if (footer != null && footer.getVisibility() != GONE) {
            // The footer's measured height is taken out of what is left, and the content gets the
            // rest.
            measureChild(footer, widthMeasureSpec, makeAtMostSpec(currentHeight));
            currentHeight -= footer.getMeasuredHeight();
        } else {
            currentHeight -= startupPadding / 2;
        }

        if (content != null) {
            // Stored for onLayout, which centres the content only when it is not MATCH_PARENT.
            contentMatchParent = content.getLayoutParams().height == LayoutParams.MATCH_PARENT;
            measureChild(content, widthMeasureSpec, makeAtMostSpec(currentHeight));
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // The layout always reports the full spec sizes, whatever its children measured.
        setMeasuredDimension(width, height);
    }

    /**
     * Used for every child height limit, not only the logo.
     */
    public static int makeAtMostSpec(int logoSize) {
        return MeasureSpec.makeMeasureSpec(logoSize, MeasureSpec.AT_MOST);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int totalHeight = getHeight();
        int currentHeight = 0;

        // The footer is placed first, so totalHeight shrinks to the area above it.
        if (footer != null && footer.getVisibility() != GONE) {
            int footerHeight = footer.getMeasuredHeight();
            footer.layout(0, totalHeight - footerHeight, getWidth(), totalHeight);
            totalHeight -= footerHeight;
        } else {
            totalHeight -= startupPadding / 2;
        }

        int spacing = 0;
        int topSpacing = 0;

        //add spacing from the top
        if (logo != null && logo.getVisibility() != GONE) {
            int logoWidth = logo.getMeasuredWidth();
            int logoHeight = logo.getMeasuredHeight();
            int logoLeft = (getWidth() - logoWidth) / 2;
            // currentHeight is still 0 here, so the logo sits logoSpacing below the top edge.
            int logoTop = currentHeight + logoSpacing;
            logo.layout(logoLeft, logoTop, logoLeft + logoWidth, logoTop + logoHeight);
            topSpacing = logoSpacing;
            spacing = logoHeight + (2 * topSpacing);
        } else {
            spacing = startupPadding / 2;
        }

        currentHeight = spacing;

        currentHeight += 0;

        if (content != null) {
            if (!contentMatchParent) {
                // Example: a 100 px footer in 1000 px leaves totalHeight at 900. A 136 px logo
                // with 81 px spacing makes currentHeight 298. A 400 px content then gets top 298 -
                // 81 + (602 + 81 - 400) / 2 = 358, leaving about 141 px free above and below it.
                int areaSize = totalHeight - currentHeight;
                int contentHeight = content.getMeasuredHeight();
                // Center the content, counting the spacing below the logo as free space
                currentHeight = currentHeight - topSpacing
                        + (areaSize + topSpacing - contentHeight) / 2;
            }
            // MATCH_PARENT content starts right below the logo spacing and keeps its measured
            // height.
            content.layout(0, currentHeight, getWidth(), currentHeight + content.getMeasuredHeight());
        }
    }
}
