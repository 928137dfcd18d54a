package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Base for document operations against a MongoDB server; clones share the static task map and
 * executors and differ only in readOnlyCheck.
 */
public abstract class DocsViewController implements Cloneable {
	/**
	 * Default check: a controller built this way is never read-only.
	 */
	public static final DocumentEditActions neverCancelled = () -> false;

	/**
	 * Registered tasks with their future and cancellable
	 */
	private static Map pendingTasks = new HashMap();

	/**
	 * The thread count of the pooled executor
	 */
	private static final int poolSize = AppSettings.getInstance().getMaxParallelOps();

	/**
	 * Cached pool for work that starts immediately
	 */
	protected static final ExecutorService immediateExecutor = Executors
			.newCachedThreadPool(NamedThread.threadFactory("immediate background worker thread"));

	/**
	 * Fixed-size pool of background workers
	 */
	protected static final ExecutorService pooledExecutor = Executors.newFixedThreadPool(poolSize,
			NamedThread.threadFactory("pooled background worker thread"));

	/**
	 * Each copy can hold its own check; see withReadOnlyCheck.
	 */
	protected DocumentEditActions readOnlyCheck = neverCancelled;

	public DocsViewController() {
		Logger.info("new DocsViewController()");
	}

	/**
	 * Shallow copy, so fields other than readOnlyCheck stay shared with the source.
	 */
	protected DocsViewController copy() throws CloneNotSupportedException {
		return (DocsViewController) super.clone();
	}

	/**
	 * Obtains a ViewController with a readOnlyCheck attached
	 * @param readOnlyCheck - The read only disclosure
	 * @return - The ViewController based on the readOnlyCheck disclosure
	 */
	public DocsViewController withReadOnlyCheck(final DocumentEditActions readOnlyCheck) {
		// The receiver is left unchanged; only the returned copy gets the new check.
		try {
			DocsViewController controller = copy();
			controller.readOnlyCheck = readOnlyCheck;
			return controller;
		} catch (CloneNotSupportedException e) {
			Logger.error(e, "unexpected error");
			throw new UnsupportedOperationException("Could not obtain controller", e);
		}
	}

	/**
	 * Adds a document to the pending tasks that can be cancelled
	 */
	protected void registerTask(QueryFetch document, Future future, Cancellable task) {
		// Stored as a pair of (future, cancellable); cancelTask reads them in that order.
		Pair taskPair = new Pair(future, task);
		// A second task for the same document replaces the first without cancelling it.
		pendingTasks.put(document, taskPair);
	}

	/**
	 * Removes a document from the pending tasks
	 */
	@SuppressWarnings("unchecked")
	public void unregisterTask(QueryFetch document) {
		// A null document is ignored.
		if (document == null) {
			return;
		}

		// Removes the entry without cancelling anything; use cancelTask to stop the work.
		Pair removedTask = (Pair) pendingTasks.remove(document);
		if (removedTask == null) {
			Logger.debug("No associated task for " + document);
			return;
		}

		Logger.debug("Task removed for " + document);
	}

	/**
	 * Cancels a running task associated with the given document
	 */
	@SuppressWarnings("unchecked")
	public boolean cancelTask(QueryFetch document) {
		// Returns false for a null document or one with no registered task.
		if (document == null) {
			return false;
		}

		// Removed first, so a second cancel for the same document returns false.
		Pair removedTask = (Pair) pendingTasks.remove(document);
		if (removedTask == null) {
			return false;
		}

		if (removedTask.getFirst() != null) {
			// Interrupts the worker if running; failures here are swallowed so the cancellable
			// still gets cancelled.
			try {
				Future future = (Future) removedTask.getFirst();
				future.cancel(true);
			} catch (Exception e) {

			}
		}

		if (removedTask.getSecond() != null) {
			Cancellable cancelTask = (Cancellable) removedTask.getSecond();
			cancelTask.cancel();
		}

		Logger.debug("task cancelled: " + document);
		// True only when a task was registered, even if the future had already finished.
		return true;
	}

