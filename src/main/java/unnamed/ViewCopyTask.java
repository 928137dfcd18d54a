package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;

import java.util.function.BiConsumer;

import org.pmw.tinylog.Logger;

/**
 * Creates a copy of a view in a target database: a new view with the same source collection and
 * pipeline. The completion callback gets the error, or null and a message for the user.
 */
public class ViewCopyTask implements Cancellable, Runnable {
	private final ServerConnection connection;
	private final ViewInfo view;
	private final String database;
	private final String name;
	/**
	 * A no-op by default, so run works without a callback.
	 */
	private BiConsumer<Throwable, String> onComplete = (e, message) -> {};
	private volatile boolean started = false;
	private volatile boolean finished = false;
	private volatile boolean cancelled = false;

	/**
	 * @param name the name of the new view; null keeps the name of the copied view
	 */
	public ViewCopyTask(ServerConnection connection, ViewInfo view, String database, String name) {
		this.connection = connection;
		this.view = view;
		this.database = database;
		this.name = name;
	}

	public void setOnComplete(BiConsumer<Throwable, String> onComplete) {
		this.onComplete = onComplete;
	}

	@Override
	public void run() {
		started = true;
		try {
			// Cancellation is checked only before the command is sent; once the copy has started
			// it runs to the end.
			if (cancelled) {
				onComplete.accept(new Exception("Copy cancelled"), null);
				return;
			}
			String viewName = name != null ? name : view.name;
			DB db = connection.getClient().getDB(database);
			BasicDBObject command = new BasicDBObject("create", viewName);
			// viewOn keeps the original source name, so the copy reads from a collection of that
			// name in the target database.
			command.putAll(BsonValueFormatter.toDBObject(view.getOptions()));
			Logger.debug("copy view: {0}", new Object[] { command });
			// throwOnError turns a failed command into an exception, which the catch reports to
			// the callback.
			db.command(command).throwOnError();
			onComplete.accept(null, "View '" + view.name + "' copied to " + database + "." + viewName);
		} catch (Throwable t) {
			Logger.warn(t, "Copying view {0} failed", new Object[] { view.name });
			onComplete.accept(t, null);
		} finally {
			// Set after the callback, also on failure or cancel.
			finished = true;
		}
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
		// Only sets a flag; a copy in progress is not interrupted.
		cancelled = true;
	}
}
