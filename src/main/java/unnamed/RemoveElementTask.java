/*
 * Removes the first or the last element of an ArrayNode, as chosen by useFirst, then applies the
 * change and tells the listener. If the task has recorded an error, it reports that error instead.
 */
package unnamed;

class RemoveElementTask extends ErrorAwareTask {
	final DefaultDispatcher view;
	
	RemoveElementTask(DefaultDispatcher view, ResultClient client, boolean first, ArrayNode element) {
		this.view = view;
		this.listener = client;
		this.useFirst = first;
		this.element = element;
	}

	final ResultClient listener;
	final boolean useFirst;
	final ArrayNode element;
	

	@Override
	public void run() {
		if (listener.isDisposed()) return;
		if (!hasError()) {
			if (useFirst)
				element.removeFirst();
			else
				element.removeLast();
			
			element.applyChanges();
			listener.onPageLoaded(element, ChangeKind.ELEMENT_REMOVED);
		} else {
			listener.reportError("Failed to remove element", getException());
		}
		// Reached on both paths, but skipped entirely when the listener is disposed.
		listener.onChanged();
	}

}