	/**
	 * Monitors the progress of a new worker process
	 * @param gui A GUI instance
	 * @param pendingTask A pending task
	 * @param future The future of the worker
	 * @param documents The documents tracking the worker process
	 */
	public void startProgressMonitor(final ResultClient gui, final Cancellable pendingTask, final Future future,
			final QueryFetch documents) {
		// Runs on its own named thread so the monitor does not hold a pool worker.
		WorkerProgressMonitor monitor = new WorkerProgressMonitor(this, gui, pendingTask, future, documents);
		NamedThread thread = new NamedThread(monitor, "Worker Progress Monitor");
		thread.start();
	}

	/**
	 * Shuts down all executors started by tasks
	 */
	public static void shutdownExecutors() {
		// Affects every controller because the executors are static; they cannot take new work
		// afterwards.
		immediateExecutor.shutdownNow();
		pooledExecutor.shutdownNow();
	}

	/**
	 * Tells if a component is read-only.
	 *
	 * @return true if the component is read-only.
	 */
	public boolean isReadOnly() {
		// Delegates to the check set by withReadOnlyCheck, never-read-only by default.
		return readOnlyCheck.isReadOnly();
	}

	public abstract boolean saveNode(ServerConnection connection, String database,
			String collection, ResultClient client,
			Field2 node, BsonType type, Object newValue);

	/**
	 * Updates a value for a JSON string node
	 *
	 * @param connection The ServerConnection instance
	 * @param database   The name of the database
	 * @param collection The name of the collection
	 * @param client     The ResultClient instance
	 * @param node       The JSON string node to update
	 * @param newValue   The updated value in string format
	 * @return TRUE if the node is successfully updated
	 */
	public abstract boolean saveStringNode(ServerConnection connection, String database, String collection, ResultClient client, Field2 node, String newValue);

	public abstract boolean saveNodeWithOptions(ServerConnection connection, String database, String collection, ResultClient client, Field2 selection, String keyName, String valueText, DocumentScope scope);

	/**
	 * Runs a MongoDB query job
	 *
	 * @param connection The ServerConnection instance
	 * @param database   The name of the database
	 * @param collection The name of the collection
	 * @param parent     The parent document node
	 * @param query      The filter query
	 * @param clientRef  The reference to the ResultClient instance
	 * @return The fetch of the found documents
	 */
	public abstract QueryFetch findDocuments(ServerConnection connection, String database, String collection, DocumentNode parent, BasicDBObject query, final ResultClient clientRef);

	public abstract QueryFetch loadPage(ServerConnection connection, String database, ResultClient client, int pageSize, boolean firstTime, QueryFilter filter, Runnable refreshAction);

	/**
	 * Deletes a child node
	 *
	 * @param connection The ServerConnection instance
	 * @param database   The name of the database
	 * @param collection The name of the collection
	 * @param nodeName   The name of the node
	 * @param clientRef  The reference to the ResultClient instance
	 * @return TRUE if node is successfully removed
	 */
	public abstract boolean loadIndexProperties(ServerConnection connection, String database, String collection, String nodeName,
			final ResultClient clientRef);

	public abstract boolean forEachNode(ServerConnection connection, String database, String collection, String path, BiConsumer consumer);

	public abstract boolean visitDocuments(ServerConnection connection, String database, String collection, DocumentNode parent, Consumer visitor);

	/**
	 * Imports a file into the selected node
	 *
	 * @param connection Connection instance
	 * @param database   Name of the database
	 * @param collection Name of the collection
	 * @param clientRef  The reference to the ResultClient
	 * @param selection  The selected node
	 * @param importFile The import file to parse
	 * @param onError    Handles the error when a problem occurs
	 * @return TRUE if node values are saved
	 */
	public abstract boolean importFile(ServerConnection connection,
			String database, String collection, ResultClient clientRef, Field2 selection,
			File importFile, Consumer onError);

	public abstract boolean setNodeValue(ServerConnection connection, String database, String collection, ResultClient clientRef, Field2 node, String fieldName, Object newValue, DocumentScope scope);

	public abstract String renderNodeText(ServerConnection connection, String database, String collection, ResultClient clientRef, ObjectNode parent, String filePath, BsonType jsonType, String text, Object value, DocumentScope scope);

	public abstract boolean moveNode(ServerConnection connection, String database, String collection, ResultClient clientRef, Field2 parent, List childNodes, int index, Field2 targetParent, DocumentScope scope, String newName, Function transformer);

