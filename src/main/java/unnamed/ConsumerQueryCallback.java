/*
 * Hands the first document of a query result, or an error, to a BiConsumer on the UI thread. Each
 * callback unregisters the request with the dispatcher before anything else. It then drops the
 * outcome if the listener no longer treats the request as active. Otherwise the consumer receives
 * (document, null) on success and (null, error) in every other case.
 */
package unnamed;

import java.util.function.BiConsumer;

/**
 * implements a callback that delegates the results 
 * through a BiConsumer
 */
class ConsumerQueryCallback implements RetrieverCallback {
	final ResultClient listener;
	final QueryFetch request;
	final BiConsumer consumer;
	final DefaultDispatcher view;

	ConsumerQueryCallback(DefaultDispatcher view, ResultClient listener, QueryFetch request, BiConsumer consumer) {
		this.view = view;
		this.listener = listener;
		this.request = request;
		this.consumer = consumer;
	}
	
	@Override
	public void onCompleted(QueryResult result) {
		listener.asyncExecOnUiThread(() -> {
			view.unregisterTask(request);
			if (!listener.isActive(request)) return;
			// An empty result counts as a failure rather than as a null document.
			if (result.getResults().size() == 0) {
				consumer.accept(null, new Exception("Document wasn't found."));
			} else {
				result.setKey(request);
				consumer.accept(result.getResults().get(0), null);
			}
		});	
	}
	
	@Override
	public void onInterrupted(QueryResult result) {
		listener.asyncExecOnUiThread(() -> {
			view.unregisterTask(request);
			if (!listener.isActive(request)) return;
			consumer.accept(null, new Exception("Query aborted"));
		});	
	}
	
	@Override
	public void onError(QueryResult result, Throwable t, boolean b) {
		listener.asyncExecOnUiThread(() -> {
			view.unregisterTask(request);
			if (!listener.isActive(request)) return;
			consumer.accept(null, t);
		});	
	}
}
