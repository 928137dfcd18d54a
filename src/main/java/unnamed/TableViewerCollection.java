/*
 * Acts as a Collection that delegates to a backing collection and keeps a single-column JFace
 * table in sync with it. Each mutating method that reports a change calls requestRefresh. That
 * method marks a refresh as pending and notifies the "running" monitor. The updater thread,
 * started by createTable, waits on that monitor and performs the refresh on the UI thread with
 * syncExec: it refreshes the viewer, runs the refresh listeners and restores a selection.
 * Disposing the table stops the thread. All public collection methods lock on this, but the
 * updater reads the backing collection without that lock.
 */
package unnamed;

import com.google.common.primitives.Ints;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Spliterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Wrapper for a collection of objects that need to be viewed in a list in the GUI.
 * <p>
 * This class handles updating the table automatically when the contents of the collection change.
 */
public class TableViewerCollection implements Collection {
	/**
	 * Stays null until createTable runs, so getSelectedItems returns an empty list and
	 * getTableParent returns null before then.
	 */
	private       ActionTableViewer         viewer           = null;
	private final Collection                collection;
	/**
	 * Listeners run in the order they were added, and adding the same Runnable twice registers it
	 * once.
	 */
	private final LinkedHashSet<Runnable>   refreshListeners = new LinkedHashSet<>();
	private final NamedThread               updater;
	/**
	 * Serves as both the loop flag and the monitor that requestRefresh and the updater synchronize
	 * on.
	 */
	private final AtomicBoolean             running          = new AtomicBoolean(true);
	/**
	 * Starts true so the first loop pass refreshes without waiting.
	 */
	private final AtomicBoolean             refreshPending   = new AtomicBoolean(true);

	public TableViewerCollection(Collection collection) {
		this.collection = collection;

		// The thread is only created here; createTable starts it, and its single-call guard keeps
		// start from running twice.
		updater = new NamedThread(this::runUpdateLoop, "GUIListUpdater");
	}

	/**
	 * Adds a listener that is ran when the UI is updated.
	 *
	 * @param runnable - listener
	 */
	public synchronized void addRefreshListener(Runnable runnable) {
		refreshListeners.add(runnable);
	}

	public synchronized Collection getSelectedItems() {
		if (viewer == null) return Collections.emptyList();

		//noinspection unchecked
		return (Collection)viewer.getStructuredSelection().toList().stream().map((o) -> o).collect(Collectors.toList());
	}

	public TableViewer getViewer() {
		return viewer;
	}

	public synchronized TableViewer createTable(Composite parent,
	                                            @SuppressWarnings("SameParameterValue") int style) {
		// Rejecting a second call also keeps the updater thread from being started twice.
		if (viewer != null) {
			throw new SWTException("table has already been created");
		}

		Composite tableParent = new Composite(parent, SWT.NONE);
		tableParent.setLayoutData(GridDataBuilder.defaults()
		                                         .setAlignment(GridData.FILL, GridData.FILL)
		                                         .setGrab(true, true)
		                                         .create());
		Table     table     = new Table(tableParent, style);
		table.setHeaderVisible(false);
		table.setLinesVisible(false);

		TableColumn      column = new TableColumn(table, SWT.NONE);
		TableColumnLayout layout = new TableColumnLayout();
		// One column with weight 1 takes the full table width.
		layout.setColumnData(column, new ColumnWeightData(1));
		tableParent.setLayout(layout);

		viewer = new ActionTableViewer(table);

		viewer.setContentProvider(new ArrayContentProvider());
		// ArrayContentProvider reads the backing collection itself, so each viewer.refresh shows
		// its current contents.
		viewer.setInput(collection);

		updater.start();

		// Clearing the flag and interrupting ends a pending wait at once, so the thread exits
		// promptly.
		table.addDisposeListener(event -> {
			running.set(false);
			updater.interrupt();
		});

		requestRefresh();
		return viewer;
	}

	public Composite getTableParent() {
		if (viewer == null || SwtUtils.isDisposed(viewer.getTable())) return null;

		return viewer.getTable().getParent();
	}