	/**
	 * Saves the bytes of a BINARY field to a file
	 *
	 * @param fieldValue The BINARY field node
	 * @param exportFile The target file
	 * @param onError    Handles the error when a problem occurs
	 * @param onSuccess  Runs on success
	 */
	public abstract void exportNodeFile(final Field2 fieldValue, final File exportFile, final Consumer onError, final Runnable onSuccess);

	/**
	 * Creates a node of the given BSON type; plain nodes get the given value
	 */
	protected static Field2 newValue(String name, BsonType bsonType, Object value) {
		// Arrays and objects start empty and ignore value; every other type stores value directly.
		Field2 val = null;
		switch (bsonType) {
			case ARRAY:
				val = new ArrayNode(name);
				break;
			case OBJECT:
				val = new ObjectNode(name);
				break;
			default:
				val = new Field2(name, bsonType);
				val.setValue(value);
		}

		return val;
	}

	public abstract boolean addStringValue(ServerConnection connection, String database, String collection,
			ResultClient treeClient, Field2 parent, String value);

	public abstract boolean populateFromList(ServerConnection connection, String database, String collection, ListCallback dbProgressListener, Function mapFunction, List idList);


	public abstract void streamDocuments(ServerConnection connection, String database, String collection, String filter, StreamOptions options, Function mapper, BiConsumer streamConsumer);

	public abstract void streamDocumentsWithFlags(ServerConnection connection, String database, String collection, String filter, String projection, boolean useIdQuery, boolean useBaseFilter, StreamOptions options, Function mapper, BiConsumer streamConsumer);


	public abstract String describeNode(ResultClient client, Field2 nodeValue, CopyMode mode);

	public abstract String describeNodes(ResultClient client, List selectedNodes);

	public abstract QueryFetch openNodes(ResultClient client, List nodes, ImportFormat importFmt, Object clientSpecific, boolean openAll, Shell shell);

	public abstract QueryFetch openCursorNodes(ResultClient client, List nodes, Cursor cursor, ImportFormat importFmt, Object clientSpecific, boolean openAll, Shell shell);

	public abstract boolean saveArrayValue(ServerConnection connection, String database, String collection, ResultClient clientRef, ArrayNode parent, BsonType jsonType, Object newValue);

	public abstract boolean setArrayFlag(ServerConnection connection, String database, String collection, ResultClient clientRef, ArrayNode parent, boolean flag);

	public abstract boolean setArrayString(ServerConnection connection, String database, String collection, ResultClient clientRef, ArrayNode parent, String jsonString);

	public abstract boolean setObjectString(ServerConnection connection, String database, String collection, ResultClient clientRef, DocumentNode parent, String jsonString);

	public abstract QueryFetch runQuery(ServerConnection connection, String database, String collection, String filter, String projection, String sort, int top, int skip, int limit, int gtid, ResultClient client) throws JsonParseException;

	public abstract QueryFetch runListQuery(ServerConnection connection, String database, String collection, List idList, int top, int gtid, ResultClient client);

	public abstract QueryFetch runCursorQuery(ServerConnection connection, String database, String collection, DBCursor cursor, int top, int gtid, int numRows, ResultClient client);

	public abstract QueryFetch runStringQuery(ServerConnection connection, String database, String collection, String filter, String projection, ResultClient client) throws JsonParseException;

	public abstract QueryFetch runObjectQuery(ServerConnection connection, String database, String collection, Object filterDoc, ResultClient client, BiConsumer cursorProcessor);

	public abstract QueryFetch runPagedQuery(ServerConnection connection, String database, String collection, String filter, int page, int pageSize, StreamOptions options, ListCallback<QueryFetch, Long, Exception> fn) throws JsonParseException;

	public abstract QueryFetch runListQueryWithOptions(ServerConnection connection, String database, String collection, ResultClient client, List ids, ListCallback callback);

	public abstract QueryFetch runFilteredQuery(ServerConnection connection, String database, String collection, String filter, String projection, String sort, int skip, int limit, ResultClient client) throws JsonParseException;

	public abstract QueryFetch runSimpleListQuery(ServerConnection connection, String database, String collection, List idList, ResultClient client);

	public abstract List fetchList(ServerConnection connection, TaskManager timer, Task queryTask, Object value);

