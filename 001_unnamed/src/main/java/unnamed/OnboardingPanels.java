package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * The first three parts of a screen's content, faded in one after another; a screen with fewer
 * parts repeats its last.
 */
public class OnboardingPanels {
    public final View first;
    public final View second;
    public final View third;

    public OnboardingPanels(View view) {
        View content = view.findViewById(com.opera.mini.nativc.R.id.content);
        ViewGroup group = content instanceof ViewGroup ? (ViewGroup) content
                : view instanceof ViewGroup ? (ViewGroup) view : null;
        int count = group == null ? 0 : group.getChildCount();
        first = count > 0 ? group.getChildAt(0) : view;
        second = count > 1 ? group.getChildAt(1) : first;
        third = count > 2 ? group.getChildAt(2) : second;
    }

    public void recycle() {
        AppUtils2.resetViews(new View[] {first, second, third});
    }
}
