/*
 * Writes chosen GridFS files to local files on a background thread, then posts a FileDownloadDone
 * with an error message and the number written.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Display;

class FileDownloadWorker implements Runnable {

	final ArrayList filesToWrite;
	final ServerConnection c;
	final String dbName;
	final String colName;
	final GridFsView view;
	final Display display;
	final String targetDirectory;
	final DocumentOps owner;

	FileDownloadWorker(DocumentOps owner, ArrayList filesToWrite, ServerConnection c, String dbName, String colName,
			GridFsView view, Display display, String targetDirectory) {
		this.owner = owner;
		this.filesToWrite = filesToWrite;
		this.c = c;
		this.dbName = dbName;
		this.colName = colName;
		this.view = view;
		this.display = display;
		this.targetDirectory = targetDirectory;
	}

	@Override
	public void run() {
		String displayMessage = "";
		int writtenCount = 0;
		boolean hasBeenCanceled = false;

		int total = filesToWrite.size();
		int n = 0;

		try {
			MongoClient mongo = (MongoClient) c.getClient();
			DB database = mongo.getDB(dbName);

			GridFS dbFiles = new GridFS(database, colName);

			// The progress update in the loop header runs after each finished item but not after a
			// break; with 4 pairs the bar reads 25, 50, 75 and 100.
			for (Iterator itHere = filesToWrite.iterator(); itHere.hasNext(); owner.reportProgress(view, ++n, total)) {
				if (Thread.currentThread().isInterrupted()) {
					// user pressed cancel: clean up and exit
					hasBeenCanceled = true;
					break;
				}
				
				
				Pair pair = (Pair) itHere.next();
				GridFsFile inFile = (GridFsFile) pair.getFirst();
				// A file whose id no longer exists is skipped without a message and is not counted
				// in writtenCount.
				GridFSDBFile dbFile = dbFiles.findOne(new BasicDBObject("_id", inFile.getId()));
				if (dbFile != null) {
					File outFile = (File) pair.getSecond();
					dbFile.writeTo(outFile);
					++writtenCount;
				}
			}

			
		} catch (Exception ex) {
			// An exception stops the remaining files; writtenCount keeps the files already
			// written.
			displayMessage = owner.describeError(ex);
		}
		
		// A cancel replaces any error message.
		if (hasBeenCanceled) {
			displayMessage = "Operation was canceled.";
		}

		final String message = displayMessage;
		final int count = writtenCount;

		display.asyncExec(new FileDownloadDone(this, message, count));

	}
}