	public abstract QueryFetch fetchOne(ServerConnection connection, Task queryTask, Object filter);

	public abstract QueryFetch fetchWithMaps(ServerConnection connection, ExportSettings settings, Task queryTask, Map namesMap, Map hintsMap);

	/**
	 * Uses name and hint maps that give the query task for every key
	 */
	@SuppressWarnings("unchecked")
	public QueryFetch fetchWithDefaults(ServerConnection connection, ExportSettings settings, Task queryTask) {
		// Both maps answer every lookup with queryTask, so each name and hint maps to the same
		// task.
		Map namesMap = new DefaultValueMap((Function<String, Task>) t -> queryTask);
		Map hintsMap = new DefaultValueMap((Function<Pair, Task>) p -> queryTask);
		return fetchWithMaps(connection, settings, queryTask, namesMap, hintsMap);
	}

	/**
	 * Gets the default delegate
	 *
	 * @return Delegate The default document delegate
	 */
	public abstract Delegate defaultDelegate();

	public abstract Delegate alternateDelegate();

	/**
	 * Fetches documents according to range
	 * @param serverFilter - The server filter
	 * @param importFormat - The import format to use
	 * @param exportDesc - The export description
	 * @param range_from - The start of the range
	 * @param range_to - The end of the range
	 * @return The fetch task
	 */
	public abstract QueryFetch runWithOptions(ServerConnection connection, String database, String collection, ResultClient client, String serverFilter, ImportFormat importFormat, ExportDescription exportDesc, String query, String projection, String sort, int range_from, int range_to);

	/**
	 * Fetches documents according to range
	 * @param idList - The list of DB Object ObjectIDs
	 * @param range_from - The start of the range
	 * @param range_to - The end of the range
	 * @param importFormat - The import format to use
	 * @param exportDesc - The export description
	 * @return The fetch task
	 */
	public abstract QueryFetch runWithList(ServerConnection connection, String database, String collection, ResultClient client, String serverFilter, ImportFormat importFormat, ExportDescription exportDesc, List idList, int range_from, int range_to);

	/**
	 * Runs a cursor-based job
	 * @param idList - The list of dob object _id references
	 * @param client - The client app
	 * @param importFormat - The import format to use
	 * @param filterQuery - The filter query
	 * @param dbCursor - The cursor instance
	 * @param defaultDesc - The export description
	 * @return - The fetch task
	 */
	public abstract QueryFetch runCursorJob(List idList, ResultClient client, ImportFormat importFormat, String filterQuery, Cursor dbCursor, ExportDescription defaultDesc);

	/**
	 * Runs a job over the given id list
	 *
	 * @param idList       The array of ObjectID values
	 * @param client       The reference to the client application
	 * @param filterQuery  The filter query
	 * @param importFormat The import format to use
	 * @param defaultDesc  The export description
	 * @return The fetch task
	 */
	public abstract QueryFetch runStringJob(List idList, ResultClient client, String filterQuery, ImportFormat importFormat, ExportDescription defaultDesc);

	/**
	 * Runs a job
	 *
	 * @param client      The client application
	 * @param idList      List of ObjectIDs
	 * @param cursor      The cursor instance
	 * @param targetCon   Database connection for target
	 * @param targetDb    Database name for target
	 * @param target      Collection name for target
	 * @param defaultDesc The export description
	 * @param cm          The ConnectionManager3 instance
	 */
	public abstract QueryFetch runCursorJobIn(ResultClient client, List idList, Cursor cursor, ServerConnection targetCon, String targetDb, String target, ExportDescription defaultDesc, ConnectionManager3 cm);

	/**
	 * Runs a batch io job
	 *
	 * @param sourceCon        The source connection instance
	 * @param source           The source database
	 * @param sourceCollection The source collection
	 * @param client           Client view
	 * @param startRecordNum   The first record
	 * @param recordLimit      The record limit
	 * @param targetCon        Target connection instance
	 * @param target           The target database
	 * @param targetCollection The target collection
	 * @param defaultDesc      The export description
	 * @param cm The ConnectionManager3 instance
	 * @return The fetch task
	 */
	public abstract QueryFetch runFullJob(ServerConnection sourceCon, String source, String sourceCollection, ResultClient client,
			String mode, String msg, String docField, int startRecordNum, int recordLimit,
			ServerConnection targetCon, String target, String targetCollection, boolean hasConfig, final ExportDescription defaultDesc, ConnectionManager3 cm, boolean fieldRequired);

