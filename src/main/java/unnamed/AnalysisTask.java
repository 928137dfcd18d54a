/*
 * Scans a MongoDB collection and builds a schema profile into an AnalysisReport. The run method
 * parses the query and sort JSON, then opens either a find cursor or a $sample aggregation,
 * depending on the selection mode, and walks each document. For each document, a deque of
 * PendingNode entries drives an iterative traversal: analyzeObject and analyzeArray register
 * fields and types on the report's tree, record values, and push nested objects and arrays for
 * later. The visited set is cleared per document, so a schema node's count rises at most once per
 * document. Other threads may read the progress counters or call cancel, and run ends by calling
 * the listener's onComplete, onAbort or onError.
 */
package unnamed;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.pmw.tinylog.Logger;

public class AnalysisTask implements Runnable
{
    private final AnalysisReport result;
    /**
     * Work queue for one document's traversal: run adds the top-level document at the tail, while
     * analyzeObject and analyzeArray push nested values at the head, so pollFirst descends into
     * the most recently found container first.
     */
    private final ArrayDeque pending = new ArrayDeque();
    /**
     * Holds the schema nodes already counted for the current document; run clears it before each
     * document so that a node's count rises at most once per document.
     */
    private final HashSet visited = new HashSet();
    /**
     * If it holds a value, run passes that value to result.mergeWith just before onComplete; it is
     * not used on abort or error.
     */
    private final Optional onDone;
    /**
     * Number of documents the run expects to process, used for progress; it is volatile because
     * getMatchCount may be read from another thread while run updates it.
     */
    private volatile int matchCount = 0;
    private volatile int processedCount = 0;
    private final MongoClient client;
    private final DocumentSelection mode;
    private final String query;
    private final String sort;
    private final int limit;
    /**
     * When true, array elements are only added as summary types on the array node; they are not
     * indexed, value-recorded or traversed.
     */
    private final boolean flatten;
    private final AnalysisListener listener;
    private volatile boolean finished = false;
    private BsonValueFormatter typeDetector = new BsonValueFormatter();
    private final ValueRecorder valueRecorder = new ValueRecorder();
    /**
     * Set by cancel from any thread; run checks it before each document and again in its finally
     * block.
     */
    private volatile boolean cancelled = false;
    
    /**
     * Throws if the target has no node, because the Optional is unwrapped with get; it also throws
     * if the node or its client has another class, because both are cast.
     */
    public AnalysisTask(DatabaseTarget aTarget, Optional aAnalysisOnDone, String aQuery, String aSort, DocumentSelection aMode, int aLimit, boolean aRemoveExtra, AnalysisListener aListener)
    {
        client = (MongoClient) ((ServerConnection) aTarget.getNode().get()).getClient();
        query = aQuery;
        sort = aSort;
        mode = aMode;
        limit = aLimit;
        flatten = aRemoveExtra;
        listener = aListener;
        onDone = aAnalysisOnDone;
        result = new AnalysisReport(aTarget);
        result.setMaxDocs(aLimit);
        result.setDocSelection(aMode);
        result.setStopped(aRemoveExtra);
    }
    
