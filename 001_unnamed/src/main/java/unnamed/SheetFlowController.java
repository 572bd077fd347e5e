/*
 * Decides which queued dialog or sheet to show next and tells listeners whether anything is on
 * screen. showNext drives every step. A dialog from queue comes first whenever no dialog is
 * attached. Otherwise, if the operation queue can dispatch and nothing is busy, a sheet from
 * pendingQueue is shown, then the sheetQueue entry for the current tab. notifyVisibility keeps the
 * last reported state in visible and calls listeners only when it changes. While initialState is
 * true, showNext only reports visibility.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.opera.android.ShowFragmentOperation;

import unnamed.SlideInPopup.SheetHolder;

import java.util.Iterator;

/**
 * Decides which queued dialog, sheet or fragment is shown next and tells
 * listeners whether something is visible.
 */
public class SheetFlowController implements SheetFragmentController.Listener,
		DialogAttacher.DialogHost, OperationQueue.Host, DialogFlow, ViewRequestHolder.Listener {

	/** Wraps an entry taken from one of the queues. */
	public class PendingEntry {

		/**
		 * Only one shape is filled: request and dialog together, or sheet alone, depending on
		 * which constructor ran.
		 */
		public final DialogCancelCallback request;
		public final CancelableDialog dialog;
		public final SheetHolder sheet;

		public PendingEntry(DialogCancelCallback request, CancelableDialog dialog) {
			this.request = request;
			this.dialog = dialog;
			this.sheet = null;
		}

		public PendingEntry(SheetHolder sheet) {
			this.request = null;
			this.dialog = null;
			this.sheet = sheet;
		}
	}

	public final Context context;

	/**
	 * Wraps the given callback in DelegatingOperationListener, so each operation also marks the
	 * flow visible.
	 */
	public final OperationQueue fragmentOperator;

	/**
	 * A non-null dialog field means a dialog is attached; both showNext and isBusy read it.
	 */
	public DialogAttacher dialogManager;

	/**
	 * Its sheet field holds the sheet on screen; showSheet sets it, and isBusy reads it.
	 */
	public SheetFragmentController toastManager;

	/**
	 * A held request counts as busy.
	 */
	public ViewRequestHolder sheetController;

	/**
	 * Dialogs created with no tab; they are served before everything else.
	 */
	public final DialogQueue queue;
	/**
	 * Sheets, served before the tab-bound requests.
	 */
	public final SheetQueue pendingQueue;
	/**
	 * Requests tied to tabs; only those for currentTab are taken.
	 */
	public final DialogQueue sheetQueue;



	/** Entry currently shown from {@link #sheetQueue}. */
	public PendingEntry pending;

	/**
	 * While true, showNext takes nothing from any queue.
	 */
	public boolean initialState = true;
	/**
	 * Last value passed to listeners; it starts false.
	 */
	public boolean visible;

	public final ObserverList<DialogFlow.Listener> listeners = new ObserverList<>();

	public SheetFlowController(Context context, OperationQueue.Callback operationCallback,
							   DialogAttacher.FragmentShower fragmentShower,
							   SheetFragmentController.Host sheetHost, ViewGroup container) {
		this.context = context;
		this.fragmentOperator = new OperationQueue(new DelegatingOperationListener(operationCallback), this);
		this.dialogManager = new DialogAttacher(this, fragmentShower);
		this.toastManager = new SheetFragmentController(sheetHost, this);
		this.sheetController = new ViewRequestHolder(container);
		sheetController.listeners.add(this);
		this.queue = new DialogQueue(this);
		this.pendingQueue = new SheetQueue(this);
		this.sheetQueue = new DialogQueue(this);
		// Registry for the handles made by show3; hasPending counts the live entries in it.
		this.handleStore = new ShowHandleRegistry(this);
	}

	/**
	 * Shows the next queued dialog or sheet, if nothing else is showing, and
	 * updates the visibility state.
	 */
	public final void showNext() {
		if (initialState) {
			notifyVisibility(hasPending());
			return;
		}
		// Takes the else branch only when no dialog is attached and queue has an entry; that path
		// skips the canDispatch and busy checks.
		if (dialogManager.dialog != null || queue.isEmpty()) {
			// If operations cannot be dispatched or something is busy, nothing is shown and
			// visibility is left as it was.
			if (fragmentOperator.canDispatch()) {
				if (!isBusy()) {
					if (!pendingQueue.isEmpty()) {
						SheetHolder sheet = pendingQueue.items.poll();
						showSheet(sheet);
					} else if (!sheetQueue.isEmpty()) {
						// Take the request that belongs to the active tab, if any.
						DialogQueue.DialogRequest request = null;
						// With no current tab, nothing is taken and visibility comes from
						// hasPending; requests for other tabs stay queued.
						if (sheetQueue.currentTab != null) {
							Iterator<DialogQueue.DialogRequest> iterator = sheetQueue.items.iterator();
							while (iterator.hasNext()) {
								DialogQueue.DialogRequest candidate = iterator.next();
								if (candidate.tab == sheetQueue.currentTab) {
									iterator.remove();
									request = candidate;
									break;
								}
							}
						}
						if (request != null) {
							switch (request.type) {
								case Dialog:
									DialogCancelCallback listener = request.listener;
									// A listener may return null to decline. The request has
									// already been removed, so the recursive call moves on to the
									// next entry.
									CancelableDialog dialog = listener.createDialog(context, request.tab);
									if (dialog == null) {
										showNext();
									} else {
										dialogManager.attach(dialog, listener);
										// Recorded so that dismissCurrent can cancel it later.
										pending = new PendingEntry(listener, dialog);
										notifyVisibility(true);
									}
									break;
								case Sheet:
									SheetHolder holder = request.sheetCallback;
									// showSheet already reports visible; pending is set so
									// dismissCurrent can dismiss the sheet.
									showSheet(holder);
									pending = new PendingEntry(holder);
									break;
							}

						} else {
							notifyVisibility(hasPending());
						}
					} else {
						notifyVisibility(hasPending());
					}
				}
			}
		} else {
			// createDialog gets no tab here; as for tab requests, a listener may decline to
			// create a dialog, and then the next entry is tried at once.
			DialogCancelCallback listener = queue.items.poll().listener;
			CancelableDialog dialog = listener.createDialog(context, null);
			if (dialog == null) {
				showNext();
				// Needed so that a null dialog is not attached after the recursive call has run.
				return;
			}
			dialogManager.attach(dialog, listener);
			notifyVisibility(true);
		}
	}

	public final void showSheet(SheetHolder sheet) {
		// Setting sheet makes isBusy true, so later showNext calls wait until it is cleared.
		toastManager.sheet = sheet;
		// The fragment is stored on the holder before it is added to the stack under the tag
		// sheet-fragment.
		sheet.fragment = sheet.createFragment(sheet.type, sheet.listener, toastManager);
		toastManager.stack.add(sheet.fragment, "sheet-fragment");
		notifyVisibility(true);
	}

	public void onFocusChanged(boolean focused)	{
		// Only losing focus triggers showNext; gaining focus does nothing.
		if (focused) return;
		showNext();
	}


	public final void notifyVisibility(boolean visible) {
		// Repeats are ignored. Starting from false, the calls true, true, false give two
		// callbacks.
		if (this.visible == visible) return;
		this.visible = visible;
		for (DialogFlow.Listener l : this.listeners) {
			l.onVisibilityChanged(visible);
		}
	}

	/*
	 * Cancels the current dialog or dismisses the current sheet.
	 */
	public final void dismissCurrent() {
		// pending must be set; calling this with nothing recorded throws NullPointerException.
		if (pending.dialog != null) {
			pending.dialog.cancel();
		} else if (pending.sheet != null) {
			pending.sheet.dismiss();
		}
		pending = null;
	}

	public void addListener(DialogFlow.Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(DialogFlow.Listener listener) {
		listeners.remove(listener);
	}

	public boolean isBusy() {
		return dialogManager.dialog != null ||
				toastManager.sheet != null ||
				sheetController.request != null;
	}

	public boolean hasPending() {
		boolean isBusy = isBusy();
		if (isBusy) return true;
		boolean isEmpty =
				fragmentOperator.activeFragments.isEmpty();
		if (!isEmpty) return true;
		ShowHandleRegistry listenerHandlerService = handleStore;
		// Drop handles whose referent is gone.
		for (int index = 0; index < listenerHandlerService.listeners.size(); index++) {
			if (listenerHandlerService.listeners.get(index).ref.get() == null) {
				listenerHandlerService.listeners.remove(index);
				index--;
			}
		}
		// True while at least one entry's referent is still reachable.
		return !listenerHandlerService.listeners.isEmpty();
	}

	public final ShowHandleRegistry handleStore;

	public ShowHandle show3() {
		// Each call subscribes a new handle and reports visible; hasPending stays true while the
		// registry holds an entry whose referent is alive.
		ShowHandle page = handleStore.subscribe();
		notifyVisibility(true);
		return page;
	}

	/**
	 * Forwards operation callbacks to the wrapped callback and also reports the flow as visible
	 * after each operation.
	 */
	public class DelegatingOperationListener implements OperationQueue.Callback {

		public final OperationQueue.Callback delegate;

		public DelegatingOperationListener(OperationQueue.Callback delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onOperation(ShowFragmentOperation operation) {
			// The delegate runs first, then visibility is reported.
			delegate.onOperation(operation);
			// Ensure the visibility state is notified.
			SheetFlowController.this.notifyVisibility(true);
		}

		@Override
		public void registerLifecycleCallbacks(FragmentStack.LifecycleCallbacks callback) {
			delegate.registerLifecycleCallbacks(callback);
		}
	}

	/**
	 * Marker type returned by show3; it declares no methods.
	 */
	public interface ShowHandle {}

}