	/**
	 * Runs a job over the given keys
	 */
	public abstract QueryFetch runFullListJob(ServerConnection sourceCon, String source,
			String sourceCollection, ResultClient client, List keys, int startRecordNum, int recordLimit,
			ServerConnection targetCon, String target, String targetCollection, boolean hasConfig, ExportDescription defaultDesc, ConnectionManager3 cm, boolean fieldRequired);

	/**
	 * Runs a MongoDB job
	 *
	 * @param sourceCon        Source database connection
	 * @param source           Source database name
	 * @param sourceCollection Source collection name
	 * @param client           The client application
	 * @param targetCon        Target database connection
	 * @param target           Target database name
	 * @param targetCollection Target collection name
	 * @param clashPolicy      The clash policy
	 * @return The fetch task
	 */
	public abstract QueryFetch runAccountJob(ServerConnection sourceCon, String source, String sourceCollection,
			ResultClient client, ServerConnection targetCon, String target, String targetCollection,
			   ImportClashPolicy clashPolicy, boolean removeDuplicates, ConnectionManager3 cm, boolean removeTargetRecords);

	/**
	 * Runs a batch import field job
	 *
	 * @param viewCtx    The view context
	 * @param client     The client application
	 * @param targetCon  The target connection
	 * @param targetDb   The target database name
	 * @param targetColl The target collection name
	 */
	public abstract QueryFetch runIoJob(ViewInfo viewCtx, ResultClient client, ServerConnection targetCon, String targetDb,
			String targetColl);

	/**
	 * Runs an import job from a document list
	 *
	 * @param idList      The document list
	 * @param client      The client application
	 * @param targetCon   The target connection
	 * @param target      The target DB name
	 * @param targetColl  The target collection
	 * @param defaultDesc The export description
	 * @param cm          The ConnectionManager3 instance
	 */
	public abstract QueryFetch runListIoJob(List idList, ResultClient client, ServerConnection targetCon, String target,
			String targetColl, final ExportDescription defaultDesc, ConnectionManager3 cm);

	/**
	 * Runs a job with query, projection and sort over a record range
	 */
	public abstract QueryFetch runShellJob(ServerConnection sourceCon, String source,
			String sourceCollection, ResultClient client, ImportFormat importFormat, ExportDescription defaultDesc,
			   String query, String projection, String sort, int startRecordNum, int recordLimit, Shell shell);

	/**
	 * Runs a job over the given keys and record range
	 */
	public abstract QueryFetch runShellListJob(ServerConnection sourceCon, String source,
			String sourceCollection, ResultClient client, ImportFormat importFormat, ExportDescription defaultDesc,
			   List keys, int startRecordNum, int recordLimit, Shell shell);

	public abstract QueryFetch runSourceJob(ServerConnection targetCon, String target, String targetColl,
			ResultClient client, DocumentSource inputStream, ImportClashPolicy clashPolicy);

	/**
	 * Runs an import from a readable source
	 *
	 * @param reader        The reader instance
	 * @param parseSettings The parse settings
	 * @param targetCon     The target database connection
	 * @param target        The target database name
	 * @param targetColl    The target collection name
	 * @param client        The client application
	 * @param clashPolicy   The clash policy
	 */
	public abstract QueryFetch runRefJob(ReadableSource reader, CsvOptions parseSettings, ServerConnection targetCon, String target,
			String targetColl, ResultClient client, ImportClashPolicy clashPolicy);

	/**
	 * Runs the job named by a method path
	 *
	 * @param methodPath The path to the method
	 * @param client     The client application
	 */
	public abstract QueryFetch runNamedJob(String methodPath, ResultClient client);

	/**
	 * Runs a job from a source to a target collection
	 *
	 * @param sourceCon        Source database connection
	 * @param source           Source database name
	 * @param sourceCollection Source collection name
	 * @param client           The client application
	 * @param targetCon        Target database connection
	 * @param target           Target database name
	 * @param targetColl       Target collection name
	 * @param clashPolicy      The clash policy
	 * @param cm               The ConnectionManager3 instance
	 */
	public abstract QueryFetch runEndJob(ServerConnection sourceCon, String source, String sourceCollection,
			ResultClient client, ServerConnection targetCon, String target, String targetColl,
			ImportClashPolicy clashPolicy, ConnectionManager3 cm);

