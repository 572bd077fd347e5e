package com.opera.android.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentTransition;
import unnamed.DragAreaTarget;
import unnamed.EventBus;
import unnamed.FavoriteMenuType;
import unnamed.ReorderableLayout;
import unnamed.ViewCollector;
import unnamed.AppViewUtils;

/**
 * A container that holds one or more buttons that can be dragged to.
 */
public class DragAreaDropButtons extends LayoutDirectionLinearLayout implements ContentTransition.TransitionListener {

	public boolean dropHandled;

	public DragAreaDropButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DragAreaDropButtons(Context context) {
		super(context);
	}

	/**
	 * Throws if buttonId is not a DragAreaDropButton child; hidden buttons are never moved into a
	 * hover state.
	 */
	public final void setButtonHovered(int buttonId, boolean hovered) {
		DragAreaDropButton button = (DragAreaDropButton) this.findViewById(buttonId);
		if( button.getState() != DragAreaDropButton.Visibility.HIDDEN ) {
			button.setState(hovered ? DragAreaDropButton.Visibility.HOVERED : DragAreaDropButton.Visibility.SHOWN);
		}
	}

	/**
	 * Sets the state of all visible buttons.
	 * The buttons can be hidden, shown, or shown in the hover state.
	 * @param	state	the state for the drop buttons.
	 */
	public void setButtonsState(final DragAreaDropButton.Visibility state, FavoriteMenuType favoriteMenuType) {

		switch( state ) {
		case HIDDEN :
			// Hidden but still taking up layout space
			this.setVisibility(View.INVISIBLE);
			break;

		case SHOWN:
		case HOVERED:
			this.setVisibility(View.VISIBLE);
			break;
		}
	

		// With a menu type, only its listed buttons change state; the others keep their current
		// state.
		if( favoriteMenuType != null ) {
			int actualTextSize = 0;
			for( DragAreaTarget icon : favoriteMenuType.icons ) {
				// check which button type we're showing
				DragAreaDropButton button = (DragAreaDropButton) this.findViewById(icon.dragAreaId);
				// first set its state
				button.setState(state);

				// keep the largest label text size
				int textSize = (int) Math.max(actualTextSize, button.getTextView().getTextSize());
				actualTextSize = textSize;
			}

			// the divider is only shown when there is more than one button
			View divider = findViewById(R.id.drag_area_drop_buttons_divider);
			// With exactly one icon the divider is hidden; an empty list still shows it.
			divider.setVisibility(favoriteMenuType.icons.size() == 1 ? View.GONE : View.VISIBLE);

			// size the divider height from the largest label text size
			ViewGroup.LayoutParams params = divider.getLayoutParams();
			// The check compares against actualTextSize but stores twice that, so setLayoutParams
			// runs each time unless the size is 0.
			if(params.height != actualTextSize) {
				// Example: a largest text size of 14 px gives a divider 28 px high.
				params.height = 2*actualTextSize;
				divider.setLayoutParams(params);
			}
		} else {
			// Apply the state to all buttons
			AppViewUtils.forEachViewOfType(this, DragAreaDropButton.class, new AppViewUtils.TypedViewCallback<DragAreaDropButton>() { @Override public void accept(DragAreaDropButton button) {
				button.setState(state);
			}});
		}

	}

	/**
	 * Adds drop listeners to child views that will accept your drops.
	 */
	public void setDropListener(ReorderableLayout dropListener) {
		AppViewUtils.forEachViewOfType(this, DragAreaDropButton.class, new AppViewUtils.TypedViewCallback<DragAreaDropButton>() { @Override public void accept(DragAreaDropButton button) {
			// Each button gets its own transition, and this container receives its callbacks.
			ContentTransition.create(button, dropListener).listener = DragAreaDropButtons.this;
		}});
	}

	@Override public void onDragEnded(ContentTransition transition, Object draggedItem, View targetView) {
		setButtonHovered(targetView.getId(), false);
		// Resets the flag so the next drag exit can restore the normal highlight.
		dropHandled = false;
	}

	/**
	 * Posts a DragAreaObjectDroppedEvent for the dropped item and the
	 * button it was dropped on.
	 */
	@Override public void onDropped(ContentTransition transition, Object draggedItem, View targetView, float x, float y) {
		// Only DragAreaDropButtons are registered in setDropListener, so the cast holds.
		DragAreaDropButton sender = (DragAreaDropButton) targetView;

		DragAreaObjectDroppedEvent event = new DragAreaObjectDroppedEvent(draggedItem, sender.getDropType());
		EventBus.post(event);
	}

	@Override public void onDragEntered(ContentTransition transition, Object draggedItem, View targetView) {
		setButtonHovered(targetView.getId(), true);
		// Picks the trash can color only for the trash can button; every other id gets the PEN
		// color.
		ContentTransition.Highlight role = (targetView.getId() == DragAreaTarget.TRASH_CAN.dragAreaId ? DragAreaTarget.TRASH_CAN : DragAreaTarget.PEN).colorRole;
		transition.host.setScrollMode(role);
		// Set after the color so onDragExited does not reset the highlight to NORMAL.
		dropHandled = true;
	}

	@Override public void onDragStarted(ContentTransition transition, Object draggedItem, View targetView, float x, float y) {
		dropHandled = false;
	}

	@Override public void onDragExited(ContentTransition transition, Object draggedItem, View targetView) {
		setButtonHovered(targetView.getId(), false);
		if( !dropHandled ) {
			transition.host.setScrollMode(ContentTransition.Highlight.NORMAL);
		}
	}

	@Override public void onDragMoved(ContentTransition transition, Object draggedItem, View targetView, float x, float y) {
		dropHandled = false;
	}
	/**
	 * Shows labels only if the widest label still fits; otherwise measures again with all labels
	 * hidden.
	 */
	@Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		List<DragAreaDropButton> visibleViews = new ArrayList<DragAreaDropButton>();

		AppViewUtils.forEachViewOfType(this, DragAreaDropButton.class, new ViewCollector(visibleViews));
		// find the largest button and measure it with label
		DragAreaDropButton biggestButton = null;
		int w = 0;
		for( DragAreaDropButton button : visibleViews ) {
			if( button.getState() == DragAreaDropButton.Visibility.HIDDEN ) {
				continue;
			}
			// Turns labels on first so their width can be measured.
			button.setLabelShown(true);

			// UNSPECIFIED gives each button the width it needs without a parent limit.
			int spec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			button.measure(spec, spec);

			// compare by the label's measured width
			if( biggestButton == null || button.getTextView().getMeasuredWidth() > w ) {
				biggestButton = button;
				w = button.getTextView().getMeasuredWidth();
			}
		}

		// labels stay shown if the largest button still fits its label after measuring
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// No visible button counts as fitting, so the labels keep their current setting.
		boolean fits = biggestButton == null || biggestButton.getMeasuredWidth() >= w;
		if( fits ) {
			return;
		}

		// disable labels again
		for( DragAreaDropButton button : visibleViews ) {
			// Hidden buttons lose their label too, so they show no label when they appear again.
			button.setLabelShown(false);
		}

		// measure again without labels
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
