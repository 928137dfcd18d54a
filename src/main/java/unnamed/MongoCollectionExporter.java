package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteError;
import com.mongodb.BulkWriteException;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.WriteConcern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bson.BasicBSONEncoder;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

/**
 * Copies documents from one collection to another (possibly different) Mongo
 * server/database/collection.
 */
public class MongoCollectionExporter extends DocumentRetriever {
		// Import target parameters
		protected ServerConnection connection2;
        protected String database;
        protected String collection;
        protected ImportClashPolicy duplicateHandling;
        protected boolean dropTarget;
        protected ConnectionManager3 connectionManager;
        protected com.mongodb.DB targetDb = null;
        protected DBCollection targetCollection = null;
        protected MongoClient mongoClient;
        protected boolean ownsConnection;
        protected boolean copyIndices = false;

        // Async write tasks in progress (from bulkWrite): only seen and kept from
        // a single thread.
        private final List<CompletableFuture> pendingWrites = new ArrayList<>();

        // Variables to facilitate bulkWrite operations to target DB.
        // Batch buffer and byte size counter: kept and manipulated from a single thread.
        private ArrayList<DBObject> batch = new ArrayList<>();
        private BasicBSONEncoder encoder = new BasicBSONEncoder();
        private int batchBytes = 0;
        private ThreadPoolExecutor executor = null;


        /**
         * Main constructor for an {@code MongoCollectionExporter} instance.
         *
         * @param in Information about the server connection to the source database.
         * @param query Information about the source collection.
         * @param connection   Connection wrapper object for the target database connection.
         * @param database   Name of the target database.
         * @param collection Name of the target collection.
         * @param ownsConnection If true the connection must be closed when the import finishes.
         * @param duplicateHandling The way to handle duplicate values that occur
         *                          during the import.
         * @param connectionManager Object that is responsible for closing the connection
         *                          when the import finishes.
         */
        public MongoCollectionExporter(ServerConnection in, QueryDetails query,
                                       ServerConnection connection,
                                       String database, String collection,
                                       boolean ownsConnection,
                                       ImportClashPolicy duplicateHandling,
                                       ConnectionManager3 connectionManager,
                                       RetrieverCallback listener) {
            super(in, query, listener);
            this.connection2 = connection;
            this.database = database;
            this.collection = collection;
            this.ownsConnection = ownsConnection;
            this.duplicateHandling = duplicateHandling;
            this.dropTarget = false;
            this.connectionManager = connectionManager;
            this.sinkDocuments = false;
            this.named = false;
            createExecutor();
        }

        /**
         * Main constructor for an {@code MongoCollectionExporter} instance.
         *
         * @param in Information about the server connection to the source database.
         * @param dbName Source database name.
         * @param collName Source collection name.
         * @param connection  Connection wrapper object for the target database connection.
         * @param database   Name of the target database.
         * @param collection Name of the target collection.
         * @param ownsConnection If true the connection must be closed when the import finishes.
         * @param dropTarget If true will clear out the contents of the target collection
         *                   before starting import.
         * @param duplicateHandling The way to handle duplicate values that occur
         *                          during the import.
         * @param connectionManager Object that is responsible for closing the connection
         *                          when the import finishes.
         */
        public MongoCollectionExporter(ServerConnection in, String dbName, String collName,
                                       ServerConnection connection,
                                       String database, String collection, boolean ownsConnection,
                                       boolean dropTarget,
                                       ImportClashPolicy duplicateHandling,
                                       boolean createIndices,
                                       ConnectionManager3 connectionManager,
                                       RetrieverCallback listener) {
            super(in, new QueryDetails(dbName, collName), listener);
            this.connection2 = connection;
            this.database = database;
            this.collection = collection;
            this.ownsConnection = ownsConnection;
            this.duplicateHandling = duplicateHandling;
            this.dropTarget = dropTarget;
            this.connectionManager = connectionManager;
            this.sinkDocuments = false;
            this.named = false;
            this.copyIndices = createIndices;
            createExecutor();
        }

