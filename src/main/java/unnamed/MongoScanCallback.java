package unnamed;

/**
 * Completion callback for scanSchemaNotify; every outcome, including errors, ends in exactly one
 * schemaScanDone call.
 */
class MongoScanCallback implements RetrieverCallback {
	
	final boolean keepNested;
	final String namespaceDb;
	final String namespaceCollection;
	final SchemaScanListener callback;
	final MongoSchemaScanner owner;
	
	MongoScanCallback(MongoSchemaScanner owner, boolean keepNested, String namespaceDb, String namespaceCollection, SchemaScanListener callback) {
	
		this.owner = owner;
		this.keepNested = keepNested;
		this.namespaceDb = namespaceDb;
		this.namespaceCollection = namespaceCollection;
		this.callback = callback;
	}

	//////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCompleted(QueryResult result) {
		finish(result, false);
	}

	@Override
	public void onInterrupted(QueryResult result) {
		finish(result, true);
	}

	@Override
	public void onError(QueryResult result, Throwable error, boolean serious) {
		// The error and its severity are not passed on; the listener only learns that the scan was
		// aborted.
		finish(result, true);
	}
	
	/**
	 * Gets called when the {@link DocumentRetriever} has finished.
	 * Calls the {@link SchemaScanListener#schemaScanDone} callback with the scanned
	 * schema root node.
	 * 
	 * @param result         The QueryResult
	 * @param cancelledOrErr true if aborted scan by user or because of an exception
	 */
	private void finish(QueryResult result, boolean cancelledOrErr) {
		
		// done is set before merging, so it is already true if mergeAll throws.
		owner.done = true;
		// Whatever was collected is merged, so an aborted scan still yields a partial schema.
		DocumentNode schemaRoot = SchemaScanner.mergeAll(result.getResults().getDocuments(), keepNested);
		// The root is named after the namespace, e.g. "shop.orders".
		schemaRoot.setName(namespaceDb + "." + namespaceCollection);
		callback.schemaScanDone(schemaRoot, cancelledOrErr);
	}
}
