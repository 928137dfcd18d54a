/*
 * Applies the outcome of an index build to the navigation tree. It reads the dropped flag that
 * CreateIndexTask wrote into a shared one-element array, removes the replaced index node, then on
 * success adds the new index node and calls onSuccess with its name; on error it calls onError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

class ConfirmIndexTask extends ErrorAwareTask {

	final ServerConnection connection;
	final String databaseName;
	final String collectionName;
	final boolean[] droppedFlag;
	final String indexName;
	final String expectedName;
	final Function onSuccess;
	final Consumer onError;
	final AppController context;

	ConfirmIndexTask(
			AppController context,
			ServerConnection connection,
			String databaseName,
			String collectionName,
			boolean[] droppedFlag,
			String indexName,
			String expectedName,
			Function onSuccess,
			Consumer onError) {
		this.context = context;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.droppedFlag = droppedFlag;
		this.indexName = indexName;
		this.expectedName = expectedName;
		this.onSuccess = onSuccess;
		this.onError = onError;
	}

	@Override
	public void run() {

		CollectionNode colNode = context.findCollectionNode(
				connection, databaseName, collectionName);

		// droppedFlag[0] is true only if CreateIndexTask dropped an index of the same name, so the
		// old node is removed even when the build then failed.
		if (droppedFlag[0] && colNode != null) {
			List<IndexNode> deletables = new ArrayList<>();
			IndexNode existing = colNode.getChildNamed(indexName);
			if (existing != null) {
				deletables.add(existing);
				context.window.onIndexesRemoved(deletables);
			}
		}

		if (!hasError()) {
			// Children are added only when already loaded, and never twice for the same name.
			if (colNode != null && colNode.hasLoadedChildren() && !colNode.hasChildNamed(expectedName)) {
				// show the new index under its collection right away
				new IndexNode(expectedName, colNode);
				// Refresh rebuilds the children with labels; update then redraws the collection
				// node itself.
				context.window.getNavigationTree().getTreeViewer()
						.refresh(colNode, true);
				context.window.getNavigationTree().getTreeViewer()
						.update(colNode, null);
			}
			onSuccess.apply(expectedName);
		} else {
			onError.accept(getException());
		}
	}
}
