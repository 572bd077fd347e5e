/*
 * Chooses a view-utility implementation by API level once, in the static initializer, and routes
 * transition alpha and bounds calls through it. It also returns overlay objects suited to the API
 * level and writes View's private flags field by reflection.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import android.view.ViewOverlay;
import java.lang.reflect.Field;

public class TransitionViewUtils {

	/**
	 * Set once by SDK level: the API 22 version, the API 21 version, the API 19 helper, or the
	 * base class below that.
	 */
	public static ViewUtilsBase IMPL;

	/**
	 * Animatable property whose reads and writes both go through IMPL's transition alpha.
	 */
	public static final Property<View, Float> TRANSLATION_ALPHA;

	static {
		if (Build.VERSION.SDK_INT >= 22) {
			IMPL = new ViewUtilsApi22();
		} else if (Build.VERSION.SDK_INT >= 21) {
			IMPL = new ViewUtilsApi21();
		} else if (Build.VERSION.SDK_INT >= 19) {
			IMPL = new TransitionAlphaHelper();
		} else {
			IMPL = new ViewUtilsBase();
		}

		TRANSLATION_ALPHA = new Property<View, Float>(Float.class, "translationAlpha") {
			@Override
			public Float get(View view) {
				return getTransitionAlpha(view);
			}

			@Override
			public void set(View view, Float alpha) {
				IMPL.setTransitionAlpha(view, alpha);
			}
		};

		new Property<View, Rect>(Rect.class, "clipBounds") {
			@Override
			public Rect get(View view) {
				return ViewUtils.getClipBounds(view);
			}

			@Override
			public void set(View view, Rect clipBounds) {
				ViewUtils.setClipBounds(view, clipBounds);
			}
		};
    }

    public static ViewOverlay getOverlay(View view) {
    	if (Build.VERSION.SDK_INT >= 18) {
    		return new ViewOverlayApi18(view);
    	} else {
    		return ViewOverlayLegacy.create(view);
    	}
    }

	public static boolean viewFlagsFetched;

	public static Field viewFlagsField;

	/**
	 * Below API 18 the overlay is built from the view's window token alone.
	 */
	public static WindowOverlay getWindowOverlay(View view) {
		if (Build.VERSION.SDK_INT >= 18) {
			return new WindowOverlayApi18(view);
		} else {
			return new WindowOverlayLegacy(view.getWindowToken());
		}
	}

	public static void setViewFlags(View view, int viewFlag) {
        // The field lookup runs once; the fetched flag is set even when the field is missing, so a
        // failed lookup is not retried and later calls do nothing.
        if (!viewFlagsFetched) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            viewFlagsFetched = true;
        }

        if (viewFlagsField != null) {
            try {
                int viewFlags = viewFlagsField.getInt(view);
                // Clears bits 2 and 3 and then ORs in viewFlag, so flags 0x0D with viewFlag 0x4
                // become 0x05.
                viewFlagsField.setInt(view, (viewFlags & ~0xC) | viewFlag);
            } catch (IllegalAccessException e) {
            }
        }
    }

    public static void setBoundsCompat(View view, int left, int top, int right, int bottom) {
    	IMPL.setBounds(view, left, top, right, bottom);
	}

	public static float getTransitionAlpha(View view) {
		return IMPL.getTransitionAlpha(view);
	}
}
