/*
 * Removes the element at a textual index from an ArrayNode and tells the listener, or reports the
 * error recorded on this task instead. onChanged follows in either case unless the listener is
 * disposed, in which case nothing is called.
 */
package unnamed;

class RemoveElementAtIndexTask extends ErrorAwareTask {
	final DefaultDispatcher view;

	RemoveElementAtIndexTask(DefaultDispatcher view, ResultClient client, String index, ArrayNode element) {
		this.view = view;
		this.listener = client;
		this.indexText = index;
		this.element = element;
	}
	
	final ResultClient listener;
	final String indexText;
	final ArrayNode element;
	

	@Override
	public void run() {
		if (listener.isDisposed()) return;
		if (!hasError()) {
			// Text that does not parse as an int throws NumberFormatException out of run().
			int index = Integer.parseInt(indexText);
			element.removeAt(index);
			element.applyChanges();
			listener.onPageLoaded(element, ChangeKind.ELEMENT_REMOVED);
		} else {
			listener.reportError("Failed to remove element", getException());
		}
		listener.onChanged();
	}

}
