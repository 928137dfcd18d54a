/*
 * Refreshes the window's collection tabs once for each given collection node, then shows the
 * recorded error, if any.
 */
package unnamed;

import java.util.List;

class CollectionsUpdateTask extends ErrorAwareTask {

	final List collections;
	final AppController context;

	CollectionsUpdateTask(AppController ctx, List collections) {
		this.context = ctx;
		this.collections = collections;
	}

	@Override
	public void run() {
		// Every element must be a CollectionNode, or the cast throws ClassCastException.
		for (CollectionNode c : (List<CollectionNode>) collections) {
			context.window.refreshCollectionTabs(c);
		}
		if (hasError()) {
			context.window.showCollectionError(getException());
		}
	}
}