    @Override
    public void run()
    {
        DBObject doc;
        DBCursor cursor = null;
        BasicDBObject sortCriteria;
        BasicDBObject queryCriteria;
        JsonToBsonParser parser;
        DBCollection coll;
        boolean aborted = false;
        String errorMsg;
        Cursor aggregCursor = null;
        List pipeline;
        
        // The start time is stamped before parsing, so a report that fails on bad JSON still
        // carries it alongside its end time.
        result.setStartTime(new Date());
        coll = client.getDB(result.getDatabase()).getCollection(result.getCollectionName());
        parser = new JsonToBsonParser();

        try
        {
            // The parsed criteria are stored on the report as options, and
            // FilterBuilder.buildFilter later ANDs them into every filter it builds for this
            // report.
            queryCriteria = parser.parse(query);
            Logger.debug(queryCriteria.toString());
            result.setOptions(queryCriteria);
        }
        catch(JsonParseException ex)
        {
            errorMsg = sourceLabel() + " : Invalid JSON in query criteria!";
            result.setEndTime(new Date());
            listener.onError(result, errorMsg, ex);
            return;
        }
        // Random sampling never sorts, so the sort string is not parsed in that mode and an empty
        // sort object is recorded instead.
        if(!DocumentSelection.RANDOM_DOCS.equals(mode))
        {
            try
            {
                sortCriteria = parser.parse(sort);
            }
            catch(JsonParseException ex)
            {
                errorMsg = sourceLabel() + " : Invalid JSON in sort criteria!";
                result.setEndTime(new Date());
                listener.onError(result, errorMsg, ex);
                return;
            }
        }
        else
            sortCriteria = new BasicDBObject();
        Logger.debug(queryCriteria.toString());
        result.setFilters(sortCriteria);
        
        try
        {
            // Records the collection's total document count, independent of the query criteria.
            result.setSequence(coll.count());
            if(DocumentSelection.RANDOM_DOCS.equals(mode))
            {
                pipeline = new ArrayList();
                // A $match stage is added only for non-empty criteria, so an empty query samples
                // from the whole collection.
                if(queryCriteria != null && queryCriteria.size() > 0)
                    pipeline.add(new BasicDBObject("$match", queryCriteria));
                pipeline.add(new BasicDBObject("$sample", new BasicDBObject("size", limit)));
                // Lets the pipeline spill to temporary disk storage and return its results through
                // a cursor rather than as one result document.
                aggregCursor = coll.aggregate(pipeline, AggregationOptions.builder().allowDiskUse(true).outputMode(AggregationOptions.OutputMode.CURSOR).build());
                // For sampling, the expected count is set to limit rather than counted.
                matchCount = limit;
            }
            else
            {
                // Sorting is skipped only when both the query and sort strings are null; otherwise
                // the parsed sort, possibly empty, is applied.
                if(query == null && sort == null)
                    cursor = coll.find(queryCriteria);
                else
                    cursor = coll.find(queryCriteria).sort(sortCriteria);
                // cursor.count counts every match of the query and ignores skip; processedCount is
                // reset so that progress starts at zero.
                matchCount = cursor.count();
                processedCount = 0;
                // LAST_DOCS skips to the tail: with 120 matches and a limit of 50, the cursor
                // skips 70 and yields the last 50 in sort order.
                if(DocumentSelection.LAST_DOCS.equals(mode) && limit < matchCount)
                    cursor = cursor.skip(matchCount - limit);
            }
            // Caps the expected count at limit for the three limited modes: with 120 matches and a
            // limit of 50, matchCount becomes 50; with only 30 matches it stays 30.
            if((DocumentSelection.LAST_DOCS.equals(mode) || DocumentSelection.FIRST_DOCS.equals(mode) || DocumentSelection.RANDOM_DOCS.equals(mode)) && limit < matchCount)
                matchCount = limit;
            // Reads from whichever cursor was opened; in each mode exactly one of the two is
            // non-null here.
            while(aggregCursor != null ? aggregCursor.hasNext() : cursor.hasNext())
            {
                // Cancellation and interruption are checked once per document, so a document whose
                // traversal has started is always finished first.
                if(Thread.currentThread().isInterrupted() || cancelled)
                {
                    Logger.debug("analysis aborted");
                    aborted = true;
                    break;
                }
                if(aggregCursor != null)
                    doc = (DBObject) aggregCursor.next();
                else
                    doc = cursor.next();
                // Each document counts as one OBJECT occurrence on the root, and its fields are
                // then traversed against the root's object node.
                result.root.recordType(BsonType.OBJECT);
                visited.clear();
                pending.add(new PendingNode(this, doc, result.root.getObjectNode()));
                // Drains the deque before moving on, so all nested values of this document are
                // analysed before processedCount is incremented.
                while(pending.size() > 0)
                {
                    PendingNode pending1 = (PendingNode) pending.pollFirst();
                    if(pending1.object instanceof BasicBSONList)
                        analyzeArray((BasicBSONList) pending1.object, (ArrayFieldNode) pending1.node);
                    else
                        analyzeObject((DBObject) pending1.object, (ObjectNodeVisitor) pending1.node);
                }
                processedCount += 1;
                // FIRST_DOCS and LAST_DOCS stop after limit documents; the random mode relies on
                // the $sample size, and other modes read the cursor to its end.
                if((DocumentSelection.FIRST_DOCS.equals(mode) || DocumentSelection.LAST_DOCS.equals(mode)) && processedCount >= limit)
                    break;
            }
            // Buffered values are flushed only when the loop ends without an exception, which
            // includes a break for cancellation.
            valueRecorder.flush();
        }
        catch(MongoSocketException ex)
        {
            errorMsg = sourceLabel() + " : Connection error!";
            Logger.error(ex, errorMsg);
            result.setEndTime(new Date());
            listener.onError(result, errorMsg, ex);
            return ;
        }
        catch(MongoInterruptedException ex)
        {
            // an interrupted query ends the analysis as aborted
            aborted = true;
        }
        catch(MongoException ex)
        {
            errorMsg = sourceLabel() + " : Database error!";
            Logger.error(ex, errorMsg);
            result.setEndTime(new Date());
            listener.onError(result, errorMsg, ex);
            return;
        }
        catch(IllegalStateException ex)
        {
            errorMsg = sourceLabel() + " : Error!";
            Logger.error(ex, errorMsg);
            result.setEndTime(new Date());
            listener.onError(result, errorMsg, ex);
            return;
        }
        catch(Throwable ex)
        {
            errorMsg = sourceLabel() + " : An error occurred during the analysis!";
            Logger.error(ex, errorMsg);
            result.setEndTime(new Date());
            listener.onError(result, errorMsg, ex);
            return;
        }
        finally
        {
            // Runs on every exit from the try, including the early error returns, so the report
            // gets stats and an end time and both cursors are closed, with any close failure
            // ignored. A cancel that arrives after the last document still marks the run as
            // aborted.
            finished = true;
            if(cancelled)
                aborted = true;
            result.computeStats();
            result.setEndTime(new Date());
            if(cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch(Throwable t)
                {}
            }
            if(aggregCursor != null)
            {
                try
                {
                    aggregCursor.close();
                }
                catch(Throwable t)
                {}
            }
        }
        // An aborted run reports its partial statistics through onAbort; only a run that was
        // neither aborted nor failed merges onDone and calls onComplete.
        if(aborted)
        {
            result.computeStats();
            result.setAborted(true);
            errorMsg = sourceLabel() + " : The analysis was aborted";
            listener.onAbort(result, errorMsg);
        }
        else
        {
            onDone.ifPresent((Consumer<AnalysisReport>) result::mergeWith);
            listener.onComplete(result);
        }
    }
    
