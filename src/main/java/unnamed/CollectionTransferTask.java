package unnamed;

/**
 * Copies all documents of a collection into a target collection (possibly on another server)
 * without dropping the target first; documents whose _id already exists there are handled by the
 * duplicate policy.
 */
public class CollectionTransferTask extends MongoCollectionExporter {

	public CollectionTransferTask(ServerConnection source, String sourceDb, String sourceCollection,
			ServerConnection target, String targetDb, String targetCollection, ImportClashPolicy clashPolicy,
			ConnectionManager3 connectionManager, RetrieverCallback listener) {
		// All the work is done in MongoCollectionExporter. This class only fixes its boolean
		// options and passes the clash policy through.
		super(source, sourceDb, sourceCollection, target, targetDb, targetCollection, false, false, clashPolicy, false,
				connectionManager, listener);
	}
}
