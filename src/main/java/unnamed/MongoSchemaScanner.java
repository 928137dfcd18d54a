/*
 * Starts schema scans of a MongoDB collection on a background thread. scanSchemaNotify reads
 * documents sorted by _id descending, and its callback merges them into one schema and passes it
 * to the listener when retrieval ends. scanSchema uses a live retriever that grows a single shared
 * schema as documents arrive and reports through a scan callback. Both reset the inherited done
 * flag, which their callbacks set again at the end, and both keep the latest thread and retriever
 * so cancel can stop them.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import java.util.Collection;

public class MongoSchemaScanner extends SchemaScanner {

	protected Thread scanThread = null; 
	protected DocumentRetriever retriever = null;

	//////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void scanSchemaNotify(ServerConnection connection, String dbName, String collName, int maxDocsToScan, boolean dontFollowRefs, SchemaScanListener scanCompleteListener) {
		
		// Without a connection nothing is started, and the listener is never called.
		if (connection == null) {
			return;
		}
		done = false;

		//////////////////////////////////////////////////////////////////////////////////
		//// prepare a query...
		
		BasicDBObject sort = new BasicDBObject("_id", -1); //// default sort is on _id descending
		QueryDetails criteria = new QueryDetails(dbName, collName, null, null, sort, 0, maxDocsToScan);   
		
		//////////////////////////////////////////////////////////////////////////////////
		//// callback...
		
		retriever = new DocumentRetriever(connection, criteria, new MongoScanCallback(this, dontFollowRefs, dbName, collName, scanCompleteListener));

		scanThread = new NamedThread(retriever, "SchemaScannerMongoDB::readAndScanDocuments");
		scanThread.start(); 		
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void scanSchema(ServerConnection connection, 
			String db, String coll, boolean dontFollowRefs, 
			ScanCallback scanStateTracker, Collection docsToScanFirst, int minToScan) {

		done = false;
		// A fresh root node is created for each call and filled in place by the live retriever as
		// documents are merged.
		DocumentNode schemaRoot = new DocumentNode();
		
		//////////////////////////////////////////////////////////////////////////////////
		//// prepare a query...
		
		BasicDBObject sort = new BasicDBObject("_id", -1); //// default sort is on _id descending
		QueryDetails criteria = new QueryDetails(db, coll, null, null, sort, 0, 0);   

		//////////////////////////////////////////////////////////////////////////////////
		//// callback...

		retriever = new LiveDocumentRetriever(this, connection, criteria, new LiveScanCallback(this, scanStateTracker), scanStateTracker, schemaRoot, dontFollowRefs, docsToScanFirst, minToScan);
		retriever.setSinkDocuments(false);
		
		scanThread = new NamedThread(retriever, "SchemaScannerMongoDB::LiveReadAndScanDocuments");
		scanThread.start();
	}

	//////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void cancel() {

		if (scanThread != null) {

			try {
				// The thread is interrupted first and then the retriever is cancelled. Either step
				// is skipped if no scan has been started yet.
				scanThread.interrupt();
			} catch (Exception ex) { 
				//// ignore...
			}
		}
		
		if (retriever != null) {
			retriever.cancel();
		}
	}
}
