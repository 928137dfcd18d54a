/*
 * Swaps a document node for its refreshed version, read from the first slot of a DocumentNode[]
 * like the one UpdateFromJsonOperation writes, or reports the task's recorded error. onChanged
 * follows unless the listener is disposed.
 */
package unnamed;

@SuppressWarnings("unused")
class UpdateDocumentTask extends ErrorAwareTask {
	final DefaultDispatcher view;

	UpdateDocumentTask(DefaultDispatcher view, ResultClient client, DocumentNode document, DocumentNode[] results) {
		this.view = view;
		this.listener = client;
		this.document = document;
		this.documents = results;
	}
	
	final ResultClient listener;
	final DocumentNode document;
	final DocumentNode[] documents;
	

	@Override
	public void run() {
		if (listener.isDisposed()) return;
		if (!hasError()) {
			listener.swapItems(document, documents[0]);
		} else {
			listener.reportError("Updating Document", getException());
		}
		listener.onChanged();
	}

}
