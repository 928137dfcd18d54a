package unnamed;

/**
 * Runs a document synchronization as a background job of the controller; the result is the number
 * of documents copied or removed.
 */
class DocumentDiffOperation extends ReadOnlyGuardedOperation {
	final DocumentDiffTask task;

	DocumentDiffOperation(DefaultDispatcher view, DocumentDiffTask task) {
		super(view);
		this.task = task;
	}

	@Override
	public void execute() {
		task.run();
		// Read only after run returns; after a cancel it counts just the documents handled before
		// the stop.
		affectedCount = task.getAffectedCount();
	}
}
