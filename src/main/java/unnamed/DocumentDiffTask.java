package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.WriteConcern;

import java.util.List;

import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

/**
 * Synchronizes documents of a compared collection pair: copies the documents named by a list of
 * links (source id, target id) from the side given by the mode to the other side, and removes the
 * documents with the listed ids from that other side.
 * <p>
 * A link whose half on the receiving side is null is inserted as a new document. With
 * retainIds the copied document keeps its own _id (the counterpart is removed first); otherwise it
 * replaces the counterpart under the counterpart's _id, or gets a new ObjectId when inserted.
 */
public class DocumentDiffTask implements Cancellable, Runnable {
	private final List links;
	private final List removeIds;
	private final FieldSide from;
	private final boolean retainIds;
	private final ServerConnection sourceConnection;
	private final String sourceDb;
	private final String sourceCollection;
	private final ServerConnection targetConnection;
	private final String targetDb;
	private final String targetCollection;

	private volatile boolean started = false;
	private volatile boolean finished = false;
	private volatile boolean cancelled = false;
	private volatile long done = 0;
	/**
	 * These plain counters are written only by run; the volatile done is what progress polling
	 * reads while the task runs.
	 */
	private int copied = 0;
	private int removed = 0;
	private int missing = 0;

	public DocumentDiffTask(List links, List removeIds, FieldSide from, boolean retainIds,
			ServerConnection sourceConnection, String sourceDb, String sourceCollection,
			ServerConnection targetConnection, String targetDb, String targetCollection) {
		this.links = links;
		this.removeIds = removeIds;
		this.from = from;
		this.retainIds = retainIds;
		this.sourceConnection = sourceConnection;
		this.sourceDb = sourceDb;
		this.sourceCollection = sourceCollection;
		this.targetConnection = targetConnection;
		this.targetDb = targetDb;
		this.targetCollection = targetCollection;
	}

	@Override
	public void run() {
		started = true;
		try {
			DBCollection source = sourceConnection.getClient().getDB(sourceDb).getCollection(sourceCollection);
			DBCollection target = targetConnection.getClient().getDB(targetDb).getCollection(targetCollection);
			if (links != null) {
				for (Object item : links) {
					// Checked before each document, so a cancel stops between documents; documents
					// already saved stay saved, and returning here also skips every removal.
					if (cancelled || Thread.currentThread().isInterrupted()) {
						return;
					}
					Link2 link = (Link2) item;
					// With SOURCE the link's source id is read and its target id receives the
					// copy; any other mode swaps the two.
					Object fromId = FieldSide.SOURCE.equals(from) ? link.source : link.target;
					Object toId = FieldSide.SOURCE.equals(from) ? link.target : link.source;
					DBObject document = source.findOne(new BasicDBObject("_id", fromId));
					// A document deleted since the comparison counts as missing and not as done,
					// so done can end below getTotalCount.
					if (document == null) {
						Logger.debug("sync: document {0} no longer exists", new Object[] { fromId });
						missing++;
						continue;
					}
					if (retainIds) {
						// Removing the counterpart first keeps the target from holding both the
						// old document and the copy under two ids; with equal ids, save simply
						// overwrites.
						if (toId != null && !toId.equals(fromId)) {
							target.remove(new BasicDBObject("_id", toId), WriteConcern.ACKNOWLEDGED);
						}
					} else {
						// The copy takes the counterpart's _id so that save replaces it; a link
						// with no counterpart gets a fresh ObjectId and is inserted.
						document.put("_id", toId != null ? toId : new ObjectId());
					}
					// save inserts or replaces by _id; ACKNOWLEDGED waits for the server, so a
					// failed write throws out of run.
					target.save(document, WriteConcern.ACKNOWLEDGED);
					copied++;
					done++;
				}
			}
			if (removeIds != null) {
				for (Object id : removeIds) {
					if (cancelled || Thread.currentThread().isInterrupted()) {
						return;
					}
					// getN is the number actually deleted, so an id that is already gone adds 0 to
					// removed but still counts as done.
					removed += target.remove(new BasicDBObject("_id", id), WriteConcern.ACKNOWLEDGED).getN();
					done++;
				}
			}
		} finally {
			// Set even when a write throws or the task is cancelled, so anything polling
			// isFinished always sees the end.
			finished = true;
		}
	}

	/** A line for the user, e.g. "3 document(s) copied, 1 removed." */
	public String getSummary() {
		return copied + " document(s) copied" + (removed > 0 ? ", " + removed + " removed" : "")
				+ (missing > 0 ? ", " + missing + " no longer found" : "") + ".";
	}

	public int getAffectedCount() {
		return copied + removed;
	}

	@Override
	public boolean hasStarted() {
		return started;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public long getTotalCount() {
		// Counts every link and every removal id, so progress spans both loops.
		return (links == null ? 0 : links.size()) + (removeIds == null ? 0 : removeIds.size());
	}

	@Override
	public long getDoneCount() {
		return done;
	}
}
