/*
 * Turns document-view actions for a MongoDB connection into background work. Each public method
 * checks its input, builds driver filter and update documents (mostly an _id selector plus $set,
 * $rename, $unset, $push or $pop), and hands a worker object and a completion object to runAsync,
 * CommandRunner or one of the inherited executors. Query, export, import, copy, diff, dump and
 * restore entry points create a QueryFetch handle, submit the task, register the future under that
 * handle, start a progress monitor and return the handle at once. Boolean methods return false
 * when they reject a request before starting any work, and results or errors arrive only through
 * the callbacks. buildCursor and its apply helpers turn shell-style call chains into DBCursor
 * settings, and the static query builders produce the filters used when an edit spans many
 * documents.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;
import com.mongodb.Tag;
import com.mongodb.TagSet;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.Binary;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Executors, registerTask, unregisterTask, startProgressMonitor, collectUniqueParents,
 * collectChanges and newValue are used here without being defined, so they come from
 * DocsViewController. Each override supplies the MongoDB-specific request and picks the worker and
 * callback types.
 */
public class DefaultDispatcher extends DocsViewController{

	protected static final boolean enabled = true;
                                         
	/**
	 * Set once by the constructor and handed back unchanged by getSessionInfo.
	 */
	protected CellEditorFactory owner;
	
	public DefaultDispatcher( CellEditorFactory owner ){
		this.owner = owner;
	}
	
	/**
	 * Writes one edited value back to its document. It returns false without contacting the server
	 * when the new value is null or equals the current one. A missing document root or a missing
	 * _id goes to client.onFailure with the old value. Otherwise the field model already shows the
	 * new value and type before the update is sent, and ValueUpdateTask is given the old value for
	 * its completion handling.
	 */
	@Override
	public boolean saveNode(ServerConnection connection, final String dbName, final String collName, final ResultClient client, 
			final Field2 f, final BsonType type, final Object val) {
		
		BsonValueFormatter formatter = new BsonValueFormatter();
		Object oldValue = f.getValue();
		
		if( val == null ) // nothing to save
			return false;
		
		if( val.equals(oldValue) )
			return false;
		
		// Get the document root node
		DocumentNode docNode = f.getDocumentRoot();
		
		if( docNode == null) {
			Logger.debug("updateFieldValue: Empty document root!"
							+ " (" + f.getPath() + ")");
			client.onFailure(f, oldValue, new Exception("Internal error"));
			return false;
		}
		
		// Assertion: doc is not null
		Object docId = docNode.getDocumentId(formatter);
		
		if( docId == null ){
			Logger.debug("updateFieldValue: No document id was found (" + f.getPath() + ")");
			client.onFailure(f, oldValue, new Exception("_id field is currently excluded."));
			return false;
		}
		
		BasicDBObject selector = new BasicDBObject("_id", docId);
		BasicDBObject updator = new BasicDBObject("$set", new BasicDBObject( f.getPath(), val ) );
		// The model is changed before the write runs, so the tree shows the edit at once. oldValue
		// was captured earlier, which is the only copy of the previous value left after this
		// point.
		f.setValue(val);
		f.setType(type);
		
		// Drops any request still pending for this field before the new update starts.
		client.cancelRequest(f);
		
		ErrorAwareTask completer = new ValueUpdateTask(this, client, f, oldValue);
								
		// multi=false and expectSingle=true: the $set targets exactly the one document matched by
		// _id.
		runAsync(newUpdateOp(connection, dbName, collName, selector, updator, false, true), client, completer);
		
		return true;
	}

	/**
	 * Renames one field inside one document. A name equal to the current one is a no-op. Names
	 * containing '.' are refused, because MongoDB reads a dot in a field path as a separator and
	 * the $rename target would point into a subdocument.
	 */
	@Override
	public boolean saveStringNode(ServerConnection connection, 
			final String dbName, final String collName, final ResultClient client,
			final Field2 f, final String val) {
		
		String details = "Rename failed";
		String fieldName = f.getName();
		// oldPath has to be read before setName is called, because getPath reflects the new name
		// afterwards and the $rename below needs both paths.
		String oldPath = f.getPath();
		
		if( fieldName.equals(val) )
			return false;
		
		if( val.indexOf('.') >= 0 ){
			client.reportError(details, new Exception("Field names cannot contain a '.'"));
			return false;
		}
		
		// Get the document root node
		DocumentNode docNode = f.getDocumentRoot();

		if( docNode == null ){
			Logger.error("rename field: Empty document root!");
			client.onFailure(f, fieldName, new Exception("Internal error"));
			return false;
		}
		
		Object docId = docNode.getDocumentId(new BsonValueFormatter());
		
		if( docId == null ){
			Logger.error("rename field: No document _id was found");
			client.onFailure(f, fieldName, new Exception("_id field is currently excluded."));
			return false;
		}
		
		BasicDBObject selector = new BasicDBObject("_id", docId );
		
		ErrorAwareTask completer; ReadOnlyGuardedOperation operation;
		
		// Without an index the rename is one $rename from the old path to the new one. For
		// example, renaming c under a.b to x sends {$rename: {"a.b.c": "a.b.x"}} through
		// newUpdateOpByField with the new path.
		if( f.getIndex() == null ) {
			f.setName(val);
			client.cancelRequest(f);
			
			completer = new RenameCompletion(this, client, f, fieldName);
			String newPath = f.getPath();
			BasicDBObject updator = new BasicDBObject("$rename", new BasicDBObject( oldPath, newPath));
			operation = newUpdateOpByField(connection, dbName, collName, selector, updator, newPath, true);
		} else {
			// This field has an index
			
			Field2 parent = f.getParent();
			
			// A missing parent is reported before setName runs, so the model keeps its old name in
			// this case.
			if( parent == null ){
				client.reportError(details, new Exception("Could not find parent of field"));
				return false;
			}
			
			// The parent's path segments are taken before the rename.
			// RenameFieldInDocumentOperation receives them together with the new name, the old
			// name and both full paths.
			List<String> path = parent.getPathSegments();
			f.setName(val);
			String newPath = f.getPath();
			
			client.cancelRequest(f);
			
			// Unlike RenameCompletion in the other branch, RenameNestedCompletion is not given the
			// old name.
			completer = new RenameNestedCompletion(this, client, f);
			operation = new RenameFieldInDocumentOperation(this, connection, dbName, collName, selector, 
					docId, path, val /* field name */, fieldName, oldPath, newPath);	
		} 
		
		runAsync(operation, client, completer);
		
		return true;
	}

