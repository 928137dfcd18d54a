/*
 * After a view is recreated under a new name, records newName in the view's data and informs the
 * window on success. On failure it shows the exception as a collection error.
 */
package unnamed;

class RenameCollectionItemCallback extends ErrorAwareTask {
	@Override
	public void run() {
		if (!hasError()) {
			// The name is set before the window is told, so the node already carries newName when
			// the window handles the rename.
			collectionItem.getViewData().name = newName;
			controller.window.onCollectionRenamed(collectionItem, newName);
		} else {
			controller.window.showCollectionError(getException());
		}
	}

	RenameCollectionItemCallback(AppController controller, ViewNode collectionItem, String newName) {
		super();
		this.controller = controller;

		this.collectionItem = collectionItem;
		this.newName = newName;
	}

	final ViewNode collectionItem;

	final String newName;

	final AppController controller;
}
