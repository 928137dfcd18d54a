/*
 * Writes documents to the file at saveFilePath through SqlFileExporter, first from a given
 * collection and then from an optional MongoDB cursor. Each exported document raises
 * retrievedCount and the sink's fetch count. run checks for a thread interrupt or cancellation
 * before every document. It reports errors through the listener, disposes, which also closes the
 * cursor, and signals completed only when nothing failed or interrupted the run.
 */
package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.util.Collection;

import org.pmw.tinylog.Logger;

public class TitleExportJob extends SqlFileExporter {
	protected Collection sources;
	protected final Cursor cursor5;

	public TitleExportJob(
				Collection sources,
				Cursor cursor5, // possibly null!
				String saveFilePath,
				SqlFormat sessionBinding,
				RetrieverCallback listener
	) {
		super(null, (QueryDetails) null, sessionBinding, saveFilePath, listener);
		this.sources = sources;
		this.cursor5 = cursor5;
	}

	@Override
	public void run() {
		started = true;
		cancelled = false;
		boolean interrupted = false;
		boolean failed = false;

		sink.reset();

		// With no cursor the total is known exactly, for example 5 for five sources.
		if (cursor5 == null) {
			totalCount = sources.size();
		} else {
			totalCount = -2L;  // unknown number of remaining items
		}

		// When the file cannot be opened, the job cancels itself, cleans up quietly and returns,
		// with no call to completed or onInterrupted.
		if(!open()) {
			cancelled = true;
			disposeQuietly();
			return;
		}
		for (Object obj : sources) {
			if (Thread.currentThread().isInterrupted() || cancelled) {
				interrupted = true;
				break;
			}
			// A source item that is not a DocumentNode throws ClassCastException, which is not
			// caught here.
			DocumentNode sp = (DocumentNode) obj;
			try {
				handleDocument(sp, null);
			} catch (RetrieverException ex) {
				ex.reportTo(listener, sink);
				cancelled = true;
				failed = true;
				break;
			}
			retrievedCount++;
			sink.incrementFetchCount();
		}

		if (!interrupted && !cancelled && cursor5 != null) {
			try {
				while (cursor5.hasNext()) {
					if (Thread.currentThread().isInterrupted() || cancelled) {
						interrupted = true;
						break;
					}
					DBObject bson = cursor5.next();
					// findKeyPath with an empty path turns the cursor's DBObject into the node
					// form that handleDocument takes.
					handleDocument(BsonValueFormatter.findKeyPath(bson, ""), null);
					retrievedCount++;
					sink.incrementFetchCount();
				}
			}
			catch (RetrieverException ex) {
				ex.reportTo(listener, sink);
				failed = true;
			}
			catch (Throwable t) {
				Logger.warn(t);
				listener.onError(sink, t, false);
				failed = true;
			}
		}

		// Forced to true on every remaining path, so the outcome is decided by interrupted and
		// failed, not by this field.
		cancelled = true;
		try {
			dispose();
		} catch (RetrieverException ex) {
			ex.reportTo(listener, sink);
			return;
		}

		// An interrupt takes priority over completion, even when part of the file was written.
		if (interrupted) {
			listener.onInterrupted(sink);
			return;
		}

		if (!failed) {
			completed();
		}
	}

	/**
	 * Closes the cursor first, and only logs close errors, so the parent's dispose always follows.
	 */
	@Override protected void dispose() {
		closeCursor5();
		super.dispose();
	}

	private void closeCursor5() {
		if (cursor5 != null) {
			try {
				Logger.debug("Closing export cursor");
				cursor5.close();
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	}
}