	public abstract CellEditorFactory getSessionInfo();


	public abstract boolean validateJson(String jsonText);

	public abstract String describeWithFormat(Field2 element, ProjectionStyle projStyle);

	/**
	 * Collects document and field nodes to update in a single operation
	 *
	 * @param selectedNodes The list of selected nodes to update
	 */
	@SuppressWarnings("unchecked")
	protected void collectChanges(List selectedNodes, LinkedHashSet topLevelDocs, LinkedHashMap parentDocs, ChangeSummary summary) {
		// Keeps first-seen order of parent documents so results follow selection order.
		final LinkedHashMap<DocumentNode, List<Field2>> docFields = new LinkedHashMap<>();
		Iterator<Field2> iter = selectedNodes.iterator();
		while (iter.hasNext()) {
			Field2 selectedNode = iter.next();
			// Whole documents are collected as top-level and not grouped as fields.
			if (selectedNode instanceof DocumentNode) {
				topLevelDocs.add((DocumentNode) selectedNode);
				continue;
			}

			DocumentNode docParent = selectedNode.getParentDocument();
			// Fields with no parent document are skipped.
			if (docParent == null) {
				continue;
			}

			List elemList = (List) docFields.get(docParent);
			if (elemList == null) {
				elemList = new ArrayList();
				docFields.put(docParent, elemList);
			}

			elemList.add(selectedNode);
		}

		{
			// Fields under a document that is itself selected are dropped, since the whole
			// document covers them.
			Iterator<DocumentNode> iterA = topLevelDocs.iterator();
			while (iterA.hasNext()) {
				docFields.remove(iterA.next());
			}
		}

		int totalNodes = 0;
		Iterator<DocumentNode> iterB = docFields.keySet().iterator();
		while (iterB.hasNext()) {
			DocumentNode key = iterB.next();
			// Drops fields nested under other selected fields and splits off array elements.
			Pair p = groupChildren((List<Field2>) docFields.get(key));
			if (p == null) {
				continue;
			}

			parentDocs.put(key, p);
			// The count adds the remaining fields and every array index; e.g. 2 fields plus
			// indexes 0 and 3 of one array give 4.
			totalNodes += ((List) p.getFirst()).size();
			Iterator iterC = ((Map) p.getSecond()).keySet().iterator();
			while (iterC.hasNext()) {
				ArrayNode a = (ArrayNode) iterC.next();
				totalNodes += ((List) ((Map) p.getSecond()).get(a)).size();
			}
		}

		int docCount = topLevelDocs.size();
		int targetCount = parentDocs.size();
		// summary is optional; without it only topLevelDocs and parentDocs are filled.
		if (summary != null) {
			summary.first = docCount;
			summary.second = totalNodes;
			summary.parentCount = targetCount;
		}
	}

	/**
	 * Collects unique parent documents from field nodes
	 * @param selectedNodes The field nodes to process
	 * @return The parent documents in order of first appearance
	 */
	protected LinkedHashSet collectUniqueParents(List selectedNodes) {
		LinkedHashSet parents = new LinkedHashSet();
		Iterator<Field2> iter = selectedNodes.iterator();
		while (iter.hasNext()) {
			Field2 selectedNode = iter.next();
			// Null entries are skipped.
			if (selectedNode == null)
				continue;

			DocumentNode docParent = selectedNode.getParentDocument();
			// The set would drop duplicates anyway; the check just skips the add.
			if (docParent == null || parents.contains(docParent)) {
				continue;
			}

			parents.add(docParent);
		}

		return parents;
	}