	/**
	 * Re-reads one document by its _id with the given projection, for the given subdocument. When
	 * the _id is not loaded it reports the problem and returns null. Otherwise a DocumentRetriever
	 * runs on immediateExecutor, and RetrieveDocumentCallback is given the subdocument and id.
	 */
	@Override
	public QueryFetch findDocuments(ServerConnection connection, final String dbName, final String collName,
			DocumentNode subdocument, BasicDBObject projection, ResultClient client) {
		
		Object docId = subdocument.getDocumentId(new BsonValueFormatter());
		
		if( docId == null ){
			String message = "_id field is currently excluded.";
			client.reportError("Failed to retrieve document", new Exception(message));
			Logger.debug("refreshDocument: " + message + " (" + subdocument.toString());
			return null;
		}
		
		BasicDBObject selector = new BasicDBObject("_id", docId);
		Logger.debug("q={0}, k={1}", new Object[]{ selector, projection });
		SingleResultQueryDetails query = new SingleResultQueryDetails(dbName, collName, selector, projection);
		QueryFetch handle = new QueryFetch(query);
		RetrieveDocumentCallback listener = new RetrieveDocumentCallback(this, client, handle, subdocument, docId);
		DocumentRetriever task = new DocumentRetriever(connection, query, listener);
		Future future = immediateExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Inserts a document parsed from JSON and always returns true. The callback receives the
	 * throwable supplied by startThreadWithFinally together with a DocumentNode built from the
	 * document that was sent.
	 */
	@Override
	public boolean forEachNode(ServerConnection connection, String dbName, String collName, String json,
			BiConsumer callback) {
		BasicDBObject document = new JsonToBsonParser().parse(json);
		// The ObjectId is added before findKeyPath, so the node built next carries the same _id
		// the server receives. Moving this after would give the callback a node without an _id.
		if( !document.containsField("_id") )
			document.put("_id", new ObjectId());
		DocumentNode root = BsonValueFormatter.findKeyPath(document, "");
		CommandRunner.startThreadWithFinally(new InsertDocumentOperation(this, connection, dbName, collName, document),
(Consumer<Throwable>) e -> callback.accept(e, root));
		return true;
	}

	/**
	 * Builds the result callback for runQuery, runListQuery, runCursorQuery and runStringQuery.
	 * Each of those passes interactive=true.
	 */
	public RetrieverCallback newQueryListener(ResultClient client, QueryFetch handle, boolean interactive) {
		return new QueryResultCallback(this, client, handle, interactive);
	}

	/**
	 * Adds a non-negative increment to a skip without overflowing int. It compares MAX_VALUE -
	 * increment with skip instead of summing first. For skip 2147483600 and increment 100,
	 * MAX_VALUE - 100 is 2147483547, which is below skip, so it throws rather than wrapping to a
	 * negative value. An increment of 0 always succeeds.
	 */
	private static int addSkip(int skip, int increment) {
		if( increment < 0 )
			throw new IllegalArgumentException("Cant increase skip by a negative value");
		if( Integer.MAX_VALUE - increment < skip )
			throw new IllegalArgumentException("Exceeded maximum skip value");
		return skip + increment;
	}

	// Computes skip, page size and start index for jumping to the last page of the result
	private static ChangeSummary lastPageBounds(DBCollection collection, DBObject query, int skip, int limit, int pageSize) {
		// The count runs against the server and the skip is subtracted, clamped at zero. Example:
		// 95 matches, skip 10, limit 0, pageSize 20 give remaining 85, total 85, offset 65 and new
		// skip 75. The result (75, 20, 65) shows items 65 to 84 of the result, with the page size
		// as the new limit.
		long remaining = Math.max(collection.count(query) - skip, 0L);
		// remaining is narrowed to int below, so a count above the int range is refused here
		// instead of being truncated.
		if( remaining > 2147483647L )
			throw new IllegalArgumentException("Current query returns too many documents (more than 2147483647). Cannot skip to the end.\n\nPlease refine your query.");
		int total;
		// A positive limit caps the total. In the example above, limit 50 gives total 50, offset
		// 30 and new skip 40.
		if( limit > 0 )
			total = Math.min(limit, (int) remaining);
		else
			total = (int) remaining;
		// When fewer documents remain than fill one page, offset is 0 and the skip stays as given,
		// so the last page is also the first.
		int offset = Math.max(0, total - pageSize);
		int newSkip = addSkip(skip, offset);
		return new ChangeSummary(newSkip, pageSize, offset);
	}

	/**
	 * Starts a page fetch for a text query. startIndex -1 means jump to the last page, computed by
	 * lastPageBounds. Any other startIndex is added to skip and subtracted from a positive limit.
	 * Example: skip 5, limit 100, startIndex 40 give skip 45 and limit 60; with limit 40 the limit
	 * would reach 0 and the call throws. The count for the last page runs on the calling thread;
	 * only the fetch goes to immediateExecutor.
	 */
	@Override
	public QueryFetch runQuery(ServerConnection connection, String dbName, String collName, String query,
			String projection, String sort, int skip, int limit, int pageSize, int startIndex, ResultClient client) {
		int effectiveSkip;
		if( -1 != startIndex ){
			effectiveSkip = addSkip(skip, startIndex);
			if( limit > 0 ){
				limit -= startIndex;
				if( limit <= 0 )
					throw new IllegalArgumentException("Exceeded limit");
			}
		} else {
			// The connection's client is cast to MongoClient, so a client of another type fails
			// here with ClassCastException. Parse errors from parseStrict also surface to the
			// caller.
			ChangeSummary bounds = lastPageBounds(((MongoClient) connection.getClient()).getDB(dbName).getCollection(collName),
					JsonParseException.parseStrict(query), skip, limit, pageSize);
			effectiveSkip = (Integer) bounds.first;
			limit = (Integer) bounds.second;
			startIndex = (Integer) bounds.third;
		}
		Logger.debug(String.format("starting new query (%d , %d): q= %s p=%s s=%s skip=%d limit=%d",
				startIndex, startIndex + pageSize - 1, query, projection, sort, effectiveSkip, limit));
		QueryDetails cursorQuery = new QueryDetails(dbName, collName, query, projection, sort, effectiveSkip, limit);
		QueryFetch handle = new QueryFetch(cursorQuery);
		RetrieverCallback listener = newQueryListener(client, handle, true);
		// The retriever gets offset 0, the page size and the logical start index. Skip and limit
		// are already inside cursorQuery.
		LimitedDocumentRetriever task = new LimitedDocumentRetriever(connection, cursorQuery, 0, pageSize, startIndex, listener);
		Future future = immediateExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Applies the same paging rules as runQuery, but the filter, skip and limit come from the
	 * cursor built out of the shell call chain. The adjusted values are written back onto that
	 * cursor before it is wrapped.
	 */
	@Override
	public QueryFetch runListQuery(ServerConnection connection, String dbName, String collName, List calls, int pageSize,
			int startIndex, ResultClient client) {
		DBCollection collection = ((MongoClient) connection.getClient()).getDB(dbName).getCollection(collName);
		DBCursor cursor = buildCursor(calls, collection);
		if( -1 != startIndex ){
			int skip = QueryDetails.skipOf(cursor);
			int limit = cursor.getLimit();
			int newSkip = addSkip(skip, startIndex);
			if( limit > 0 ){
				limit -= startIndex;
				if( limit <= 0 )
					throw new IllegalArgumentException("Exceeded limit");
			}
			// The cursor is changed in place, so the QueryDetails built below sees the adjusted
			// skip and limit, not the ones from the call chain.
			cursor.skip(newSkip);
			cursor.limit(limit);
		} else {
			ChangeSummary bounds = lastPageBounds(collection, cursor.getQuery(), QueryDetails.skipOf(cursor), cursor.getLimit(), pageSize);
			cursor.skip((Integer) bounds.first);
			cursor.limit((Integer) bounds.second);
			startIndex = (Integer) bounds.third;
		}
		Logger.debug(String.format("starting new query (%d , %d): q=%s p=%s s=%d l=%d", startIndex,
				startIndex + pageSize - 1, cursor.getQuery(), cursor.getKeysWanted(),
				QueryDetails.skipOf(cursor), cursor.getLimit()));
		QueryDetails cursorQuery = new QueryDetails(cursor);
		QueryFetch handle = new QueryFetch(cursorQuery);
		RetrieverCallback listener = newQueryListener(client, handle, true);
		LimitedDocumentRetriever task = new LimitedDocumentRetriever(connection, cursorQuery, 0, pageSize, startIndex, listener);
		Future future = immediateExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Fetches a further page from a cursor that was already built, and returns null when there is
	 * no cursor. offset and startIndex go to OffsetDocumentRetriever as given, with no checks
	 * here.
	 */
	@Override
	public QueryFetch runCursorQuery(ServerConnection connection, String dbName, String collName, DBCursor cursor,
			int offset, int startIndex, int pageSize, ResultClient client) {
		if( cursor == null )
			return null;
		Logger.debug(String.format("retrieving next page (%d , %d): q= %s p=%s", startIndex,
				startIndex + pageSize - 1, cursor.getQuery(), cursor.getKeysWanted()));
		QueryDetails cursorQuery = new QueryDetails(cursor);
		QueryFetch handle = new QueryFetch(cursorQuery);
		RetrieverCallback listener = newQueryListener(client, handle, true);
		OffsetDocumentRetriever task = new OffsetDocumentRetriever(connection, cursorQuery, offset, startIndex, pageSize, listener);
		Future future = immediateExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Runs a text query through OneDocumentRetriever with SingleResultQueryDetails. It uses the
	 * same callback factory as the paged queries.
	 */
	@Override
	public QueryFetch runStringQuery(ServerConnection connection, String dbName, String collName, String query,
			String projection, ResultClient client) {
		SingleResultQueryDetails documentQuery = new SingleResultQueryDetails(dbName, collName, query, projection);
		QueryFetch handle = new QueryFetch(documentQuery);
		RetrieverCallback listener = newQueryListener(client, handle, true);
		OneDocumentRetriever task = new OneDocumentRetriever(connection, documentQuery, listener);
		Future future = immediateExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Looks up one document by _id with no projection. The supplied BiConsumer is handed to
	 * ConsumerQueryCallback along with the client and the handle.
	 */
	@Override
	public QueryFetch runObjectQuery(ServerConnection connection, String dbName, String collName, Object docId,
			ResultClient client, BiConsumer callback) {
		BasicDBObject selector = new BasicDBObject("_id", docId);
		Logger.debug("getDoc: q={0}", new Object[]{ selector });
		SingleResultQueryDetails query = new SingleResultQueryDetails(dbName, collName, selector, null);
		QueryFetch handle = new QueryFetch(query);
		ConsumerQueryCallback listener = new ConsumerQueryCallback(this, client, handle, callback);
		OneDocumentRetriever task = new OneDocumentRetriever(connection, query, listener);
		Future future = immediateExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Counts the documents that match queryText within skip and limit. counter is a one-element
	 * array shared by CountOperation and CallbackTask, which is the only link between worker and
	 * completion. Only the future from submitTask is registered; no task object is passed.
	 */
	@Override
	public QueryFetch runPagedQuery(ServerConnection connection, String dbName, String collName, String queryText,
			int skip, int limit, StreamOptions context, ListCallback resultCallback) {
		QueryFetch handle = new QueryFetch();
		long[] counter = { 0L };
		BasicDBObject query = JsonParseException.parseStrict(queryText);
		CountOperation operation = new CountOperation(this, connection, dbName, collName, skip, limit, query, counter);
		CallbackTask callback = new CallbackTask(this, resultCallback, handle, counter);
		registerTask(handle, CommandRunner.submitTask(immediateExecutor, operation, context, callback), null);
		return handle;
	}

	/**
	 * Count variant for a shell call chain. The cursor built from calls goes to CountTask, and the
	 * same one-slot counter links it to CallbackTask2.
	 */
	@Override
	public QueryFetch runListQueryWithOptions(ServerConnection connection, String dbName, String collName, ResultClient client,
			List calls, ListCallback resultCallback) {
		DBCursor cursor = buildCursor(calls, ((MongoClient) connection.getClient()).getDB(dbName).getCollection(collName));
		QueryFetch handle = new QueryFetch();
		long[] counter = { 0L };
		CountTask operation = new CountTask(this, counter, cursor);
		CallbackTask2 callback = new CallbackTask2(this, resultCallback, handle, counter);
		registerTask(handle, CommandRunner.submitTask(immediateExecutor, operation, client, callback), null);
		return handle;
	}

	/**
	 * Runs an explain for a text query. The QueryResult model is keyed by the handle before the
	 * job starts and is shared by ExplainJob and ExplainResultTask. The client's context is set to
	 * the handle only after submission.
	 */
	@Override
	public QueryFetch runFilteredQuery(ServerConnection connection, String dbName, String collName,
			String queryText, String projectionText, String sortText, int skip, int limit, ResultClient client) {
		// Filter, projection and sort use three separate parse methods. runWithOptions, runFullJob
		// and runShellJob use the same pairing, so a change to how one of them is parsed belongs
		// in all four.
		BasicDBObject query = JsonParseException.parseStrict(queryText);
		BasicDBObject projection = JsonParseException.parseLenient(projectionText);
		BasicDBObject sort = JsonParseException.parseRelaxed(sortText);
		QueryDetails cursorQuery = new QueryDetails(dbName, collName, query, projection, sort, skip, limit);
		QueryFetch handle = new QueryFetch(cursorQuery);
		QueryResult model = new QueryResult(cursorQuery);
		model.setKey(handle);
		ExplainJob operation = new ExplainJob(this, cursorQuery, connection, model);
		ExplainResultTask callback = new ExplainResultTask(this, handle, client, model);
		registerTask(handle, CommandRunner.submitTask(immediateExecutor, operation, client, callback), null);
		client.setContext(handle);
		return handle;
	}

	/**
	 * Explain for a shell call chain. ExplainCursorJob receives the cursor itself rather than
	 * query details, and ExplainApplyTask shares the same keyed model.
	 */
	@Override
	public QueryFetch runSimpleListQuery(ServerConnection connection, String dbName, String collName, List calls,
			ResultClient client) {
		DBCursor cursor = buildCursor(calls, ((MongoClient) connection.getClient()).getDB(dbName).getCollection(collName));
		QueryDetails cursorQuery = new QueryDetails(cursor);
		QueryFetch handle = new QueryFetch(cursorQuery);
		QueryResult model = new QueryResult(cursorQuery);
		model.setKey(handle);
		ExplainCursorJob operation = new ExplainCursorJob(this, cursor, model);
		ExplainApplyTask callback = new ExplainApplyTask(this, client, handle, model);
		registerTask(handle, CommandRunner.submitTask(immediateExecutor, operation, client, callback), null);
		client.setContext(handle);
		return handle;
	}

	/**
	 * Builds the message shown when current operations cannot be read, inserting the database
	 * error text between fixed hints. It is package-private and final, so classes in this package
	 * can call it on this instance.
	 */
	final String currentOpErrorMessage(String error) {
		return "Could not read current system operations.\n\nDatabase error:  " + error
				+ "\n\nPlease make sure your user's roles include sufficient privileges to view current operations.";
	}

	/**
	 * Loads the server's current operations, filtered by filter and capped by limit, into a
	 * QueryResult. errorMessage is a one-slot array shared by CurrentOperationsJob and
	 * TaskMonitorCompletion. A null dbName becomes an empty string only in the display query
	 * details; the job still receives it as null.
	 */
	@Override
	public QueryFetch loadPage(ServerConnection connection, String dbName, ResultClient client,
			int limit, boolean autoRefresh, QueryFilter filter, Runnable onFinished) {
		String[] errorMessage = { null };
		QueryDetails cursorQuery = new QueryDetails(dbName == null ? "" : dbName, "Current Operations");
		QueryFetch handle = new QueryFetch(cursorQuery);
		QueryResult model = new QueryResult(cursorQuery);
		CurrentOperationsJob operation = new CurrentOperationsJob(this, connection, filter, dbName, errorMessage,
				model, limit, handle);
		TaskMonitorCompletion callback = new TaskMonitorCompletion(this, client, handle, errorMessage, autoRefresh,
				model, onFinished);
		registerTask(handle, CommandRunner.submitTask(immediateExecutor, operation, client, callback), null);
		return handle;
	}

	/**
	 * Runs the given index command in the background and always returns true. IndexPropertiesJob
	 * and IndexPropertiesCompletion both receive the client, which is where the outcome goes.
	 */
	@Override
	public boolean loadIndexProperties(ServerConnection connection, String dbName, String collName, String command,
			ResultClient client) {
		runAsync(new IndexPropertiesJob(this, connection, dbName, collName, command, client), client,
				new IndexPropertiesCompletion(this, client));
		return true;
	}

	/**
	 * Exports the selection to a file. The selection is first reduced to its distinct parent
	 * documents, kept in first-seen order because the helper returns a LinkedHashSet, then passed
	 * on as a list with no cursor.
	 */
	@Override
	public QueryFetch runStringJob(List selection, ResultClient client, String path, ImportFormat format,
			ExportDescription options) {
		return runCursorJob(new ArrayList(collectUniqueParents(selection)), client, format, path, null, options);
	}

	/**
	 * Picks the file exporter by format: CSV and SQL have their own tasks, and every other format
	 * goes to CheckedExportTask. options is cast to the type that format expects, so a mismatched
	 * options object fails with ClassCastException before anything is submitted. File exports run
	 * on pooledExecutor.
	 */
	@Override
	public QueryFetch runCursorJob(List documents, ResultClient client, ImportFormat format, String path,
			Cursor cursor, ExportDescription options) {
		QueryFetch handle = new QueryFetch();
		DocumentRetriever task;
		if( format == ImportFormat.CSV ){
			task = new CollectionExportTask(documents, cursor, path, (CsvOptions) options, null);
		} else if( format == ImportFormat.SQL ){
			task = new TitleExportJob(documents, cursor, path, (SqlFormat) options, null);
		} else {
			task = new CheckedExportTask(documents, cursor, path, format, (CopyOptions) options, null);
		}
		task.setListener(exportListener(client, handle));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Each call returns a new default mongodump delegate. alternateDelegate does the same for
	 * mongorestore through getMongoRestoreTool.
	 */
	@Override
	public Delegate defaultDelegate() {
		return MongoDump.createDefault();
	}

	public MongoRestore getMongoRestoreTool() {
		return MongoRestore.createDefault();
	}

	/**
	 * Starts one mongorestore task per entry in the WorkUnitList and returns their handles, in
	 * entry order, as an unmodifiable list. Progress views come in three layers: database views
	 * built by databaseViews, one view per namespace the entry lists, and further namespace views
	 * a running task looks up through collectionViews. Every task shares errorHandler.
	 */
	@Override
	public List fetchList(ServerConnection connection, TaskManager viewFactory, Task mainView,
			Object options) {
		ArrayList handles = new ArrayList<>();
		WorkUnitList restoreOptions = (WorkUnitList) options;
		ArrayList tasks = new ArrayList<>();
		// When the stop-on-error option is selected, the first reported error cancels every task
		// in tasks. tasks fills up as entries are processed, so only tasks already added at that
		// moment are cancelled.
		Consumer errorHandler = (Consumer<Throwable>) e -> {
			if( restoreOptions.isSelected() ){
				Logger.debug("--stopOnError: {0}", new Object[]{ e });
				mainView.logError("--stopOnError", e);
				tasks.forEach((Consumer<RestoreTask>) ToolTask::cancel);
			}
		};
		// The function given to LazyMap builds a database-level view under mainView for a target
		// database name.
		LazyMap databaseViews = new LazyMap((Function<String, Task>) db -> viewFactory
				.createTask(mainView, null, null, errorHandler, db, 4521984));
		restoreOptions.forEach(entry -> {
			ShellCommandBuilder commandLine = ((MongoRestore) entry.getTool()).newCommandBuilder(connection.getSettings());
			commandLine.addOptions(entry);
			if( !entry.isArchive() )
				commandLine.setInputPath(entry.getPath().toString());
			Map namespaceViews = new HashMap<>();
			// Each namespace the entry will restore gets one view under its target database's
			// view, keyed by ToolTask.keyOf(targetDb, targetColl). A second mapping to the same
			// target is logged and skipped, so the first source listed wins.
			entry.visitNodes((sourceDb, sourceColl, targetDb, targetColl) -> {
				String key = ToolTask.keyOf((String) targetDb, (String) targetColl);
				if( namespaceViews.containsKey(key) ){
					Logger.warn("Background operations map already contains key {0}", new Object[]{ key });
					return;
				}
				namespaceViews.put(key,
						viewFactory.createTask((Task) databaseViews.get(targetDb), null, null, errorHandler,
								(String) targetColl, 4259840,
								"Importing " + sourceDb + "." + sourceColl + "  as  " + targetDb + "." + targetColl));
			});
			Task view;
			// Chooses the view the task reports to. A database restore uses its database view. A
			// single collection uses its namespace view, falling back to mainView with a warning
			// if the visitor did not register it. Server-wide and archive restores use mainView.
			if( !entry.isServer() && !entry.isArchive() ){
				if( entry.isDatabase() ){
					view = (Task) databaseViews.get(entry.getDatabase());
				} else {
					String key = ToolTask.keyOf(entry.getDatabase(), entry.getCollection());
					if( namespaceViews.containsKey(key) ){
						view = (Task) namespaceViews.get(key);
					} else {
						Logger.warn("Unexpected: database.collection not found in backgroundOperationsMap. Compensating");
						view = mainView;
					}
				}
			} else {
				view = mainView;
			}
			// Views are created on the UI thread; the worker waits for the result
			LazyMap collectionViews = new LazyMap(namespaceViews, (Function<String, Task>) key -> {
				// The UI-thread runnable puts either the new view or, when creation throws,
				// Optional.empty into this one-slot queue. A failed creation therefore still
				// releases the waiting worker, and the lookup yields null.
				BlockingQueue queue = new ArrayBlockingQueue<>(1);
				view.asyncExecOnUiThread(() -> {
					try {
						queue.add(Optional.ofNullable(viewFactory.createTask(view, null, null, errorHandler,
								RestoreTask.titleFor(key), 5242880, "")));
					} catch (Throwable e) {
						queue.add(Optional.empty());
					}
				});
				// An interrupt while waiting is logged and the wait starts again, so the lookup
				// returns only after the UI thread has answered.
				while( true ){
					try {
						return (Task) ((Optional) queue.take()).orElse(null);
					} catch (InterruptedException e) {
						Logger.warn(e);
					}
				}
			});
			// The task is added to tasks before submission so errorHandler can cancel it. Its
			// handle becomes the view's context and is registered with the future.
			RestoreTask task = new RestoreTask(commandLine, view, collectionViews);
			tasks.add(task);
			QueryFetch handle = new QueryFetch();
			view.setContext(handle);
			handles.add(handle);
			Future future = pooledExecutor.submit(task);
			registerTask(handle, future, task);
			startProgressMonitor(view, task, future, handle);
		});
		return Collections.unmodifiableList(handles);
	}

	/**
	 * Starts an SQL import through the connection and reports progress to view. options must be a
	 * SqlImportSource; a wrong type is rethrown as IllegalArgumentException with the cast failure
	 * as its cause.
	 */
	@Override
	public QueryFetch fetchOne(ServerConnection connection, Task view, Object options) {
		SqlImportSource importOptions;
		try {
			importOptions = (SqlImportSource) options;
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("invalid SQL import options", e);
		}
		SqlDocumentImporter task = new SqlDocumentImporter(connection, importOptions, new ProgressListener2(this, view));
		QueryFetch handle = new QueryFetch();
		view.setContext(handle);
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(view, task, future, handle);
		return handle;
	}

	/**
	 * Builds the JSON filter that fetchWithMaps uses for the selected-documents scope. Parents are
	 * deduplicated first, documents without a loaded _id are dropped, and order follows the
	 * selection. Example: two fields of one document plus a second document give {"_id": {"$in":
	 * [id1, id2]}}. If no selected document has an _id it throws instead of returning a filter
	 * that matches nothing.
	 */
	protected String selectedIdsQuery(List selection) {
		BsonValueFormatter formatter = new BsonValueFormatter();
		BasicBSONList ids = (BasicBSONList) collectUniqueParents(selection).stream()
				.map(document -> ((DocumentNode) document).getDocumentId(formatter)).filter(Objects::nonNull)
				.collect(Collectors.toCollection(BasicBSONList::new));
		if( ids.isEmpty() )
			throw new IllegalArgumentException("no '_id's found in selected documents");
		return new BasicDBObject("_id", new BasicDBObject("$in", ids)).toJson();
	}

	/**
	 * Starts a mongodump run described by request and returns its handle. It builds the command
	 * line (connection settings, dump options, read preference, namespace, output target, optional
	 * query file), decides which view receives progress for each namespace, and submits a DumpTask
	 * on pooledExecutor. Any failure, checked or not, leaves through sneakyThrow, so callers get
	 * the original throwable even though no throws clause is declared.
	 */
	@Override
	public QueryFetch fetchWithMaps(ServerConnection connection, ExportSettings request, Task mainView,
			Map databaseViews, Map collectionViews) {
		try {
			// Only formats flagged binary are dumped; any other format is logged and refused.
			if( !request.getFormat().binary ){
				Logger.error("Unexpectedly Invalid export format: {0}", new Object[]{ request.getFormat() });
				throw new IllegalArgumentException("Invalid export format: " + request.getFormat());
			}
			MongoDumpOptions dumpOptions;
			try {
				dumpOptions = (MongoDumpOptions) request.getDescription();
			} catch (ClassCastException e) {
				Logger.error(e);
				throw new IllegalArgumentException("Invalid mongodump options", e);
			}
			ShellCommandBuilder commandLine = ((MongoDump) dumpOptions.getSource()).newCommandBuilder(connection.getSettings());
			commandLine.addOptions(dumpOptions);
			// A read preference is added only when the settings list more than one server address
			// and the command builder reports the option as supported.
			if( connection.getSettings().getServerAddresses().size() > 1 && commandLine.isOptionSupported(ToolOption.READPREFERENCE) )
				commandLine.addOptionValue(ToolOption.READPREFERENCE, connection.getSettings().getReadPreference().getLookupName());
			String database = request.getDatabase();
			String collection = request.getCollection();
			if( !Strings.isNullOrEmpty(database) )
				commandLine.addOptionValue(ToolOption.DATABASE, database);
			if( !Strings.isNullOrEmpty(collection) )
				commandLine.addOptionValue(ToolOption.COLLECTION, collection);
			// The target is cast to FileTarget, and its path becomes the archive option or the
			// output option depending on request.isArchive().
			String path = ((FileTarget) request.getTarget()).getPath().toString();
			if( request.isArchive() )
				commandLine.addOptionValue(ToolOption.ARCHIVE, path);
			else
				commandLine.addOptionValue(ToolOption.OUT, path);
			Map progressViews = new HashMap<>();
			List databases = Collections.emptyList();
			Task view;
			List namespaces;
			// There are three scopes. Server-wide covers every database that
			// request.appliesToDatabase accepts, with all its collections. A request with no
			// collection covers all collections of that one database. Anything else covers a
			// single namespace. databases stays empty for a single namespace, so no
			// users-and-roles views are added below in that case.
			if( request.isServer() ){
				view = mainView;
				databases = connection.getDatabaseNames();
				// getDatabaseNames is called twice here, once for databases and once for the
				// namespace stream, and collections are listed per database on a parallel stream.
				namespaces = (List) connection.getDatabaseNames().parallelStream().filter(request::appliesToDatabase)
						.flatMap(db -> connection.getCollectionNames(db, true, true).stream().map(coll -> new Pair(db, coll)))
						.collect(Collectors.toList());
			} else if( request.isCollectionEmpty() ){
				view = (Task) databaseViews.get(request.getDatabase());
				databases = Collections.singletonList(request.getDatabase());
				namespaces = (List) connection.getCollectionNames(request.getDatabase(), true, true).stream()
						.map(coll -> new Pair(request.getDatabase(), coll)).collect(Collectors.toList());
			} else {
				namespaces = Collections.singletonList(new Pair(request.getDatabase(), request.getCollection()));
				view = (Task) collectionViews.get(namespaces.get(0));
			}
			// Each namespace's view is looked up in collectionViews by its (db, coll) Pair and
			// stored under ToolTask.keyOf(db, coll), the keys that the DumpTask receives.
			namespaces.forEach((Consumer<Pair>) pair -> progressViews.put(
					ToolTask.keyOf((String) pair.getFirst(), (String) pair.getSecond()), collectionViews.get(pair)));
			// When users and roles are dumped, each database gets one extra view, looked up by a
			// Pair of the database and its keyOfSingle key and registered under that key with a
			// fixed title.
			if( commandLine.hasOption(ToolOption.DUMPDBUSERSANDROLES) ){
				databases.forEach((Consumer<String>) db -> {
					String key = ToolTask.keyOfSingle(db);
					Task usersView = (Task) collectionViews.get(new Pair(db, key));
					usersView.setTitle("User & Roles");
					usersView.logStatus("In progress...", 0);
					progressViews.put(key, usersView);
				});
			}
			// The oplog view comes from databaseViews under DumpTask.oplogKey() and is registered
			// under the same key.
			if( commandLine.hasOption(ToolOption.OPLOG) ){
				Task oplogView = (Task) databaseViews.get(DumpTask.oplogKey());
				oplogView.setTitle("Oplog");
				oplogView.logStatus("In progress...", 0);
				progressViews.put(DumpTask.oplogKey(), oplogView);
			}
			// The scope decides the filter written to the query file: the current query text
			// (trimmed, with null treated as empty), an _id $in filter for the selected documents,
			// or none at all.
			String query;
			switch( request.getScope() ){
				case CURRENT_QUERY_RESULT:
					query = Strings.nullToEmpty(request.getQueryString()).trim();
					break;
				case SELECTED_DOCUMENTS:
					query = selectedIdsQuery((List) request.getSelectedSupplier().get());
					break;
				default:
					query = "";
					break;
			}
			// cleanup starts as a no-op and is replaced once the temp file exists, so every
			// failure path below can call it. The DumpTask runs it when finished, and deleteOnExit
			// covers a process exit before that.
			Runnable cleanup = () -> {};
			if( !query.isEmpty() ){
				try {
					File file = Utils.writeTempFile(query, "mongodump_query_", ".json");
					cleanup = () -> {
						try {
							Files.delete(file.toPath());
							Logger.debug("Deleted temporary --queryFile {0}", new Object[]{ file });
						} catch (Throwable e) {
							Logger.warn(e, "Failed to delete temporary --queryFile: {0}", new Object[]{ file });
						}
					};
					file.deleteOnExit();
					commandLine.addOptionValue(ToolOption.QUERYFILE, file.getAbsolutePath());
				} catch (Exception e) {
					cleanup.run();
					throw new Exception("Failed to create temporary file for the --queryFile option: " + e.getMessage(),
							e);
				}
			}
			try {
				QueryFetch handle = new QueryFetch();
				DumpTask task = new DumpTask(commandLine, progressViews, view);
				task.setOnFinished(cleanup);
				Future future = pooledExecutor.submit(task);
				registerTask(handle, future, task);
				startProgressMonitor(view, task, future, handle);
				view.setContext(handle);
				return handle;
			} catch (Exception e) {
				cleanup.run();
				throw e;
			}
		} catch (Throwable t) {
			// Rethrows t unchanged. sneakyThrow never returns, and the throw keyword only makes
			// the branch end in a throw for Java's flow rules.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Exports a text query's result to a file. Formats flagged json are checked first and go to
	 * ExportTaskBase, then CSV and SQL. Any other format throws UnsupportedOperationException
	 * before a task is created. The client's context is set to the handle after submission.
	 */
	@Override
	public QueryFetch runWithOptions(ServerConnection connection, String dbName, String collName,
			ResultClient client, String path, ImportFormat format, ExportDescription options, String queryText,
			String projectionText, String sortText, int skip, int limit) {
		BasicDBObject query = JsonParseException.parseStrict(queryText);
		BasicDBObject projection = JsonParseException.parseLenient(projectionText);
		BasicDBObject sort = JsonParseException.parseRelaxed(sortText);
		QueryDetails cursorQuery = new QueryDetails(dbName, collName, query, projection, sort, skip, limit);
		QueryFetch handle = new QueryFetch(cursorQuery);
		DocumentRetriever task;
		if( format.json ){
			task = new ExportTaskBase(connection, cursorQuery, path, format, (CopyOptions) options, null);
		} else if( format == ImportFormat.CSV ){
			task = new CsvFileExporter(connection, cursorQuery, (CsvOptions) options, path, null);
		} else {
			if( format != ImportFormat.SQL )
				throw new UnsupportedOperationException("export format " + format);
			task = new SqlFileExporter(connection, cursorQuery, (SqlFormat) options, path, null);
		}
		task.setListener(exportListener(client, handle));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		client.setContext(handle);
		return handle;
	}

	/**
	 * Builds the cursor from the call chain, then applies skip and limit only when they are zero
	 * or more. Passing -1 keeps whatever the chain set, while a non-negative value replaces it
	 * because it is applied last.
	 */
	private DBCursor openCursor(ServerConnection connection, String dbName, String collName, ResultClient client,
			List calls, int skip, int limit) {
		DBCursor cursor = buildCursor(calls, ((MongoClient) connection.getClient()).getDB(dbName).getCollection(collName));
		if( skip >= 0 )
			cursor.skip(skip);
		if( limit >= 0 )
			cursor.limit(limit);
		return cursor;
	}

	/**
	 * File export for a shell call chain. Only CSV and SQL are singled out here; every other
	 * format goes to ExportTaskBase.
	 */
	@Override
	public QueryFetch runWithList(ServerConnection connection, String dbName, String collName,
			ResultClient client, String path, ImportFormat format, ExportDescription options, List calls, int skip,
			int limit) {
		DBCursor cursor = openCursor(connection, dbName, collName, client, calls, skip, limit);
		QueryDetails cursorQuery = new QueryDetails(cursor);
		QueryFetch handle = new QueryFetch(cursorQuery);
		DocumentRetriever task;
		if( format == ImportFormat.CSV ){
			task = new CsvFileExporter(connection, cursorQuery, (CsvOptions) options, path, null);
		} else if( format == ImportFormat.SQL ){
			task = new SqlFileExporter(connection, cursorQuery, (SqlFormat) options, path, null);
		} else {
			task = new ExportTaskBase(connection, cursorQuery, path, format, (CopyOptions) options, null);
		}
		task.setListener(exportListener(client, handle));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Default export callback: interactive, and no target refresh.
	 */
	private RetrieverCallback exportListener(ResultClient client, QueryFetch handle) {
		return exportListener(client, handle, true, false);
	}

	private RetrieverCallback exportListener(ResultClient client, QueryFetch handle, boolean interactive,
			boolean refreshTarget) {
		return new ExportCallback(this, client, handle, interactive, refreshTarget);
	}

	/**
	 * Import tasks report through DocumentImportCallback instead of the export callback.
	 */
	private RetrieverCallback importListener(ResultClient client, QueryFetch handle, boolean interactive) {
		return new DocumentImportCallback(this, client, handle, interactive);
	}

	/**
	 * Copies the given documents, or a cursor's documents, into a target collection. options must
	 * be an ExportOptions, and its mode goes to CollectionCopier.
	 */
	@Override
	public QueryFetch runCursorJobIn(ResultClient client, List documents, Cursor cursor,
			ServerConnection targetConnection, String targetDb, String targetColl, ExportDescription options,
			ConnectionManager3 monitor) {
		QueryFetch handle = new QueryFetch();
		CollectionCopier task = new CollectionCopier(documents, cursor, targetConnection, targetDb, targetColl, true,
				((ExportOptions) options).mode, monitor, null);
		task.setListener(exportListener(client, handle));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Copies the result of a text query into a target collection. dropTarget and the options' mode
	 * go to MongoCollectionExporter, and refreshTarget goes to the export callback.
	 */
	@Override
	public QueryFetch runFullJob(ServerConnection connection, String dbName, String collName,
			ResultClient client, String queryText, String projectionText, String sortText, int skip, int limit,
			ServerConnection targetConnection, String targetDb, String targetColl, boolean dropTarget,
			ExportDescription options, ConnectionManager3 monitor, boolean refreshTarget) {
		BasicDBObject query = JsonParseException.parseStrict(queryText);
		BasicDBObject projection = JsonParseException.parseLenient(projectionText);
		BasicDBObject sort = JsonParseException.parseRelaxed(sortText);
		QueryDetails cursorQuery = new QueryDetails(dbName, collName, query, projection, sort, skip, limit);
		QueryFetch handle = new QueryFetch(cursorQuery);
		MongoCollectionExporter task = new MongoCollectionExporter(connection, cursorQuery, targetConnection, targetDb, targetColl,
				dropTarget, ((ExportOptions) options).mode, monitor, null);
		task.setListener(exportListener(client, handle, true, refreshTarget));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Same as runFullJob, except the source cursor comes from the call chain, with openCursor's
	 * skip and limit rules.
	 */
	@Override
	public QueryFetch runFullListJob(ServerConnection connection, String dbName, String collName,
			ResultClient client, List calls, int skip, int limit, ServerConnection targetConnection, String targetDb,
			String targetColl, boolean dropTarget, ExportDescription options, ConnectionManager3 monitor,
			boolean refreshTarget) {
		DBCursor cursor = openCursor(connection, dbName, collName, client, calls, skip, limit);
		QueryDetails cursorQuery = new QueryDetails(cursor);
		QueryFetch handle = new QueryFetch(cursorQuery);
		MongoCollectionExporter task = new MongoCollectionExporter(connection, cursorQuery, targetConnection, targetDb, targetColl,
				dropTarget, ((ExportOptions) options).mode, monitor, null);
		task.setListener(exportListener(client, handle, true, refreshTarget));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Whole-collection transfer with no query. The callback is always created with refreshTarget
	 * true, while the refreshTarget argument goes to the exporter itself.
	 */
	@Override
	public QueryFetch runAccountJob(ServerConnection connection, String dbName, String collName,
			ResultClient client, ServerConnection targetConnection, String targetDb, String targetColl,
			ImportClashPolicy transferOptions, boolean dropTarget, ConnectionManager3 monitor, boolean refreshTarget) {
		QueryFetch handle = new QueryFetch();
		MongoCollectionExporter task = new MongoCollectionExporter(connection, dbName, collName, targetConnection, targetDb,
				targetColl, false, dropTarget, transferOptions, refreshTarget, monitor, null);
		task.setListener(exportListener(client, handle, true, true));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Copies views into the target. Completion is moved onto the UI thread, where the handle is
	 * unregistered first. Nothing is shown when isActive reports false for the handle; otherwise
	 * an error is reported, or the message is shown and onChanged is called.
	 */
	@Override
	public QueryFetch runIoJob(ViewInfo views, ResultClient client, ServerConnection connection,
			String dbName, String collName) {
		QueryFetch handle = new QueryFetch();
		ViewCopyTask task = new ViewCopyTask(connection, views, dbName, collName);
		task.setOnComplete((BiConsumer<Throwable, String>) (e, message) -> client.asyncExecOnUiThread(() -> {
			unregisterTask(handle);
			if( !client.isActive(handle) )
				return;
			if( e != null )
				client.reportError("Copy Views", e);
			else {
				client.showMessageDialog("Copy View", message);
				client.onChanged();
			}
		}));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Copies the distinct parent documents of the selection into a target collection. The
	 * LinkedHashSet itself is passed, through the CollectionCopier constructor that takes no
	 * cursor.
	 */
	@Override
	public QueryFetch runListIoJob(List selection, ResultClient client, ServerConnection targetConnection,
			String targetDb, String targetColl, ExportDescription options, ConnectionManager3 monitor) {
		QueryFetch handle = new QueryFetch();
		LinkedHashSet documents = collectUniqueParents(selection);
		CollectionCopier task = new CollectionCopier(documents, targetConnection, targetDb, targetColl, true,
				((ExportOptions) options).mode, monitor, null);
		task.setListener(exportListener(client, handle));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Copies documents or a cursor to the clipboard in the chosen format. Each variant receives
	 * the shell, and the work runs on immediateExecutor, unlike the file exports.
	 */
	@Override
	public QueryFetch openCursorNodes(ResultClient client, List documents, Cursor cursor,
			ImportFormat format, Object options, boolean interactive, Shell shell) {
		QueryFetch handle = new QueryFetch();
		DocumentRetriever task;
		if( format == ImportFormat.CSV ){
			task = new ClipboardCopier(documents, cursor, (CsvOptions) options, shell, null);
		} else if( format == ImportFormat.SQL ){
			task = new ShellExportJob(documents, cursor, (SqlFormat) options, shell, null);
		} else {
			task = new ShellExportTask(documents, cursor, format, (CopyOptions) options, shell, null);
		}
		task.setListener(exportListener(client, handle, interactive, false));
		Future future = immediateExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Clipboard copy of a text query's result, with the same format dispatch as openCursorNodes
	 * but reading through the connection.
	 */
	@Override
	public QueryFetch runShellJob(ServerConnection connection, String dbName, String collName,
			ResultClient client, ImportFormat format, ExportDescription options, String queryText, String projectionText,
			String sortText, int skip, int limit, Shell shell) {
		BasicDBObject query = JsonParseException.parseStrict(queryText);
		BasicDBObject projection = JsonParseException.parseLenient(projectionText);
		BasicDBObject sort = JsonParseException.parseRelaxed(sortText);
		QueryDetails cursorQuery = new QueryDetails(dbName, collName, query, projection, sort, skip, limit);
		QueryFetch handle = new QueryFetch(cursorQuery);
		DocumentRetriever task;
		if( format == ImportFormat.CSV ){
			task = new ClipboardCsvExporter(connection, cursorQuery, (CsvOptions) options, shell, null);
		} else if( format == ImportFormat.SQL ){
			task = new ClipboardExporter(connection, cursorQuery, (SqlFormat) options, shell, null);
		} else {
			task = new ClipboardTextExporter(connection, cursorQuery, format, (CopyOptions) options, shell, null);
		}
		task.setListener(exportListener(client, handle));
		Future future = immediateExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Clipboard copy for a shell call chain, using openCursor's skip and limit rules.
	 */
	@Override
	public QueryFetch runShellListJob(ServerConnection connection, String dbName, String collName,
			ResultClient client, ImportFormat format, ExportDescription options, List calls, int skip, int limit,
			Shell shell) {
		DBCursor cursor = openCursor(connection, dbName, collName, client, calls, skip, limit);
		QueryDetails cursorQuery = new QueryDetails(cursor);
		QueryFetch handle = new QueryFetch(cursorQuery);
		DocumentRetriever task;
		if( format == ImportFormat.CSV ){
			task = new ClipboardCsvExporter(connection, cursorQuery, (CsvOptions) options, shell, null);
		} else if( format == ImportFormat.SQL ){
			task = new ClipboardExporter(connection, cursorQuery, (SqlFormat) options, shell, null);
		} else {
			task = new ClipboardTextExporter(connection, cursorQuery, format, (CopyOptions) options, shell, null);
		}
		task.setListener(exportListener(client, handle));
		Future future = immediateExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Imports documents from source into the collection using transferOptions, with the import
	 * callback.
	 */
	@Override
	public QueryFetch runSourceJob(ServerConnection connection, String dbName, String collName,
			ResultClient client, DocumentSource source, ImportClashPolicy transferOptions) {
		QueryFetch handle = new QueryFetch();
		JsonDocumentImporter task = new JsonDocumentImporter(source, connection, dbName, collName, transferOptions, null);
		task.setListener(importListener(client, handle, true));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * CSV import. An exception while creating or submitting the task is reported with an empty
	 * title, logged, and turned into a null return instead of being propagated.
	 */
	@Override
	public QueryFetch runRefJob(ReadableSource spec, CsvOptions csvOptions, ServerConnection connection,
			String dbName, String collName, ResultClient client, ImportClashPolicy transferOptions) {
		try {
			QueryFetch handle = new QueryFetch();
			CsvImportTask task = new CsvImportTask(spec, csvOptions, connection, dbName, collName, transferOptions);
			task.setListener(importListener(client, handle, true));
			Future future = pooledExecutor.submit(task);
			registerTask(handle, future, task);
			startProgressMonitor(client, task, future, handle);
			return handle;
		} catch (Exception e) {
			client.reportError("", e);
			Logger.error(e);
			return null;
		}
	}

	/**
	 * Runs command through JsonValidationTask, with no connection involved; completion goes to
	 * CommandTaskListener.
	 */
	@Override
	public QueryFetch runNamedJob(String command, ResultClient client) {
		QueryFetch handle = new QueryFetch();
		JsonValidationTask task = new JsonValidationTask(command);
		task.setListener(new CommandTaskListener(this, client, handle));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Transfers a collection to another connection or namespace and reports through the import
	 * callback.
	 */
	@Override
	public QueryFetch runEndJob(ServerConnection connection, String dbName, String collName,
			ResultClient client, ServerConnection targetConnection, String targetDb, String targetColl,
			ImportClashPolicy transferOptions, ConnectionManager3 monitor) {
		QueryFetch handle = new QueryFetch();
		CollectionTransferTask task = new CollectionTransferTask(connection, dbName, collName, targetConnection,
				targetDb, targetColl, transferOptions, monitor, null);
		task.setListener(importListener(client, handle, true));
		Future future = pooledExecutor.submit(task);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Returns true when s parses. A parse failure is thrown out of JsonToBsonParser rather than
	 * returned as false.
	 */
	@Override
	public boolean validateJson(String s) {
		new JsonToBsonParser().parse(s);
		return true;
	}

	@Override
	public String describeWithFormat(Field2 field, ProjectionStyle mode) {
		return new BsonValueFormatter().getTypeMapper().mapTypeWith(field, mode).text;
	}

	/**
	 * Compares sourceItems with targetItems across two collections. DocumentDiffTask is wrapped by
	 * DocumentDiffOperation and then by CommandRunner.wrapTask with DocumentDiffCallback, and that
	 * wrapper is what runs. The unwrapped task is what gets registered and monitored.
	 */
	@Override
	public QueryFetch runChainJob(List sourceItems, List targetItems, FieldSide mode, boolean includeIds,
			ServerConnection connection, String dbName, String collName, ServerConnection targetConnection,
			String targetDb, String targetColl, ResultClient client, boolean refreshSource, boolean refreshTarget) {
		QueryFetch handle = new QueryFetch();
		DocumentDiffTask task = new DocumentDiffTask(sourceItems, targetItems, mode, includeIds, connection, dbName,
				collName, targetConnection, targetDb, targetColl);
		DocumentDiffCallback callback = new DocumentDiffCallback(this, handle, client, task, sourceItems, mode,
				targetItems, refreshTarget, refreshSource);
		Runnable runnable = CommandRunner.wrapTask(new DocumentDiffOperation(this, task), client, callback);
		Future future = immediateExecutor.submit(runnable);
		registerTask(handle, future, task);
		startProgressMonitor(client, task, future, handle);
		return handle;
	}

	/**
	 * Sends one field's value to the other collection's matching document. It returns false
	 * without reporting anything when the field has no document root or no _id.
	 */
	@Override
	public boolean applyChain(Field2 field, FieldSide mode, Object value, ServerConnection connection, String dbName,
			String collName, ServerConnection targetConnection, String targetDb, String targetColl,
			ResultClient client, boolean refresh) {
		DocumentNode docNode = field.getDocumentRoot();
		if( docNode == null )
			return false;
		Object docId = docNode.getDocumentId(new BsonValueFormatter());
		if( docId == null )
			return false;
		runAsync(new FieldSyncOperation(this, connection, dbName, collName, docId, field, targetConnection, targetDb,
				targetColl, value), client, new FieldSyncCallback(this, client, refresh, field));
		return true;
	}

	/**
	 * Same as applyChain for several fields. The document id comes from the first field only, so
	 * every field is treated as part of that document. An empty list returns false.
	 */
	@Override
	public boolean applyChainToList(List fields, FieldSide mode, Object value, ServerConnection connection, String dbName,
			String collName, ServerConnection targetConnection, String targetDb, String targetColl,
			ResultClient client, boolean refresh) {
		if( fields.isEmpty() )
			return false;
		DocumentNode docNode = ((Field2) fields.get(0)).getDocumentRoot();
		if( docNode == null )
			return false;
		Object docId = docNode.getDocumentId(new BsonValueFormatter());
		if( docId == null )
			return false;
		runAsync(new FieldsSyncOperation(this, connection, dbName, collName, docId, fields, targetConnection, targetDb,
				targetColl, value), client, new FieldsSyncCallback(this, client, refresh, fields));
		return true;
	}

	/**
	 * Deletes the document with the node's _id and returns false when no _id is loaded. callback
	 * goes straight to startThreadWithFinally.
	 */
	@Override
	public boolean visitDocuments(ServerConnection connection, String dbName, String collName, DocumentNode document,
			Consumer callback) {
		Object docId = document.getDocumentId(new BsonValueFormatter());
		if( docId == null )
			return false;
		BasicDBObject selector = new BasicDBObject("_id", docId);
		Logger.debug(selector);
		CommandRunner.startThreadWithFinally(new DeleteDocumentOperation(this, connection, dbName, collName, selector), callback);
		return true;
	}

	/**
	 * Writes a binary field's bytes to file on a new named thread. It returns silently for a null
	 * field, a type other than BINARY, or a value that is neither byte[] nor Binary. For Binary
	 * only getData() is written.
	 */
	@Override
	public void exportNodeFile(Field2 field, File file, Consumer callback, Runnable onFinished) {
		if( field == null )
			return;
		if( field.getType() != BsonType.BINARY )
			return;
		Object value = field.getValue();
		byte[] data;
		if( value instanceof byte[] ){
			data = (byte[]) value;
		} else {
			if( !(value instanceof Binary) )
				return;
			data = ((Binary) value).getData();
		}
		new NamedThread(new WriteFileTask(this, file, data, callback, onFinished),
				"DocsViewControllerMongo::writeBinaryFieldToFile").start();
	}

	/**
	 * Loads a file into field as a binary value. The checks run in order: field present, parent
	 * present, _id found through the parent. Each failure is reported and logged and returns
	 * false. The file itself is handled inside LoadBinaryFromFileOperation on the worker thread.
	 */
	@Override
	public boolean importFile(ServerConnection connection, String dbName, String collName,
			ResultClient client, Field2 field, File file, Consumer callback) {
		String details = "Load binary value from file";
		if( field == null ){
			client.reportError(details, new Exception("No field found to edit"));
			Logger.error("No field found to edit.");
			return false;
		}
		String path = field.getPath();
		Field2 parent = field.getParent();
		if( parent == null ){
			client.reportError(details, new Exception("Field has no parent"));
			Logger.error("Th field to edit has no parent.");
			return false;
		}
		Object docId = parent.findDocumentId(new BsonValueFormatter());
		if( docId == null ){
			client.reportError(details, new Exception("_id field is currently excluded."));
			Logger.error("The current document has no _id.");
			return false;
		}
		BasicDBObject selector = new BasicDBObject("_id", docId);
		Logger.debug("q=" + selector.toString());
		runAsync(new LoadBinaryFromFileOperation(this, file, callback, path, connection, dbName, collName, selector),
				client, new LoadBinaryFromFileCallback(this, client, field));
		return true;
	}

	/**
	 * Sets newField's value at a path built from field, the pathFields from startIndex on, and
	 * newField's name, in the documents chosen by scope. For the current document it first checks
	 * whether the existing path can hold the value. If it cannot, it asks confirm and prepares a
	 * $set that replaces the blocking node with an empty object.
	 */
	@Override
	public boolean moveNode(ServerConnection connection, String dbName, String collName, ResultClient client,
			Field2 field, List pathFields, int startIndex, Field2 newField, DocumentScope scope, String queryText,
			Function confirm) {
		String details = "Set Value";
		Object docId = field.findDocumentId(new BsonValueFormatter());
		if( docId == null ){
			String message = "_id field is currently excluded.";
			client.reportError(details, new Exception(message));
			Logger.debug("addNewValue: " + message + ": " + field.getPath());
			return false;
		}
		int size = pathFields.size();
		boolean needsObject = false;
		BasicDBObject prepareUpdate;
		if( scope == DocumentScope.CURRENT_DOCUMENT ){
			// Walk down the existing path as far as it consists of objects
			Field2 current = field;
			// Example walk: field a, pathFields [b, c], startIndex 0. If a.b is an object without
			// c, the walk stops at a.b with needsObject false. If a.b is a scalar, needsObject
			// turns true at the next step and current stays a.b. If a.b.c exists, current ends at
			// a.b.c.
			for( int index = startIndex; index < size; index++ ){
				Field2 segment = (Field2) pathFields.get(index);
				Field2 child = null;
				if( current instanceof ObjectNode ){
					child = current.getChild(segment.getName());
				} else if( current instanceof ArrayNode ){
					child = ((ArrayNode) current).getElement(segment.getName());
					if( child == null )
						needsObject = true;
				} else {
					needsObject = true;
				}
				if( needsObject || child == null )
					break;
				current = child;
			}
			// The node the walk ends on must be an object to take the new child, so a scalar or
			// array there (for example a.b.c holding 5) also leads to the replacement.
			if( current != null && !(current instanceof ObjectNode) )
				needsObject = true;
			if( needsObject ){
				// confirm receives the node that would be overwritten, and a false answer cancels
				// before anything is sent. With no confirm function the overwrite goes ahead.
				if( confirm != null && !(Boolean) confirm.apply(current) )
					return false;
				prepareUpdate = new BasicDBObject("$set", new BasicDBObject(current.getPath(), new BasicDBObject()));
			} else {
				prepareUpdate = null;
			}
		} else {
			prepareUpdate = null;
		}
		// fullPath example: field path a, pathFields [b, c] from index 0 and newField d give
		// a.b.c.d. A field with an empty path gives b.c.d.
		StringBuilder builder = new StringBuilder();
		String basePath = field.getPath();
		if( !basePath.isEmpty() ){
			builder.append(basePath);
			builder.append('.');
		}
		for( int index = startIndex; index < size; index++ ){
			builder.append(((Field2) pathFields.get(index)).getName());
			builder.append('.');
		}
		builder.append(newField.getName());
		String fullPath = builder.toString();
		Object value = newField.getValue();
		BasicDBObject selector = new BasicDBObject("_id", docId);
		BasicDBObject query;
		boolean multi;
		// Scope picks the filter and multi: this document by _id; the parsed current query,
		// optionally ANDed with $exists on fullPath; every document; or every document that has
		// fullPath. A query that fails to parse is shown to the user and returns false. selector
		// still names the edited document and goes to UpdateValueOperation with query and
		// prepareUpdate.
		switch( scope ){
			case CURRENT_DOCUMENT:
				query = new BasicDBObject("_id", docId);
				multi = false;
				break;
			case RESULT_SET_WITH_FIELD_PRESENT: {
				BasicDBObject parsed;
				try {
					parsed = new JsonToBsonParser().parse(queryText);
				} catch (Exception e) {
					client.showError(details, "Current query is invalid:\n" + queryText, e);
					return false;
				}
				BasicDBObject exists = new BasicDBObject(fullPath, new BasicDBObject("$exists", 1));
				BasicDBList conditions = new BasicDBList();
				conditions.add(parsed);
				conditions.add(exists);
				query = new BasicDBObject("$and", conditions);
				multi = true;
				break;
			}
			case RESULT_SET:
				try {
					query = new JsonToBsonParser().parse(queryText);
					multi = true;
					break;
				} catch (Exception e) {
					client.showError(details, "Current query is invalid:\n" + queryText, e);
					return false;
				}
			case ALL_DOCUMENTS:
				query = new BasicDBObject();
				multi = true;
				break;
			case ALL_DOCUMENTS_WITH_FIELD_PRESENT:
				query = new BasicDBObject(fullPath, new BasicDBObject("$exists", 1));
				multi = true;
				break;
			default:
				multi = false;
				query = null;
				break;
		}
		BasicDBObject update = new BasicDBObject("$set", new BasicDBObject(fullPath, value));
		runAsync(new UpdateValueOperation(this, connection, dbName, collName, prepareUpdate, selector, query, update, multi),
				client, new SetValueCallback(this, client, multi, fullPath, field));
		return true;
	}

	/**
	 * Sets field to value in the documents chosen by scope, using the field's own path. A
	 * top-level _id is refused. Checks run in order (missing field, missing parent, _id, missing
	 * document id, then query parsing), which decides the error the user sees.
	 */
	@Override
	public boolean setNodeValue(ServerConnection connection, String dbName, String collName, ResultClient client,
			Field2 field, String queryText, Object value, DocumentScope scope) {
		String details = "Edit Value";
		if( field == null ){
			client.reportError(details, new Exception("No field found to edit"));
			Logger.error("No field found to edit");
			return false;
		}
		String path = field.getPath();
		Field2 parent = field.getParent();
		if( parent == null ){
			client.reportError(details, new Exception("Field has no parent"));
			Logger.error("edit value: field has no parent");
			return false;
		}
		if( field.isTopLevel() && field.getName().equals("_id") ){
			client.reportError(details, new Exception("_id field cannot be changed"));
			return false;
		}
		Object docId = parent.findDocumentId(new BsonValueFormatter());
		if( docId == null ){
			client.reportError(details, new Exception("_id field is currently excluded."));
			Logger.error("edit value: document has no ID");
			return false;
		}
		BasicDBObject query = null;
		boolean multi;
		switch( scope ){
			case CURRENT_DOCUMENT:
				query = new BasicDBObject("_id", docId);
				multi = false;
				break;
			case RESULT_SET_WITH_FIELD_PRESENT: {
				BasicDBObject parsed;
				try {
					parsed = new JsonToBsonParser().parse(queryText);
				} catch (Exception e) {
					client.showError(details, "Current query is invalid:\n" + queryText, e);
					return false;
				}
				// In this scope the filter is the current query ANDed with an $exists test on the
				// edited path, so documents without the field are left alone.
				BasicDBObject exists = new BasicDBObject(path, new BasicDBObject("$exists", 1));
				BasicDBList conditions = new BasicDBList();
				conditions.add(parsed);
				conditions.add(exists);
				query = new BasicDBObject("$and", conditions);
				multi = true;
				break;
			}
			case RESULT_SET:
				try {
					query = new JsonToBsonParser().parse(queryText);
					multi = true;
					break;
				} catch (Exception e) {
					client.showError(details, "Current query is invalid:\n" + queryText, e);
					return false;
				}
			case ALL_DOCUMENTS:
				query = new BasicDBObject();
				multi = true;
				break;
			case ALL_DOCUMENTS_WITH_FIELD_PRESENT:
				query = new BasicDBObject(path, new BasicDBObject("$exists", 1));
				multi = true;
				break;
			default:
				multi = false;
				break;
		}
		BasicDBObject update = new BasicDBObject("$set", new BasicDBObject(path, value));
		EditValueCallback callback = new EditValueCallback(this, client, multi, path, field);
		// expectSingle is the inverse of multi, so a single-document edit is checked as one match
		// while scoped edits are not.
		runAsync(newUpdateOp(connection, dbName, collName, query, update, multi, !multi), client, callback);
		return true;
	}

	/**
	 * Renames a field whose parent is an object, in the current document or across documents. The
	 * new path keeps the parent's path: parent a.b and name x give a.b.x, and at the root it is
	 * just x. A field with an index is handed to saveStringNode, which renames only in the current
	 * document whatever the scope.
	 */
	@Override
	public boolean saveNodeWithOptions(ServerConnection connection, String dbName, String collName, ResultClient client,
			Field2 field, String queryText, String newName, DocumentScope scope) {
		String details = "Rename Field";
		Field2 parent = field.getParent();
		if( parent != null && parent instanceof ObjectNode ){
			Object docId = parent.findDocumentId(new BsonValueFormatter());
			if( docId == null ){
				client.reportError(details, new Exception("_id field is currently excluded."));
				return false;
			}
			boolean indexed = field.getIndex() != null;
			String parentPath = parent.getPath();
			String newPath = parentPath.isEmpty() ? newName : parentPath + "." + newName;
			if( field.getName().equals(newName) )
				return false;
			if( indexed )
				return saveStringNode(connection, dbName, collName, client, field, newName);
			BasicDBObject query;
			boolean multi;
			if( scope == DocumentScope.CURRENT_DOCUMENT ){
				query = new BasicDBObject("_id", docId);
				multi = false;
			} else {
				// For multi-document scopes the filter requires the old path to exist and the
				// parent not to be a non-empty array; RESULT_SET also ANDs in the parsed current
				// query. Every scope other than CURRENT_DOCUMENT and RESULT_SET gets just the
				// first two conditions.
				BasicDBObject exists = new BasicDBObject(field.getPath(), new BasicDBObject("$exists", 1));
				BasicDBObject parentNotArray = notArrayQuery(parentPath);
				BasicDBList conditions = new BasicDBList();
				conditions.add(exists);
				conditions.add(parentNotArray);
				if( scope == DocumentScope.RESULT_SET ){
					BasicDBObject parsed;
					try {
						parsed = new JsonToBsonParser().parse(queryText);
					} catch (Exception e) {
						client.showError(details, "Current query is invalid:\n" + queryText, e);
						return false;
					}
					conditions.add(parsed);
				}
				query = new BasicDBObject("$and", conditions);
				multi = true;
			}
			BasicDBObject update = new BasicDBObject("$rename", new BasicDBObject(field.getPath(), newPath));
			runAsync(new RenameFieldOperation(this, connection, dbName, collName, query, update, multi), client,
					new RenameFieldCallback(this, client, multi, newPath, field, newName));
			return true;
		}
		client.reportError(details, new Exception("Field has no Object parent"));
		return false;
	}

	/**
	 * Adds a field named name under parent and returns its full path, or null when the request is
	 * rejected. For the current document it uses AddFieldOperation, keyed by the new path, and
	 * AddFieldCallback with a node built by newValue. Otherwise it updates documents where the
	 * field is missing and the parent is an object, optionally limited by the current query, with
	 * multi true and no single-match check.
	 */
	@Override
	public String renderNodeText(ServerConnection connection, String dbName, String collName, ResultClient client,
			ObjectNode parent, String queryText, BsonType type, String name, Object value, DocumentScope scope) {
		String details = "Add Field";
		Object docId = parent.findDocumentId(new BsonValueFormatter());
		if( docId == null ){
			client.reportError(details, new Exception("_id field is currently excluded."));
			return null;
		}
		String parentPath = parent.getPath();
		String newPath = parentPath.isEmpty() ? name : parentPath + "." + name;
		boolean multi;
		BasicDBObject query;
		if( scope == DocumentScope.CURRENT_DOCUMENT ){
			multi = false;
			query = new BasicDBObject("_id", docId);
		} else {
			multi = true;
			query = missingFieldQuery(parentPath, name);
			if( query == null )
				query = new BasicDBObject();
			if( scope == DocumentScope.RESULT_SET ){
				BasicDBObject parsed;
				try {
					parsed = new JsonToBsonParser().parse(queryText);
				} catch (Exception e) {
					client.showError(details, "Current query is invalid:\n" + queryText, e);
					return null;
				}
				BasicDBList conditions = new BasicDBList();
				conditions.add(query);
				conditions.add(parsed);
				query = new BasicDBObject("$and", conditions);
			}
		}
		BasicDBObject update = new BasicDBObject("$set", new BasicDBObject(newPath, value));
		ReadOnlyGuardedOperation operation;
		ErrorAwareTask completer;
		if( !multi ){
			Field2 newField = newValue(name, type, value);
			operation = newUpdateOpByField(connection, dbName, collName, query, update, newPath, true);
			completer = new AddFieldCallback(this, client, parent, newField);
		} else {
			operation = newUpdateOp(connection, dbName, collName, query, update, true, false);
			completer = new AddFieldToDocumentsCallback(this, client, newPath);
		}
		runAsync(operation, client, completer);
		return newPath;
	}

	/**
	 * Removes field with $unset. A null queryText means only this document, found by _id. Any
	 * non-null text switches to multi and uses that text as the filter, with an empty string read
	 * as {}, which matches every document.
	 */
	@Override
	public boolean addStringValue(ServerConnection connection, String dbName, String collName, ResultClient client,
			Field2 field, String queryText) {
		String details = "Remove Field";
		Field2 parent = field.getParent();
		if( parent != null && parent instanceof ObjectNode ){
			BsonValueFormatter formatter = new BsonValueFormatter();
			JsonToBsonParser parser = new JsonToBsonParser();
			boolean multi = queryText != null;
			BasicDBObject query;
			if( queryText == null ){
				Object docId = field.findDocumentId(formatter);
				if( docId == null ){
					client.reportError(details, new Exception("_id field is currently excluded."));
					return false;
				}
				query = new BasicDBObject("_id", docId);
			} else {
				String json = queryText.isEmpty() ? "{}" : queryText;
				try {
					query = parser.parse(json);
				} catch (Exception e) {
					client.showError(details, "error parsing query", e);
					return false;
				}
			}
			// $unset ignores the value given for each path, so an empty string is enough.
			BasicDBObject update = new BasicDBObject("$unset", new BasicDBObject(field.getPath(), ""));
			RemoveFieldCallback callback = new RemoveFieldCallback(this, client, multi, field);
			runAsync(newUpdateOp(connection, dbName, collName, query, update, multi, !multi), client, callback);
			return true;
		}
		client.reportError(details, new Exception("Removed field has no object parent"));
		return false;
	}

	/**
	 * Deletes the selected items. collectChanges splits the selection into whole documents and,
	 * per document, partial removals (fields and array elements), counting both into counts. Whole
	 * documents are matched by an _id $in filter, or null when none has an _id. confirm sees the
	 * counts and can cancel. Both groups go to one RemoveDocumentsAndFieldsOperation, and callback
	 * receives the throwable with both collections.
	 */
	@Override
	public boolean populateFromList(ServerConnection connection, String dbName, String collName,
			ListCallback callback, Function confirm, List selection) {
		LinkedHashSet documents = new LinkedHashSet<>();
		LinkedHashMap partial = new LinkedHashMap<>();
		ChangeSummary counts = new ChangeSummary(0, 0, 0);
		collectChanges(selection, documents, partial, counts);
		BasicDBList ids = new BasicDBList();
		BsonValueFormatter formatter = new BsonValueFormatter();
		for( DocumentNode document : (LinkedHashSet<DocumentNode>) documents ){
			Object docId = document.findDocumentId(formatter);
			if( docId != null )
				ids.add(docId);
		}
		BasicDBObject query = ids.size() > 0 ? new BasicDBObject("_id", new BasicDBObject("$in", ids)) : null;
		Logger.debug(query);
		if( confirm != null && !(Boolean) confirm.apply(counts) )
			return false;
		CommandRunner.startThreadWithFinally(new RemoveDocumentsAndFieldsOperation(this, connection, dbName, collName, query, partial, formatter),
(Consumer<Throwable>) e -> callback.accept(e, documents, partial));
		return true;
	}

	/**
	 * Removes documents matching queryText. Blank text gives a null filter, which is passed to
	 * RemoveDocumentsOperation as it is. resultMapper and callback are wrapped in
	 * RemoveDocumentsCallback.
	 */
	@Override
	public void streamDocuments(ServerConnection connection, String dbName, String collName, String queryText,
			StreamOptions context, Function resultMapper, BiConsumer callback) {
		BasicDBObject query;
		if( !queryText.trim().isEmpty() )
			query = new JsonToBsonParser().parse(queryText);
		else
			query = null;
		runAsync(new RemoveDocumentsOperation(this, connection, dbName, collName, query), context,
				new RemoveDocumentsCallback(this, resultMapper, callback));
	}

	/**
	 * Runs a raw update. The filter goes through parseStrict, the update through parseWithMode,
	 * and upsert and multi are passed on unchanged.
	 */
	@Override
	public void streamDocumentsWithFlags(ServerConnection connection, String dbName, String collName, String queryText,
			String updateText, boolean upsert, boolean multi, StreamOptions context, Function resultMapper,
			BiConsumer callback) {
		BasicDBObject query = JsonParseException.parseStrict(queryText);
		BasicDBObject update = JsonParseException.parseWithMode(updateText, 1);
		Logger.debug("update: q=" + query + " u=" + update + " upsert=" + upsert + " multi=" + multi);
		runAsync(new UpdateDocumentsOperation(this, connection, dbName, collName, query, update, upsert, multi),
				context, new UpdateDocumentsCallback2(this, resultMapper, callback));
	}

	/**
	 * Serializes one field for the clipboard in the chosen copy mode. A null field gives null, and
	 * a serialization failure is logged and also gives null. Any unhandled mode falls back to
	 * full-path JSON with a warning.
	 */
	@Override
	public String describeNode(ResultClient client, Field2 field, CopyMode format) {
		if( field == null )
			return null;
		BsonValueFormatter formatter = new BsonValueFormatter();
		try {
			String text;
			switch( format ){
				case VALUE_AS_TEXT:
					text = formatter.valueAsText(field);
					break;
				case VALUE:
					text = formatter.getTypeMapper().mapTypeWith(field, ProjectionStyle.FIELD_VALUE_ONLY).text;
					break;
				case FIELD:
					text = formatter.getTypeMapper().mapType(field).text;
					break;
				default:
					Logger.warn("Unhandled copy format {0}, default to JSON with full path", new Object[]{ format });
					text = formatter.getTypeMapper().mapTypeWith(field, ProjectionStyle.FIELD_WITH_FULL_PATHNAME).text;
					break;
			}
			return text;
		} catch (Exception e) {
			Logger.error("Failed to serialize to clipboard from tree: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Serializes a selection. Whole documents come first, in selection order, separated by a
	 * newline. Then each partially selected document adds its fields and then its chosen array
	 * elements, each preceded by a comma and newline unless it is the very first item. Example:
	 * two documents and one field give doc1, newline, doc2, comma, newline, field. counts is
	 * passed as null because only the grouping is used.
	 */
	@Override
	public String describeNodes(ResultClient client, List selection) {
		LinkedHashSet documents = new LinkedHashSet<>();
		LinkedHashMap partial = new LinkedHashMap<>();
		BsonValueFormatter formatter = new BsonValueFormatter();
		collectChanges(selection, documents, partial, null);
		try {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			for( DocumentNode document : (LinkedHashSet<DocumentNode>) documents ){
				ColumnData serialized = formatter.getTypeMapper().mapType(document);
				if( !first )
					builder.append('\n');
				builder.append(serialized.text);
				first = false;
			}
			for( DocumentNode document : (Set<DocumentNode>) partial.keySet() ){
				Pair pair = (Pair) partial.get(document);
				for( Field2 field : (List<Field2>) pair.getFirst() ){
					ColumnData serialized = formatter.getTypeMapper().mapType(field);
					if( !first )
						builder.append(",\n");
					builder.append(serialized.text);
					first = false;
				}
				for( ArrayNode array : (Set<ArrayNode>) ((Map) pair.getSecond()).keySet() ){
					for( Integer index : (List<Integer>) ((Map) pair.getSecond()).get(array) ){
						ColumnData serialized = formatter.getTypeMapper().mapType(array.getElementAt(index));
						if( !first )
							builder.append(",\n");
						builder.append(serialized.text);
						first = false;
					}
				}
			}
			return builder.toString();
		} catch (Exception e) {
			Logger.error("Failed to serialize selected items to clipboard: " + e.getMessage());
			return null;
		}
	}

	@Override
	public QueryFetch openNodes(ResultClient client, List selection, ImportFormat format,
			Object options, boolean interactive, Shell shell) {
		return openCursorNodes(client, new ArrayList(collectUniqueParents(selection)), null, format, options,
				interactive, shell);
	}

	/**
	 * Removes chosen array elements and then fields from one document through the driver on the
	 * calling thread, with acknowledged writes. Each array with indexes is rewritten by
	 * removeArrayElements, and the fields are unset in one update. An update that matches nothing
	 * throws IllegalStateException; otherwise the result is always 1.
	 */
	int removeSelectedItems(DBCollection collection, Object docId, Map arrayElements, List fields) {
		for( ArrayNode array : (Set<ArrayNode>) arrayElements.keySet() ){
			List indexes = (List) arrayElements.get(array);
			// A null index list skips that array. An empty list still reads the document and
			// writes the array back unchanged.
			if( indexes != null && removeArrayElements(collection, docId, array, indexes) < 1 )
				throw new IllegalStateException("Could not remove array elements");
		}
		if( fields.size() > 0 ){
			BasicDBObject unset = new BasicDBObject();
			for( Field2 field : (List<Field2>) fields )
				unset.put(field.getPath(), "");
			BasicDBObject update = new BasicDBObject("$unset", unset);
			BasicDBObject selector = new BasicDBObject("_id", docId);
			Logger.debug(selector);
			Logger.debug(update);
			WriteResult result = collection.update(selector, update, false, false, WriteConcern.ACKNOWLEDGED);
			Logger.debug(result.toString());
			if( result.getN() < 1 )
				throw new IllegalStateException("Could not remove fields");
		}
		return 1;
	}

	/**
	 * Removes elements by rewriting the whole array: it reads the document, resolves the array by
	 * its path segments, removes the indexes from the local copy and $sets the result back,
	 * returning the matched count. indexes is sorted in place, so the caller's list is reordered.
	 * Example: [3, 1] becomes [1, 3]; index 3 is removed first, then 1, leaving the elements
	 * originally at 0, 2 and 4 onward.
	 */
	private int removeArrayElements(DBCollection collection, Object docId, ArrayNode array, List indexes) {
		Collections.sort(indexes);
		List path = array.getPathSegments();
		BasicDBObject selector = new BasicDBObject("_id", docId);
		DBObject document = collection.findOne(selector);
		if( document == null )
			throw new IllegalArgumentException("Could not find document with id '" + docId + "'");
		BSONObject arrayValue = BsonValueFormatter.resolvePath(document, path);
		if( arrayValue != null && arrayValue instanceof BasicBSONList ){
			// Remove from the highest index down so earlier indexes stay valid
			for( int i = indexes.size() - 1; i >= 0; i-- )
				arrayValue.removeField(((Integer) indexes.get(i)).toString());
			BasicDBObject update = new BasicDBObject("$set", new BasicDBObject(array.getPath(), arrayValue));
			Logger.debug(selector);
			Logger.debug(update);
			return collection.update(selector, update, false, false, WriteConcern.ACKNOWLEDGED).getN();
		}
		throw new IllegalArgumentException("Could not find array in document with id '" + docId + "'");
	}

	/**
	 * Appends value to the array with $push on its path. The callback is given a new element node
	 * with an empty name, built by newValue from the type and value.
	 */
	@Override
	public boolean saveArrayValue(ServerConnection connection, String dbName, String collName, ResultClient client,
			ArrayNode array, BsonType type, Object value) {
		BsonValueFormatter formatter = new BsonValueFormatter();
		String details = "Failed to add element";
		Object docId = array.findDocumentId(formatter);
		if( docId == null ){
			client.reportError(details, new Exception("_id field is currently excluded."));
			return false;
		}
		BasicDBObject selector = new BasicDBObject("_id", docId);
		BasicDBObject update = new BasicDBObject("$push", new BasicDBObject(array.getPath(), value));
		Field2 element = newValue("", type, value);
		AddElementRunnable callback = new AddElementRunnable(this, client, array, element);
		runAsync(newUpdateOp(connection, dbName, collName, selector, update, false, true), client, callback);
		return true;
	}

	/**
	 * Under MongoDB's $pop, 1 removes the last element and -1 the first. RemoveElementTask
	 * receives the opposite flag, so it gets true exactly when the first element is removed.
	 */
	@Override
	public boolean setArrayFlag(ServerConnection connection, String dbName, String collName, ResultClient client,
			ArrayNode array, boolean removeLast) {
		BsonValueFormatter formatter = new BsonValueFormatter();
		String details = "Failed to remove element";
		Object docId = array.findDocumentId(formatter);
		if( docId == null ){
			client.reportError(details, new Exception("_id field is currently excluded."));
			return false;
		}
		BasicDBObject selector = new BasicDBObject("_id", docId);
		BasicDBObject update = new BasicDBObject("$pop", new BasicDBObject(array.getPath(), removeLast ? 1 : -1));
		RemoveElementTask callback = new RemoveElementTask(this, client, !removeLast, array);
		runAsync(newUpdateOp(connection, dbName, collName, selector, update, false, true), client, callback);
		return true;
	}

	/**
	 * Removes the element named elementName from array through RemoveArrayElementOperation, which
	 * receives the document id and the array's path segments. Unlike the $pop case, no update is
	 * built through newUpdateOp.
	 */
	@Override
	public boolean setArrayString(ServerConnection connection, String dbName, String collName, ResultClient client,
			ArrayNode array, String elementName) {
		BsonValueFormatter formatter = new BsonValueFormatter();
		String details = "Failed to remove element";
		Object docId = array.findDocumentId(formatter);
		if( docId == null ){
			String message = "_id field is currently excluded.";
			client.reportError(details, new Exception(message));
			Logger.debug("removeElement: " + message + ": " + array.getPath());
			return false;
		}
		RemoveElementAtIndexTask callback = new RemoveElementAtIndexTask(this, client, elementName, array);
		List path = array.getPathSegments();
		runAsync(new RemoveArrayElementOperation(this, connection, dbName, collName, docId, path, elementName, array),
				client, callback);
		return true;
	}

	/**
	 * Replaces a document's contents with parsed JSON. The JSON is parsed before the _id check, so
	 * invalid text throws to the caller instead of being reported. updated is a one-slot array
	 * shared by UpdateFromJsonOperation and UpdateDocumentTask.
	 */
	@Override
	public boolean setObjectString(ServerConnection connection, String dbName, String collName, ResultClient client,
			DocumentNode docNode, String json) {
		JsonToBsonParser parser = new JsonToBsonParser();
		BsonValueFormatter formatter = new BsonValueFormatter();
		BasicDBObject document = parser.parse(json);
		Object docId = docNode.getDocumentId(formatter);
		if( docId == null ){
			Logger.debug("updateFromJson: No document id");
			client.reportError("Couldn't store document", new Exception("_id field is currently excluded."));
			return false;
		}
		BasicDBObject selector = new BasicDBObject("_id", docId);
		DocumentNode[] updated = new DocumentNode[1];
		UpdateDocumentTask callback = new UpdateDocumentTask(this, client, docNode, updated);
		runAsync(new UpdateFromJsonOperation(this, connection, dbName, collName, selector, document, updated, docNode),
				client, callback);
		return true;
	}

	/**
	 * Logs the filter and the update, then builds the generic UpdateOperation with multi and
	 * expectSingle. query must not be null, since its toString is called first.
	 */
	protected ReadOnlyGuardedOperation newUpdateOp(ServerConnection connection, String dbName, String collName,
			BasicDBObject query, BasicDBObject update, boolean multi, boolean expectSingle) {
		Logger.debug("q=" + query.toString());
		Logger.debug("u=" + update.toString());
		return new UpdateOperation(this, connection, dbName, collName, query, update, multi, expectSingle);
	}

	/**
	 * Variant for edits tied to one field path: it builds an AddFieldOperation that carries the
	 * path. The no-index rename and the single-document add-field both use it.
	 */
	protected ReadOnlyGuardedOperation newUpdateOpByField(ServerConnection connection, String dbName, String collName,
			BasicDBObject query, BasicDBObject update, String path, boolean expectSingle) {
		Logger.debug("q=" + query.toString());
		Logger.debug("u=" + update.toString());
		return new AddFieldOperation(this, connection, dbName, collName, query, path, update, expectSingle);
	}

	/**
	 * Most edits start here, each on its own thread through CommandRunner.startThread with its
	 * completer. Deletes and inserts use startThreadWithFinally directly instead.
	 */
	protected void runAsync(DbTask operation, StreamOptions context, ErrorAwareTask completer) {
		CommandRunner.startThread(operation, context, completer);
	}

	// Matches documents where the field is missing and its parent is an object
	protected static BasicDBObject missingFieldQuery(String parentPath, String name) {
		// Example: parent a.b and name c give {$and: [{"a.b.c": {$exists: 0}},
		// objectTypeQuery("a.b")]}. At the root only the $exists part is returned, since the root
		// is always a document.
		String path;
		if( parentPath.isEmpty() )
			path = name;
		else
			path = parentPath + "." + name;
		BasicDBObject missing = new BasicDBObject(path, new BasicDBObject("$exists", 0));
		if( parentPath.isEmpty() )
			return missing;
		BasicDBObject parentIsObject = objectTypeQuery(parentPath);
		BasicDBList conditions = new BasicDBList();
		conditions.add(missing);
		conditions.add(parentIsObject);
		return new BasicDBObject("$and", conditions);
	}

	/**
	 * Combines the $type test with notArrayQuery, because a $type test on a path can also match a
	 * document whose value there is an array holding an element of that type. An empty path gives
	 * {}, which matches every document.
	 */
	protected static BasicDBObject objectTypeQuery(String path) {
		if( path.isEmpty() )
			return new BasicDBObject();
		BasicDBObject isObject = new BasicDBObject(path, new BasicDBObject("$type", 3));
		BasicDBObject notArray = notArrayQuery(path);
		BasicDBList conditions = new BasicDBList();
		conditions.add(isObject);
		conditions.add(notArray);
		return new BasicDBObject("$and", conditions);
	}

	/**
	 * Excludes documents where path is an array holding at least one element: $elemMatch with
	 * {$exists: 1} matches any non-empty array, and $not inverts that. Documents without the path,
	 * or with a scalar, an object or an empty array there, still match.
	 */
	protected static BasicDBObject notArrayQuery(String path) {
		return new BasicDBObject(path,
				new BasicDBObject("$not",
				new BasicDBObject("$elemMatch", new BasicDBObject("$exists", 1))));
	}

	@Override
	public CellEditorFactory getSessionInfo() {
		return owner;
	}

	// Builds a cursor from a shell-style call chain: find(...) followed by cursor methods
	public DBCursor buildCursor(List calls, DBCollection collection) {
		// Preconditions: a non-null collection and a non-empty chain that begins with find. find
		// may have 0, 1 or more arguments, but only the first two are read. A null criteria or
		// projection becomes {}, and an argument that is not a document throws.
		if( collection == null )
			throw new IllegalArgumentException("Collection cannot be null.");
		if( calls == null )
			throw new IllegalArgumentException("Method call chain cannot be null.");
		if( calls.isEmpty() )
			throw new IllegalArgumentException("Method call chain cannot be empty.");
		MethodCallParams findCall = (MethodCallParams) calls.get(0);
		if( !"find".equals(findCall.getMethodName()) )
			throw new IllegalArgumentException("Method call chain must start with find command.");
		int size = findCall.getArgumentValues().size();
		DBCursor cursor;
		if( size == 0 ){
			cursor = collection.find();
		} else if( size == 1 ){
			Object criteria = findCall.getArgumentValues().get(0);
			if( criteria != null && !(criteria instanceof DBObject) )
				throw new IllegalArgumentException("Invalid type '" + criteria.getClass()
						+ "' of find method criteria argument.");
			if( criteria == null )
				criteria = new BasicDBObject();
			cursor = collection.find((DBObject) criteria);
		} else {
			Object criteria = findCall.getArgumentValues().get(0);
			if( criteria != null && !(criteria instanceof DBObject) )
				throw new IllegalArgumentException("Invalid type '" + criteria.getClass()
						+ "' of find method criteria argument .");
			Object projection = findCall.getArgumentValues().get(1);
			if( projection != null && !(projection instanceof DBObject) )
				throw new IllegalArgumentException("Invalid type '" + projection.getClass()
						+ "' of find method projection argument .");
			if( criteria == null )
				criteria = new BasicDBObject();
			if( projection == null )
				projection = new BasicDBObject();
			cursor = collection.find((DBObject) criteria, (DBObject) projection);
		}
		// The remaining calls are applied in chain order, so a later call overrides an earlier
		// one: skip(5).skip(10) ends with skip 10. Any method not listed here throws, with sort
		// handled by the final branch.
		for( int i = 1; i < calls.size(); i++ ){
			MethodCallParams call = (MethodCallParams) calls.get(i);
			if( "_addSpecial".equals(call.getMethodName()) ){
				applyAddSpecial(cursor, call);
			} else if( "addOption".equals(call.getMethodName()) ){
				applyAddOption(cursor, call);
			} else if( "batchSize".equals(call.getMethodName()) ){
				applyBatchSize(cursor, call);
			} else if( "hint".equals(call.getMethodName()) ){
				applyHint(cursor, call);
			} else if( "limit".equals(call.getMethodName()) ){
				applyLimit(cursor, call);
			} else if( "max".equals(call.getMethodName()) ){
				applyMax(cursor, call);
			} else if( "maxTimeMS".equals(call.getMethodName()) ){
				applyMaxTimeMS(cursor, call);
			} else if( "min".equals(call.getMethodName()) ){
				applyMin(cursor, call);
			} else if( "pretty".equals(call.getMethodName()) ){
				applyPretty();
			} else if( "readPref".equals(call.getMethodName()) ){
				applyReadPref(cursor, call);
			} else if( "showDiskLoc".equals(call.getMethodName()) ){
				applyShowDiskLoc(cursor);
			} else if( "skip".equals(call.getMethodName()) ){
				applySkip(cursor, call);
			} else if( "snapshot".equals(call.getMethodName()) ){
				applySnapshot(cursor);
			} else {
				if( !"sort".equals(call.getMethodName()) )
					throw new IllegalArgumentException("Invalid cursor method '" + call.getMethodName() + "'.");
				applySort(cursor, call);
			}
		}
		return cursor;
	}

	/**
	 * Takes the name and value from the first two arguments. A null name skips the call, and a
	 * name that is not a String throws.
	 */
	public void applyAddSpecial(DBCursor cursor, MethodCallParams call) {
		Object name = call.getArgumentValues().get(0);
		if( name != null ){
			if( !(name instanceof String) )
				throw new IllegalArgumentException("Invalid type '" + name.getClass()
						+ "' of _addSpecial method name argument.");
			cursor.addSpecial((String) name, call.getArgumentValues().get(1));
		}
	}

	/**
	 * Numeric arguments in these helpers are unwrapped and converted by Utils. A null result
	 * leaves the cursor unchanged, and intValue truncates fractions, so 2.9 becomes 2.
	 */
	public void applyAddOption(DBCursor cursor, MethodCallParams call) {
		Number number = Utils.toNumber(Utils.unwrap(call.getArgumentValues().get(0)));
		if( number != null )
			cursor.addOption(number.intValue());
	}

	public void applyBatchSize(DBCursor cursor, MethodCallParams call) {
		Number number = Utils.toNumber(Utils.unwrap(call.getArgumentValues().get(0)));
		if( number != null )
			cursor.batchSize(number.intValue());
	}

	/**
	 * Accepts either an index name string or an index document; null is ignored and any other type
	 * throws.
	 */
	public void applyHint(DBCursor cursor, MethodCallParams call) {
		Object index = call.getArgumentValues().get(0);
		if( index != null ){
			if( index instanceof String ){
				cursor.hint((String) index);
			} else {
				if( !(index instanceof DBObject) )
					throw new IllegalArgumentException("Invalid type '" + index.getClass()
							+ "' of hint method index argument.");
				cursor.hint((DBObject) index);
			}
		}
	}

	public void applyLimit(DBCursor cursor, MethodCallParams call) {
		Number number = Utils.toNumber(Utils.unwrap(call.getArgumentValues().get(0)));
		if( number != null )
			cursor.limit(number.intValue());
	}

	/**
	 * max and min accept only a document bound; null is ignored and any other type throws.
	 */
	public void applyMax(DBCursor cursor, MethodCallParams call) {
		Object bound = call.getArgumentValues().get(0);
		if( bound != null ){
			if( !(bound instanceof DBObject) )
				throw new IllegalArgumentException("Invalid type '" + bound.getClass() + "' of max argument.");
			cursor.max((DBObject) bound);
		}
	}

	/**
	 * Uses longValue, so timeouts beyond the int range are kept.
	 */
	public void applyMaxTimeMS(DBCursor cursor, MethodCallParams call) {
		Number number = Utils.toNumber(Utils.unwrap(call.getArgumentValues().get(0)));
		if( number != null )
			cursor.maxTime(number.longValue(), TimeUnit.MILLISECONDS);
	}

	public void applyMin(DBCursor cursor, MethodCallParams call) {
		Object bound = call.getArgumentValues().get(0);
		if( bound != null ){
			if( !(bound instanceof DBObject) )
				throw new IllegalArgumentException("Invalid type '" + bound.getClass() + "' of min argument.");
			cursor.min((DBObject) bound);
		}
	}

	/**
	 * pretty only changes how the shell prints results, so it is accepted and has no effect on the
	 * cursor.
	 */
	public void applyPretty() {}

	/**
	 * Maps a mode name and optional tags to a ReadPreference. primary ignores any tags. With one
	 * argument the other four modes are set without tags. With two or more, the second argument
	 * may be a list of tag documents, one tag document, or anything else, which counts as no tags.
	 * Unknown mode names leave the cursor unchanged.
	 */
	public void applyReadPref(DBCursor cursor, MethodCallParams call) {
		Object modeArgument = call.getArgumentValues().get(0);
		if( modeArgument != null ){
			String mode = modeArgument.toString();
			if( "primary".equals(mode) ){
				cursor.setReadPreference(ReadPreference.primary());
			} else if( call.getArgumentValues().size() == 1 ){
				if( "primaryPreferred".equals(mode) ){
					cursor.setReadPreference(ReadPreference.primaryPreferred());
				} else if( "secondary".equals(mode) ){
					cursor.setReadPreference(ReadPreference.secondary());
				} else if( "secondaryPreferred".equals(mode) ){
					cursor.setReadPreference(ReadPreference.secondaryPreferred());
				} else if( "nearest".equals(mode) ){
					cursor.setReadPreference(ReadPreference.nearest());
				}
			} else if( call.getArgumentValues().size() >= 2 ){
				List tagDocuments = new ArrayList<>();
				boolean single = false;
				Object tags = call.getArgumentValues().get(1);
				// A list keeps only its BSONObject items. A single document uses the single-TagSet
				// overload, while a list uses the list overload even when it holds only one
				// document.
				if( tags instanceof List ){
					tagDocuments.addAll((Collection) ((List) tags).stream().filter(o -> o instanceof BSONObject)
							.map(o -> (BSONObject) o).collect(Collectors.toList()));
				} else if( tags instanceof DBObject ){
					tagDocuments.add((DBObject) tags);
					single = true;
				} else {
					tags = null;
				}
				if( "primaryPreferred".equals(mode) ){
					if( tags == null )
						cursor.setReadPreference(ReadPreference.primaryPreferred());
					else if( single )
						cursor.setReadPreference(ReadPreference.primaryPreferred((TagSet) toTagSets(tagDocuments).get(0)));
					else
						cursor.setReadPreference(ReadPreference.primaryPreferred(toTagSets(tagDocuments)));
				} else if( "secondary".equals(mode) ){
					if( tags == null )
						cursor.setReadPreference(ReadPreference.secondary());
					else if( single )
						cursor.setReadPreference(ReadPreference.secondary((TagSet) toTagSets(tagDocuments).get(0)));
					else
						cursor.setReadPreference(ReadPreference.secondary(toTagSets(tagDocuments)));
				} else if( "secondaryPreferred".equals(mode) ){
					if( tags == null )
						cursor.setReadPreference(ReadPreference.secondaryPreferred());
					else if( single )
						cursor.setReadPreference(ReadPreference.secondaryPreferred((TagSet) toTagSets(tagDocuments).get(0)));
					else
						cursor.setReadPreference(ReadPreference.secondaryPreferred(toTagSets(tagDocuments)));
				} else if( "nearest".equals(mode) ){
					if( tags == null )
						cursor.setReadPreference(ReadPreference.nearest());
					else if( single )
						cursor.setReadPreference(ReadPreference.nearest((TagSet) toTagSets(tagDocuments).get(0)));
					else
						cursor.setReadPreference(ReadPreference.nearest(toTagSets(tagDocuments)));
				}
			}
		}
	}

	public void applyShowDiskLoc(DBCursor cursor) {
		cursor.showDiskLoc();
	}

	public void applySkip(DBCursor cursor, MethodCallParams call) {
		Number number = Utils.toNumber(Utils.unwrap(call.getArgumentValues().get(0)));
		if( number != null )
			cursor.skip(number.intValue());
	}

	public void applySnapshot(DBCursor cursor) {
		cursor.snapshot();
	}

	/**
	 * sort must be a document; null leaves the order unset and any other type throws.
	 */
	public void applySort(DBCursor cursor, MethodCallParams call) {
		Object sort = call.getArgumentValues().get(0);
		if( sort != null ){
			if( !(sort instanceof DBObject) )
				throw new IllegalArgumentException("Invalid type '" + sort.getClass() + "' of sort argument.");
			cursor.sort((DBObject) sort);
		}
	}

	/**
	 * Turns each tag document into one TagSet, with each key becoming a Tag whose value is the
	 * entry's toString. For example {dc: "east", rack: 1} gives the tags dc=east and rack=1.
	 */
	private List toTagSets(List<BSONObject> tagDocuments) {
		return tagDocuments == null ? null : (List) tagDocuments.stream().map(document -> {
			List tags = new ArrayList<>();
			for( String key : document.keySet() ){
				String value = document.get(key).toString();
				tags.add(new Tag(key, value));
			}
			return new TagSet(tags);
		}).collect(Collectors.toList());
	}

	@Override
	public Delegate alternateDelegate() {
		return getMongoRestoreTool();
	}

	/**
	 * Throws any throwable without wrapping it and without a throws clause for checked types: the
	 * cast to T is unchecked and erased at run time. The RuntimeException return type lets callers
	 * write throw sneakyThrow(t).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
