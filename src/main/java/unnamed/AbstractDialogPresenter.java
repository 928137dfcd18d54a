package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Abstract base class for a presenter which drives the popup dialog
 */
public abstract class AbstractDialogPresenter implements DialogPresenter {

	/**
	 * Current query string for the dialog (controls the search)
	 */
	private String queryString;

	/**
	 * Current selected item
	 */
	private Object selection;

	/**
	 * Event listeners
	 */
	private Set<DialogListener> listeners = new HashSet<>();

	/**
	 * Delegate out events on a particular thread
	 */
	private Consumer<Runnable> dispatcher;

	/**
	 * Creates a presenter which dispatches events on the calling thread
	 */
	public AbstractDialogPresenter() {
		setDispatcher(null);
	}

	/**
	 * Sets the dispatcher for this presenter, which will arrange the dispatching of
	 * events to the listeners
	 */
	final synchronized void setDispatcher(Consumer<Runnable> dispatcher) {
		this.dispatcher = dispatcher;
		if (dispatcher == null) {
			this.dispatcher = r -> r.run();
		}
	}

	/**
	 * Adds an event listener for this dialog
	 */
	@Override
	public final synchronized void addListener(DialogListener l) {
		// A HashSet holds listeners, so the order they are called in is not set.
		listeners.add(l);
	}

	/**
	 * Gets the query that's used to filter the list items
	 */
	@Override
	public final synchronized String getQueryString() {
		return queryString;
	}

	/**
	 * Sets the results to be displayed. Triggers the update on each of the
	 * listeners
	 */
	@Override
	public final synchronized void setResults(List<?> cells) {
		// Listener calls go through the dispatcher, so with the popup's dispatcher they run later
		// on the UI thread, not while this lock is held.
		dispatcher.accept(() -> listeners.forEach(l -> l.onResults(cells)));
	}

	/**
	 * Sets the query string and notifies the listeners
	 */
	@Override
	public final synchronized void setQueryString(String query) {
		this.queryString = query;
		// Any setter call fires a search, even when the query is unchanged.
		fireQueryChanged();
	}

	/**
	 * Notifies each of the listeners that the query changed, without changing any
	 * state
	 */
	public final synchronized void fireQueryChanged() {
		dispatcher.accept(() -> listeners.forEach(l -> l.onQueryChanged()));
	}

	@Override
	public final synchronized void setSelection(Object selection) {
		// The field is set at once; listeners hear of it through the dispatcher, possibly later.
		this.selection = selection;
		dispatcher.accept(() -> listeners.forEach(l -> l.onSelectionChanged()));
	}

	@Override
	public final synchronized Object getSelection() {
		return selection;
	}

	/**
	 * Accepts the currently selected item, closing the dialog and acting on it. The
	 * selectedItem can be null
	 */
	final synchronized void accept() {
		// The selection is read again when the event runs, so the item sent to onAccept is the
		// selection at that time.
		if (getSelection() != null) {
			dispatcher.accept(() -> listeners.forEach(l -> l.onAccept(getSelection())));
		}
		// Closing comes after the onAccept dispatch, so with an ordered dispatcher onAccept runs
		// before onClose.
		close();
	}

	/**
	 * Closes the dialog, delegating it to the listeners
	 */
	public final synchronized void close() {
		dispatcher.accept(() -> listeners.forEach(l -> l.onClose()));
	}

}