    /**
     * Produces a prefix such as [db.coll@desc] from the report's database, collection and
     * description, used in log and listener messages.
     */
    private String sourceLabel()
    {
        return "[" + result.getDatabase()
                   + "."
                   + result.getCollectionName()
                   + "@"
                   + result.getDescription() + "]";
    }
    
    /**
     * Set only in run's finally block, so it stays false when run returns early on invalid query
     * or sort JSON.
     */
    public boolean isFinished()
    {
        return finished;
    }
    
    /**
     * Registers each key under aNode with its detected type and records its value. The key's named
     * field node and its type node are each counted at most once per document. Object and array
     * values are pushed to the front of pending so that they are traversed next.
     */
    private void analyzeObject(DBObject obj, ObjectNodeVisitor aNode)
    {
        Set keys;
        String key;
        Object object;
        BsonType type;
        TypeNode childNode;
        FieldNode child;
        
        keys = obj.keySet();
        for(Iterator it = keys.iterator(); it.hasNext();)
        {
            key = (String) it.next();
            object = obj.get(key);
            type = typeDetector.typeOf(object);
            childNode = aNode.addField(key, type);
            valueRecorder.add(childNode, object);
            child = childNode.getParentNamed();
            if(!visited.contains(child))
            {
                child.incrementCount();
                visited.add(child);
            }
            if(!visited.contains(childNode))
            {
                childNode.incrementCount();
                visited.add(childNode);
            }
            if((type == BsonType.OBJECT) || (type == BsonType.ARRAY))
            {
                pending.push(new PendingNode(this, (BSONObject) object, childNode));
            }
        }
    }
    
    /**
     * With flatten off, each element gets a type node at its running index, so a two-element array
     * yields the first element's type node at index 0 and the second's at index 1. Each element
     * node and its container are counted once per document, and nested objects and arrays are
     * pushed for traversal.
     */
    private void analyzeArray(BasicBSONList aList, ArrayFieldNode aNode)
    {
        BsonType type;
        TypeNode childNode;
        int i = 0;
        
        for(Iterator it = aList.iterator(); it.hasNext();)
        {
            Object object = it.next();
            type = typeDetector.typeOf(object);
            if(flatten)
            {
                aNode.addSummaryType(type);
                continue;
            }
            childNode = aNode.childAt(type, i++);
            valueRecorder.add(childNode, object);
            if(!visited.contains(childNode))
            {
                childNode.incrementCount();
                childNode.getContainer().incrementCount();
                visited.add(childNode);
            }
            if((type == BsonType.OBJECT) || (type == BsonType.ARRAY))
                pending.push(new PendingNode(this, (BSONObject) object, childNode));
        }
    }
    /**
     * Progress readers on other threads see the expected total and the processed count through
     * these volatile fields.
     */
    public int getMatchCount()
    {
        return matchCount;
    }
    
    public int getProcessedCount()
    {
        return processedCount;
    }
    
    /**
     * Only sets a flag; run notices it before the next document, so a cursor read that is already
     * under way is not interrupted.
     */
    public void cancel()
    {
        cancelled = true;
    }
}
