/*
 * Exports documents to the clipboard, first from a given collection and then from an optional
 * MongoDB cursor. Each one goes through ClipboardExporter's handleDocument and is counted in
 * retrievedCount and in the sink. run stops early on a thread interrupt or cancellation and
 * reports errors to the listener. It then disposes, which closes the cursor, and calls completed
 * only when nothing failed and nothing interrupted the run.
 */
package unnamed;

import com.mongodb.Cursor;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class ShellExportJob extends ClipboardExporter {
	protected Collection sources;
	protected final Cursor cursor4;

	public ShellExportJob(
				Collection sources,
				Cursor cursor4, // possibly null!
				SqlFormat sessionBinding,
				Shell shell,
				RetrieverCallback listener
	) {
		super(null, null, sessionBinding, shell, listener);
		this.cursor4 = cursor4;
		this.sources = sources;
	}

	@Override public void run() {
		started = true;
		cancelled = false;
		boolean interrupted = false;
		boolean failed = false;

		sink.reset();

		totalCount = sources.size();
		if (cursor4 != null) {
			totalCount = -2L;  // unknown number of remaining items
		}

		open();
		for (Object obj : sources) {
			if (Thread.currentThread().isInterrupted() || cancelled) {
				interrupted = true;
				break;
			}
			// Every source item must be a DocumentNode; any other type throws ClassCastException,
			// which this loop does not catch.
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

		// The cursor phase runs only after the list loop has finished without an interrupt,
		// cancellation or failure.
		if (!interrupted && !cancelled && cursor4 != null) {
			try {
				while (cursor4.hasNext()) {
					if (Thread.currentThread().isInterrupted() || cancelled) {
						interrupted = true;
						break;
					}
					// Each DBObject from the cursor becomes a node through findKeyPath with an
					// empty path before it is exported.
					handleDocument(BsonValueFormatter.findKeyPath(cursor4.next(), ""), null);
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

		// By this point cancelled is true on every path, so after run it no longer shows whether a
		// user cancelled; interrupted and failed carry the outcome.
		cancelled = true;
		try {
			dispose();
		} catch (RetrieverException ex) {
			ex.reportTo(listener, sink);
			return;
		}

		// An interrupt is reported instead of completion, even when some documents were already
		// exported.
		if (interrupted) {
			listener.onInterrupted(sink);
			return;
		}

		if (!failed) {
			completed();
		}
	}

	/**
	 * The cursor is closed before the parent's disposal, and close errors are only logged, so
	 * super.dispose still runs.
	 */
	@Override protected void dispose() {
		closeCursor4();
		super.dispose();
	}

	private void closeCursor4() {
		if (cursor4 != null) {
			try {
				Logger.debug("Closing export cursor");
				cursor4.close();
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	}
}
