package unnamed;

/**
 * Told when a document of the shown list has been replaced or changed, so the list can be
 * redisplayed.
 */
public interface DocumentRefreshListener {

	/**
	 * Called once per changed document, with that document as the argument.
	 */
	void onDocumentListChanged(DocumentNode document);
}
