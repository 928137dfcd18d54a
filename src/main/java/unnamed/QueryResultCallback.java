/*
 * Delivers the outcome of a document query to a ResultClient on the UI thread. Every callback
 * unregisters the request first, so the dispatcher forgets it even when the outcome is then
 * dropped because the listener no longer treats the request as active.
 */
package unnamed;

import org.pmw.tinylog.Logger;

class QueryResultCallback implements RetrieverCallback {
	final ResultClient listener;
	final QueryFetch request;
	final boolean keepOpen;
	final DefaultDispatcher view;

	QueryResultCallback(DefaultDispatcher view, ResultClient listener, QueryFetch request, boolean keepOpen) {
		this.view = view;
		this.listener = listener;
		this.request = request;
		this.keepOpen = keepOpen;
	}
	
	@Override
	public void onCompleted(QueryResult result) {
		listener.asyncExecOnUiThread(() -> {
			view.unregisterTask(request);
			if (!listener.isActive(request)) return;
			result.setKey(request);
			// The request is set as the result's key before the hand-over, and onChanged is called
			// only after the result has been handed over.
			listener.onDocumentShown(result, keepOpen);
			listener.onChanged();
		});	
	}
	@Override
	public void onInterrupted(QueryResult result) {
		listener.asyncExecOnUiThread(() -> {
			Logger.debug("Query aborted");
			view.unregisterTask(request);
			if (!listener.isActive(request)) return;
			listener.onDocumentsChanged(result);
		});	
	}
	@Override
	public void onError(QueryResult result, Throwable t, boolean b) {
		listener.asyncExecOnUiThread(() -> {
			view.unregisterTask(request);
			if (listener.isDisposed()) return;
			if (!listener.isActive(request)) return;
			listener.onQueryFailed(result, t);
		});	
	}
}
