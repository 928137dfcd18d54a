/*
 * Replaces a displayed document with a freshly fetched copy on the UI thread. Each callback
 * unregisters the request first and ignores the outcome if the listener no longer treats the
 * request as active. Completion and error also stop when the listener is disposed, while
 * interruption only signals onChanged.
 */
package unnamed;

class RetrieveDocumentCallback implements RetrieverCallback {
	final ResultClient listener;
	final QueryFetch request;
	final DocumentNode document;
	final Object documentId;
	final DefaultDispatcher view;

	RetrieveDocumentCallback(DefaultDispatcher view, ResultClient listener, QueryFetch request, DocumentNode document,
			Object documentId) {
		this.view = view;
		this.listener = listener;
		this.request = request;
		this.document = document;
		this.documentId = documentId;
	}
	
	@Override
	public void onCompleted(QueryResult result) {
		listener.asyncExecOnUiThread(() -> {
			view.unregisterTask(request);
			if (listener.isDisposed()) return;
			if (!listener.isActive(request)) return;
			
			// The first returned document takes the old node's place through swapItems. An empty
			// result is reported as an error naming documentId, and onChanged runs in both cases.
			if (result.getResults().size() > 0) {
				result.setKey(request);
				listener.swapItems(document, (DocumentNode) result.getResults().getDocuments().get(0));
			} else {
				// else means the callback fired with no documents
				String messageText = "Failed to retrieve document with id '" + documentId.toString() + "'";
				listener.reportError("Failed to retrieve document", new Exception(messageText));
			}
			listener.onChanged();
		});
		
	}
	
	@Override
	public void onInterrupted(QueryResult result) {
		listener.asyncExecOnUiThread(() -> {
			view.unregisterTask(request);
			if (!listener.isActive(request)) return;
			listener.onChanged();
		});
	}
	
	@Override
	public void onError(QueryResult result, Throwable t, boolean blocking) {
		listener.asyncExecOnUiThread(() -> {
			view.unregisterTask(request);
			if (listener.isDisposed()) return;
			if (!listener.isActive(request)) return;
			listener.reportError("Failed to retrieve documents", t);
			listener.onChanged();
		});
	}
}