	private void runUpdateLoop() {
		while (running.get()) {
			synchronized (running) {
				try {
					if (!refreshPending.get()) {
						running.wait(1000); // Times out so the loop re-checks regularly even without a request.
					}
				} catch (InterruptedException ignore) {}
			}

			if (viewer == null || SwtUtils.isDisposed(viewer.getTable())) {
				return;
			}

			// Consumes the request, so several requests made before this point collapse into one
			// refresh; a request made during the refresh sets the flag again and triggers another
			// pass.
			if (!refreshPending.compareAndSet(true, false)) {
				continue;
			}

			// syncExec blocks the updater until the UI thread has finished this block.
			viewer.getTable().getDisplay().syncExec(() -> {
				int[] selectionIndices = viewer.getTable().getSelectionIndices();

				viewer.refresh();

				refreshListeners.forEach(Runnable::run);

				// Keeps the old selection indices that still fit the new size and selects the
				// largest. With {2,7} selected and size 5 it selects 2; with {7} it selects 4, the
				// last row; with nothing selected it selects row 0.
				List<Integer> list = Ints.asList(selectionIndices).stream().filter((integer) -> integer < collection.size()).sorted().collect(Collectors.toList());

				if (selectionIndices.length == 0) {
					viewer.getTable().setSelection(0);
				} else if (list.isEmpty()) {
					viewer.getTable().setSelection(collection.size() - 1);
				} else {
					viewer.getTable().setSelection(list.get(list.size() - 1));
				}
			});
		}
	}

	/**
	 * Tells the updater to refresh the UI list. This should be ran if the contents of the collection are modified
	 * without any methods from this class (ie. iterator);
	 */
	public synchronized void requestRefresh() {
		// This is insurance that notify is not missed if called during refresh.
		synchronized (running) {
			refreshPending.set(true);
			running.notifyAll();
		}
	}

	/**
	 * The backing instance is refilled rather than replaced, so the viewer's input stays the same
	 * object.
	 */
	public synchronized void setCollection(Collection collection) {
		this.collection.clear();
		this.collection.addAll(collection);
		requestRefresh();
	}

	/**
	 * Changes made directly to this collection skip the refresh unless requestRefresh is called.
	 */
	public Collection getCollection() {
		return collection;
	}

	@Override
	public synchronized boolean add(Object o) {
		if (collection.add(o)) {
			requestRefresh();
			return true;
		}

		return false;
	}

	@Override
	public synchronized boolean addAll(Collection c) {
		// A null or empty argument returns false without touching the collection or requesting a
		// refresh.
		if (c == null || c.isEmpty()) return false;

		if (collection.addAll(c)) {
			requestRefresh();
			return true;
		}

		return false;
	}

	@Override
	public synchronized boolean removeAll(Collection c) {
		if (collection.removeAll(c)) {
			requestRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized boolean contains(Object o) {
		return collection.contains(o);
	}

	@Override
	public synchronized boolean isEmpty() {
		return collection.isEmpty();
	}

	@Override
	public synchronized Object[] toArray() {
		return collection.toArray();
	}

	@Override
	public synchronized Object[] toArray(Object[] a) {
		return collection.toArray(a);
	}

	@Override
	public synchronized boolean removeIf(Predicate filter) {
		if (collection.removeIf(filter)) {
			requestRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized Spliterator spliterator() {
		return collection.spliterator();
	}

	@Override
	public synchronized Stream stream() {
		return collection.stream();
	}

	@Override
	public synchronized Stream parallelStream() {
		return collection.parallelStream();
	}

	@Override
	public synchronized void forEach(Consumer action) {
		collection.forEach(action);
	}

	@Override
	public synchronized int size() {
		return collection.size();
	}

	@Override
	public synchronized Iterator iterator() {
		// The lock covers only obtaining the iterator, not iterating over it; this also holds for
		// spliterator and the streams.
		return collection.iterator();
	}

	@Override
	public synchronized boolean remove(Object o) {
		if (collection.remove(o)) {
			requestRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized boolean containsAll(Collection c) {
		return collection.containsAll(c);
	}

	@Override
	public synchronized boolean retainAll(Collection c) {
		if (collection.retainAll(c)) {
			requestRefresh();
			return true;
		}
		return false;
	}

	@Override
	public synchronized void clear() {
		// Requests a refresh even when the collection was already empty.
		collection.clear();
		requestRefresh();
	}

	@Override
	public synchronized boolean equals(Object o) {
		// Two wrappers are equal only if both their backing collections and their viewers are
		// equal.
		return o instanceof TableViewerCollection && Objects.equals(collection, ((TableViewerCollection)o).collection) && Objects
				.equals(viewer, ((TableViewerCollection)o).viewer);
	}

	@Override
	public synchronized int hashCode() {
		return Objects.hash(collection, viewer);
	}
}
