/*
 * Updates the main window after collections were dropped: it removes the given nodes from view
 * first, then shows any error recorded for the task.
 */
package unnamed;

import java.util.List;

class CollectionsRemovalTask extends ErrorAwareTask {

	final List collections;
	final AppController context;

	CollectionsRemovalTask(AppController ctx, List collections) {
		this.context = ctx;
		this.collections = collections;
	}

	@Override
	public void run() {
		context.window.onCollectionsRemoved(collections);
		if (hasError()) {
			context.window.showCollectionError(getException());
		}
	}
}