	/**
	 * Groups the given nodes, dropping nodes that lie under another given node
	 *
	 * @param children The children to group
	 * @return A pair of the remaining nodes (first) and the array indexes per array node (second)
	 */
	protected Pair groupChildren(List children) {
		List topLevel = new ArrayList();
		Iterator<Field2> iter = children.iterator();
		// Quadratic check of every pair, so large selections cost n squared isUnder calls.
		while (iter.hasNext()) {
			boolean foundTL = false;
			Field2 keyElem = iter.next();
			Iterator<Field2> iterB = children.iterator();
			while (iterB.hasNext()) {
				Field2 secElem = iterB.next();
				// If isUnder holds for a node against itself, every node is dropped; the result
				// depends on isUnder excluding equal nodes.
				if (keyElem.isUnder(secElem)) {
					foundTL = true;
					break;
				}
			}

			if (foundTL) {
				continue;
			}

			topLevel.add(keyElem);
		}

		Map arrMap = new HashMap();

		int i = 0;
		// i advances only when nothing was removed, since removal shifts the next item into slot
		// i.
		while (i < topLevel.size()) {
			Field2 m1 = (Field2) topLevel.get(i);
			if (m1.isArrayIndex()) {
				topLevel.remove(i);
				// An array element without an ArrayNode parent is dropped entirely.
				if (!(m1.getParentArray() instanceof ArrayNode)) {
					continue;
				}

				ArrayNode arrElem = (ArrayNode) m1.getParentArray();
				List arrItems = (List) arrMap.get(arrElem);
				if (arrItems == null) {
					arrItems = new ArrayList();
					arrMap.put(arrElem, arrItems);
				}

				try {
					// Element names that are not integers are silently left out of the index list.
					arrItems.add(Integer.parseInt(m1.getName()));
				} catch (NumberFormatException ne) {
				}
				continue;
			}

			i++;
		}

		return new Pair(topLevel, arrMap);
	}

	/**
	 * Extracts skip and limit rule from the query
	 *
	 * @param methods The method calls in the query
	 * @return The skip and limit
	 */
	public static Pair extractPagination(List methods) {
		// Either value stays null when the chain has no matching call; if both appear more than
		// once, the last wins.
		Number skip = null;
		Number limit = null;
		// Starts at 1 because entry 0 is the find call.
		for (int i = 1; i < methods.size(); i++) {
			MethodCallParams methodCall = (MethodCallParams) methods.get(i);
			if ("limit".equals(methodCall.getMethodName()))
				limit = TextUtils.parseNumber(TextUtils.asString(((List) methodCall.getArgumentValues()).get(0)));
			else if ("skip".equals(methodCall.getMethodName()))
				skip = TextUtils.parseNumber(TextUtils.asString(((List) methodCall.getArgumentValues()).get(0)));
		}

		return new Pair(skip, limit);
	}

	/**
	 * Gets the arguments from the find method
	 *
	 * @param methods The JS method call parameters
	 * @return The raw query to pass to the filter document
	 */
	public static String extractFindQuery(List methods) {
		// A missing or empty chain gives an empty string, unlike find() with no arguments, which
		// gives "{}".
		if (methods == null || methods.isEmpty())
			return "";

		MethodCallParams methodCall = (MethodCallParams) methods.get(0);
		// Any chain not led by find is rejected.
		if (!"find".equals(methodCall.getMethodName()))
			throw new IllegalArgumentException("Method call chain must start with find command.");


		List arguments = methodCall.getArgumentValues();
		if (arguments.isEmpty()) {
			return "{}";
		}

		// Extra arguments such as a projection are dropped.
		if (arguments.size() > 1)
			Logger.warn("this find call has more than 1 arguments, only the 1st will be used");

		return arguments.get(0).toString();

	}

	public abstract QueryFetch runChainJob(List idList, List fieldNames, FieldSide side, boolean scopeRequired, ServerConnection sourceCon, String source, String sourceCollection, ServerConnection targetCon, String target, String targetCollection, ResultClient client, boolean allowNotFoundTask, boolean fieldRequired);

	public abstract boolean applyChain(final Field2 node, final FieldSide fieldSide, final Object returnValue, final ServerConnection sourceCon, final String source, final String sourceCollection, final ServerConnection targetCon, final String target, final String targetCollection, ResultClient client, final boolean notFoundTask);

	public abstract boolean applyChainToList(final List selectedNodes, final FieldSide fieldSide, final Object returnValue, final ServerConnection sourceCon, final String source, final String sourceCollection, final ServerConnection targetCon, final String target, final String targetCollection, ResultClient client, final boolean fieldRequired);

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Same shallow copy as copy().
		return copy();
	}
}
