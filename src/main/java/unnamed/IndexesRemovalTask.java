/*
 * Removes the dropped index nodes from the window, then shows the recorded error if there is one.
 */
package unnamed;

import java.util.List;

class IndexesRemovalTask extends ErrorAwareTask {

	final List droppedIndexes;
	final AppController context;

	IndexesRemovalTask(AppController ctx, List droppedIndexes) {
		this.context = ctx;
		this.droppedIndexes = droppedIndexes;
	}

	@Override
	public void run() {
		context.window.onIndexesRemoved(droppedIndexes);
		if (hasError()) {
			context.window.showCollectionError(getException());
		}
	}
}
