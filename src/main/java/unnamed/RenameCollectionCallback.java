/*
 * After a rename task, tells the window that the collection now has newName on success. On failure
 * it shows the exception through the window's collection error display.
 */
package unnamed;

class RenameCollectionCallback extends ErrorAwareTask {
	@Override
	public void run() {
		if (!hasError()) {
			controller.window.onCollectionRenamed(collection, newName);
		} else {
			controller.window.showCollectionError(getException());
		}
	}

	RenameCollectionCallback(AppController controller, CollectionNode collection, String newName) {
		super();
		this.controller = controller;

		this.collection = collection;
		this.newName = newName;
	}

	final CollectionNode collection;

	final String newName;

	final AppController controller;
}