        void createExecutor() {
            // Leave one processor free, using between 1 and 3 insertion threads.
            int nThreads = Runtime.getRuntime().availableProcessors() - 1;
            if (nThreads < 1) {
                nThreads = 1;
            } else if (nThreads > 3){
                nThreads = 3;
            }
            // The pool has no queue: a SynchronousQueue only hands a batch to an idle thread, and
            // when all threads are busy CallerRunsPolicy runs the write on the reading thread,
            // which throttles reading to the write speed.
            executor = new ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, 
                    new SynchronousQueue<Runnable>(), r -> new NamedThread(r, "3T bulk insertion thread"), 
                    new ThreadPoolExecutor.CallerRunsPolicy());
        }

        @Override
        public void run() {
            // Connect to target DB
            if (!connect())
                return;

            // Removing with an empty query deletes every document but keeps the collection and its
            // indexes, so copyIndices later compares against the indexes that already exist.
            if (dropTarget) {
                try {
                    targetCollection.remove(new BasicDBObject());
                } catch (Exception e) {
                    String msg = "An error occurred while trying to truncate target collection";
                    Logger.error(e, msg);
                    listener.onError(sink, new Exception(msg, e), false);
                    disposeQuietly();
                    return;
                }
            }

            if(copyIndices) {
                this.listener.onProgress("Copying indices", 0);
                try{
                    copyIndexes(getClient(), query.getDatabase(), query.getCollection(), (MongoClient)connection2.getClient(), database, collection);
                } catch (Exception e) {
                    String msg = "An error occurred while trying to copy indices";
                    this.listener.onProgress("", 0);
                    Logger.error(e, msg);
                    listener.onError(sink, new Exception(msg, e), false);
                    disposeQuietly();
                    return;
                }
                this.listener.onProgress("", 0);
            }

            // Base class retrieves documents from source DB.
            this.countTotal = true;
            this.noCursorTimeout = true;
            super.run();
        }

        protected boolean connect()
        {
            try {
                mongoClient = (MongoClient) connection2.getClient();
                targetDb = mongoClient.getDB(database);

                // Reset target collection for DROP_EXISTING_COLLECTION handling
                if (duplicateHandling == ImportClashPolicy.DROP_EXISTING_COLLECTION) {
                    if (targetDb.collectionExists(collection))
                        targetDb.getCollection(collection).drop();
                }

                targetCollection = targetDb.getCollection(collection);
                return true;
            } catch (MongoSocketException ex) {
                listener.onError(sink, new Exception("Connection error to target database!", ex), true);
                disposeQuietly();
                return false;
            } catch (MongoException ex) {
                listener.onError(sink, new Exception("Target database error!", ex), false);
                disposeQuietly();
                return false;
            } catch (IllegalStateException e) {
                listener.onError(sink, new Exception("Connection to target database was closed!", e), true);
                return false;
            } catch (Exception e) {
                String msg = "An error occurred while connecting to target database";
                Logger.error(e, msg);
                listener.onError(sink, new Exception(msg, e), false);
                disposeQuietly();
                return false;
            }
        }

        /**
         * Waits for the future to complete,
         * wrapping any failure into a {@code RetrieverException}.
         */
        protected void awaitFuture(CompletableFuture future) {
            try {
                future.join();
            } catch (CancellationException e) {
                throw new RetrieverException("Operation cancelled", e, false);
            } catch (CompletionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RetrieverException) {
                    throw (RetrieverException) cause;
                }
                // A plain failure from the async write is reported with the flag set to true, the
                // same value used for connection errors elsewhere.
                throw new RetrieverException(cause != null ? cause : e, true);
            } catch (RetrieverException e) {
                throw e;
            } catch (Throwable e) {
                throw new RetrieverException(e, false);
            }
        }

        /**
         * Queues this document for insertion into the target collection.
         */
        @Override
        protected void handleDocument(DocumentNode node, DBObject dbo) {
            // Finished writes are collected before each new document so that a failed batch stops
            // the export early and pendingWrites does not keep growing. Writes still running are
            // left in the list.
            Iterator<CompletableFuture> iterator = pendingWrites.iterator();
            while (iterator.hasNext()) {
                CompletableFuture future = iterator.next();
                if (!future.isDone()) {
                    continue;
                }
                iterator.remove();
                // throws an exception, if the situation merits it
                awaitFuture(future);
            }

            // Because an _id is always set here when missing, the null check below only matches
            // documents whose source _id is explicitly null.
            if (duplicateHandling == ImportClashPolicy.ALWAYS_INSERT_WITH_NEW_ID || !dbo.containsField("_id"))
                dbo.put("_id", new ObjectId());
            
            if (dbo.containsField("_id") && dbo.get("_id") == null) {
                // Documents with a null _id are skipped
                sink.incrementUpdateCount();
            } else {
				// partial objects are copied before insertion
                if (dbo.isPartialObject() && dbo instanceof BasicDBObject) {
                    // The copy is made so the batch holds a complete BasicDBObject instead of the
                    // partial one from the cursor.
                    dbo = new BasicDBObject((BasicDBObject) dbo);
                }
                // queue an async insertion of this document (CompletableFuture)
                pendingWrites.add(queueInsert(dbo));
            }
        }
        
        @Override
        protected void afterDocument() {
            // await for all outstanding write operations to complete.
            pendingWrites.forEach(this::awaitFuture);
            // write all remaining buffered documents
            flushBatch();
        }

        /**
         * Ensure read cursor is closed and the target connection is closed if owned.
         */
        @Override
        protected void dispose() {
            closeCursor();
            executor.shutdown();
            // Be sure to close the connection to the TARGET database
            if (ownsConnection && connectionManager != null) {
                Logger.debug("DocumentExporterToCollection: closing target connection");
                connectionManager.closeConnection(connection2);
            }
        }
        
        /**
         * Copies the indexes of the source collection that do not yet exist
         * in the target collection.
         */
        public void copyIndexes(MongoClient sourceClient, String sourceDatabase, String sourceCollection, 
                MongoClient targetClient, String targetDatabase, String targetCollection) {
           
            DBCollection sourceColl = sourceClient.getDB(sourceDatabase).getCollection(sourceCollection);
            DBCollection targetColl = targetClient.getDB(targetDatabase).getCollection(targetCollection);
            
            // gets a set of existing indexes in the target collection
            List<DBObject> indexInfo = targetColl.getIndexInfo();
            // Indexes are matched by name only. A source index whose name already exists on the
            // target is skipped even if its keys are different.
            Set<Object> existingNames = indexInfo.stream().map(obj -> obj.get("name")).collect(Collectors.toSet());
            
            Logger.debug("Already existing indexes: {0}", existingNames);
            
            // Copies all the non-existing indexes to the target collection.
            // This avoids trying to recreate standard _id_ index
            List<DBObject> newIndexes = sourceColl.getIndexInfo().stream()
                    .filter(obj -> !existingNames.contains(obj.get("name")))
                    .collect(Collectors.toList());
            
            // Servers from 3.4 on are asked for version 2 indexes. If the server rejects this
            // because of featureCompatibilityVersion, the rest of the indexes fall back to version
            // 1.
            int indexVersion = connection2.isVersionAtLeast(3, 4)
                    ? 2 : 1;
            for (DBObject index : newIndexes) {
                try {
                    createIndex(targetColl, index, indexVersion);
                } catch (Exception e) {
                    // getMessage may be null, which would throw a NullPointerException here
                    // instead of rethrowing e.
                    if (e.getMessage().contains("featureCompatibilityVersion") && indexVersion > 1) {
                        Logger.debug(e, "failed to create an index with version {0}, downgrading to version 1 and retrying", indexVersion);
                        indexVersion = 1;
                        createIndex(targetColl, index, indexVersion);
                    } else {
                        throw e;
                    }
                }
            }
        }

        private void createIndex(DBCollection coll, DBObject spec, int indexVersion) {            
            IndexOptions indexSpec = buildIndexSpec(spec, indexVersion);
            if (indexSpec != null) {
                coll.createIndex(BsonValueFormatter.toDBObject(indexSpec.getKeys()), 
                        BsonValueFormatter.toDBObject(indexSpec.getOptions()));
            }
        }        
        
        /**
         * Builds an index specification keys and options from a document containing information about the index.
         *
         * Performs various fixes to accommodate differences between versions of the server.
         *
         * @param spec the index specification describing all properties of the index including key
         * @param indexVersion the index version to use
         * @return index specification as a pair of {@code keys} and {@code options},
         *         or null if the key document is empty
         */
        @SuppressWarnings("unchecked")
        private IndexOptions buildIndexSpec(DBObject spec, int indexVersion) {
            boolean needsBackground = true;
            DocumentNode jsonIndex = BsonValueFormatter.findKeyPath(spec, "");
            Field2 keys = jsonIndex.getField("key");
            Field2 version = jsonIndex.getField("v");
            if(version != null){
                // rewrite version to indexVersion
                version.setValue(indexVersion);
            }
            Field2 sphereIndexVersion = jsonIndex.getField("2dsphereIndexVersion");
            if(sphereIndexVersion != null){
                Object val = jsonIndex.getFieldValue("2dsphereIndexVersion");
                if(val instanceof Number){
                    int intVal = ((Number)val).intValue();
                    // A 2dsphere index version of 3 is removed so the target server picks its own
                    // default. Below server 2.6, any other version is forced to 1.
                    if(intVal == 3){
                        // remove the version 3 setting from the index
                        jsonIndex.removeField("2dsphereIndexVersion");
                    } else if (!connection2.isVersionAtLeast(2, 6)) {
                        sphereIndexVersion.setValue(1);
                    }
                }
            }

            IndexOptions indexOptions = new IndexOptions();
            if (keys instanceof ObjectNode) {
                List<Field2> fields = (List<Field2>)((ObjectNode)keys).getFields();
                if (fields.size() == 1 && "_id".equals(fields.get(0).getName())) {
                    // An index on _id alone gets background=false from server 3.3 on. Every other
                    // index is built in the background.
                    needsBackground = !connection2.isVersionAtLeast(3, 3); 
                }
                boolean isText = false;
                for (int i = 0; i < fields.size(); i++) {
                    Field2 field = fields.get(i);
                    if (field.getName().equals("_fts") && field.getValue().equals("text")) {
                        isText = true;
                    } else if (isText && field.getName().equals("_ftsx")) {
                        Field2 weightElement = jsonIndex.getField("weights");
                        if (weightElement instanceof ObjectNode) {
                            ObjectNode weights = (ObjectNode)weightElement;
                            int weightIndex = 0;
                            for (Field2 weight : (List<Field2>) weights.getFields()) {
                                Field2 f = new Field2(keys, weight.getName(), BsonType.STRING, "text");
                                weightIndex++;
                                // The weight fields are inserted right after _ftsx. For example,
                                // with keys [a, _fts, _ftsx] and weights {x, y}, i=2 gives [a,
                                // _fts, _ftsx, x, y].
                                fields.add(weightIndex + i, f);
                            }
                        }
                        // Then i removes _ftsx and i-1 removes _fts, which leaves [a, x, y], the
                        // shape createIndex accepts for a text index.
                        fields.remove(i);
                        fields.remove(i - 1);
                        break;

                    }
                }
                // for empty document do not create index
                if (!((ObjectNode)keys).hasChildren()) {
                    return null;
                }
                indexOptions.setKeys(new DocumentNode((ObjectNode)keys));
            }
            if (keys != null) {
                // The edited keys are put back into the spec, and ns is removed, because the
                // options document is passed to createIndex as is.
                jsonIndex.addField(keys);
            } 
            jsonIndex.removeField("ns");

            indexOptions.setOptions(jsonIndex);
            indexOptions.setBackground(needsBackground);
            
            ValueWriter f = JsonFactory.createShellSerializers();
            Logger.debug("creating index: {0}", f.serialize(jsonIndex));
            
            return indexOptions;
        }
        
      
        /**
         * Queue a single document to be inserted into target DB using bulkWrite.
         * <p>
         * Note: does <b>not</b> replace documents that have duplicate {@code _id}
         * values!  These are handled as clashes, <i>in bulk</i>, when the batch
         * buffer is flushed to the server, later.
         * 
         * @param doc the document to write
         */
        private CompletableFuture queueInsert(DBObject doc) {
            // Use simple heuristic for "batch is full".
            final int maxBatch = 1000;                // measured in document count.
            final int maxBytes = 8 * 1024 * 1024;     // measured in bytes.
            
            final CompletableFuture completedFuture = CompletableFuture.completedFuture(null);
            CompletableFuture result = completedFuture;
            
            try {
                // Estimate write overhead from document's byte size 
                // (as encoded for BSON transfer).
                batchBytes += encoder.encode(doc).length;
            } catch (IllegalArgumentException ex) {
                // Probably a "document too big" exception
                // Include this document in the "bulk write".
                batchBytes += maxBytes;
                // Also, clear out the encoder byte buffer
                try {
                    encoder.done();
                } catch (Throwable t) {
                    // Just throw the current encoder away
                    encoder = new BasicBSONEncoder();
                }
            }
            
            // The size check runs before the current document is added, so a submitted batch never
            // holds more than 1000 documents, and the document that pushed the byte count over the
            // limit opens the next batch. Note that batchBytes already counts this document, yet
            // it is reset to 0 below.
            if (batch.size() == maxBatch || batchBytes > maxBytes) {
                // Submit the current batch; this document starts the next one.
                
                final ArrayList<DBObject> oldBatch = batch;
                batch = new ArrayList<>();
                batchBytes = 0;
                
                // note: no need to wait for future completion:
                // all futures will be reported before the export is completed
                result = CompletableFuture.runAsync(() -> {
                    BulkWriteOperation bulk;
                    bulk = targetCollection.initializeUnorderedBulkOperation();
                    oldBatch.forEach(bulk::insert);
                    Logger.debug("Submitting bulkWrite operation");
                    try {
                        bulk.execute(WriteConcern.ACKNOWLEDGED);
                    } catch (RetrieverException r) {
                        throw r;
                    } catch (BulkWriteException ex) {
                        handleWriteErrors(ex, oldBatch);
                    } catch (MongoSocketException ex) {
                        throw new RetrieverException("Connection error to target database!", ex, true);
                    } catch (MongoException ex) {
                        throw new RetrieverException("Target database error!", ex, false);
                    } catch (IllegalStateException e) {
                        throw new RetrieverException("Connection to target database was closed!", e, true);
                    } catch (Exception e) {
                        throw new RetrieverException("An error occurred while writing to target database", e, false);
                    }
                }, executor);
            }
            
            batch.add(doc);
            
            return result;
        }

        /**
         * If necessary, send any remaining buffered documents to the target
         * collection via bulkWrite.
         */
        private void flushBatch() {
            if (batch.isEmpty()){
                return;
            }
            
            BulkWriteOperation bulk;
            bulk = targetCollection.initializeUnorderedBulkOperation();
            batch.forEach(bulk::insert);
            
            try {
                bulk.execute(WriteConcern.ACKNOWLEDGED);
            } catch (RetrieverException r) {
                throw r;
            } catch (BulkWriteException ex) {
                handleWriteErrors(ex, batch);
            } catch (MongoSocketException ex) {
                throw new RetrieverException("Connection error to target database!", ex, true);
            } catch (MongoException ex) {
                throw new RetrieverException("Target database error!", ex, false);
            } catch (IllegalStateException e) {
                throw new RetrieverException("Connection to target database was closed!", e, true);
            } catch (Exception e) {
                throw new RetrieverException("An error occurred while writing to target database", e, false);
            } finally {
                // clear the buffer
                batch.clear();
                batchBytes = 0;
            }
        }
        
        /*
         * Processes write errors: duplicate key errors are passed on to
         * handleDuplicates, any other error fails the export.
         */
        private void handleWriteErrors(BulkWriteException ex, List<DBObject> ops) {
            try {
                // Code 11000 is the duplicate key error. Any other write error fails the whole
                // batch at once and no duplicate handling runs.
                Optional<BulkWriteError> first = ex.getWriteErrors().stream().filter(e -> e.getCode() != 11000).findFirst();
                if (first.isPresent()) {
                    // failing further - this error is not going to be handled
                    throw new RetrieverException(first.get().getMessage());
                }
                List<DBObject> duplicates = ex.getWriteErrors().stream()
                        .map(e -> ops.get(e.getIndex()))
                        .collect(Collectors.toList());
                handleDuplicates(duplicates);
            } catch (Throwable t) {
                throw new RetrieverException(t, false);
            }
        }

        /**
         * Duplicate values encountered during the import can be handled in several ways.
         * The {@code duplicateHandling} enum contains the various policies.
         */
        private void handleDuplicates(List<DBObject> duplicates) {
            if (duplicates.isEmpty()) {
                return;
            }
            if (duplicateHandling == ImportClashPolicy.ABORT) {
                // Abort the import
                String msg = "The target collection already contains object with _id:\n"
                        + duplicates.get(0).get("_id").toString();
                throw new RetrieverException(msg, null, false);
            } else if (duplicateHandling == ImportClashPolicy.OVERWRITE_EXISTING) {
                // Update the duplicate object for OVERWRITE_EXISTING enum value
            } else if(duplicateHandling == ImportClashPolicy.SKIP){
                duplicates.forEach(obj -> sink.incrementUpdateCount());
                return;
            } else if (duplicateHandling == ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH) {
                // Insert the duplicate object with new _id generated
                duplicates.forEach(obj -> obj.put("_id", new ObjectId()));
            }

            // Under ABORT and SKIP this line is never reached. For any other policy the bulk
            // operation is empty when it executes.
            BulkWriteOperation bulk = targetCollection.initializeUnorderedBulkOperation();
            if (duplicateHandling == ImportClashPolicy.OVERWRITE_EXISTING) {
                duplicates.forEach(obj
                        -> bulk.find(new BasicDBObject("_id", obj.get("_id")))
                                .replaceOne(obj));
            } else if (duplicateHandling == ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH) {
                duplicates.forEach(bulk::insert);
            }
            try {
                bulk.execute(WriteConcern.ACKNOWLEDGED);
            } catch (Throwable t) {
                throw new RetrieverException(t, false);
            }
        }
}
