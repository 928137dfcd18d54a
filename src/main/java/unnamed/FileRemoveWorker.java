/*
 * Deletes the given GridFS files one by one on a background thread, records each file deleted, and
 * posts the outcome to FileRemoveDone, which updates the view on the UI thread.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

class FileRemoveWorker implements Runnable {

	final List filesToRemove;
	final ServerConnection c;
	final String dbName;
	final String colName;
	final ArrayList removedFiles;
	final GridFsView view;
	final Display display;
	final DocumentOps owner;

	FileRemoveWorker(DocumentOps owner, List filesToRemove, ServerConnection c, String dbName, String colName,
			ArrayList removedFiles, GridFsView view, Display display) {
		this.owner = owner;
		this.filesToRemove = filesToRemove;
		this.c = c;
		this.dbName = dbName;
		this.colName = colName;
		this.removedFiles = removedFiles;
		this.view = view;
		this.display = display;
	}

	@Override
	public void run() {
		String displayMessage = "";
		boolean hasBeenCanceled = false;

		int total = filesToRemove.size();
		int n = 0;
		try {
			MongoClient mongo = (MongoClient) c.getClient();
			DB database = mongo.getDB(dbName);

			GridFS dbFiles = new GridFS(database, colName);
			// Progress is reported after each deletion; a break on cancel skips the final update.
			for (Iterator itHere = filesToRemove.iterator(); itHere.hasNext(); owner.reportProgress(view, ++n, total)) {
				if (Thread.currentThread().isInterrupted()) {
					// user pressed cancel: clean up and exit
					hasBeenCanceled = true;
					break;
				}
				
				GridFsFile gf = (GridFsFile) itHere.next();
				// The file is added to removedFiles only after this call returns, so after an
				// error or a cancel the list holds just the files already processed.
				dbFiles.remove(new BasicDBObject("_id", gf.getId()));
				removedFiles.add(gf);
			}


		} catch (Exception ex) {
			// On an error, FileRemoveDone reloads the page instead of using removedFiles.
			displayMessage = owner.describeError(ex);
		}
		
		if (hasBeenCanceled) {
			displayMessage = "Operation was canceled.";
		}
		
		final String message = displayMessage;

		display.asyncExec(new FileRemoveDone(this, message));

	}
}
