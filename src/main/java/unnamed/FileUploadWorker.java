/*
 * Uploads local files into GridFS on a background thread, optionally replacing stored files with
 * the same name, and posts the result to FileUploadDone.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSInputFile;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

class FileUploadWorker implements Runnable {

	final List filesToUpload;
	final ServerConnection c;
	final String dbName;
	final String colName;
	final boolean useAbsolutePath;
	final boolean overwrite;
	final ArrayList uploadedFiles;
	final GridFsView view;
	final Display display;
	final DocumentOps owner;

	FileUploadWorker(DocumentOps owner, List filesToUpload, ServerConnection c, String dbName, String colName,
			boolean preservePaths, boolean overwrite, ArrayList uploadedFiles,
			GridFsView view, Display display) {
		this.owner = owner;
		this.filesToUpload = filesToUpload;
		this.c = c;
		this.dbName = dbName;
		this.colName = colName;
		this.useAbsolutePath = preservePaths;
		this.overwrite = overwrite;
		this.uploadedFiles = uploadedFiles;
		this.view = view;
		this.display = display;
	}

	@Override
	public void run() {
		String displayMessage = "";

		int total = filesToUpload.size();
		int n = 0;

		boolean hasBeenCanceled = false;
		
		try {
			MongoClient mongo = (MongoClient) c.getClient();
			DB database = mongo.getDB(dbName);

			GridFS dbFiles = new GridFS(database, colName);
			GridFSInputFile inf = null;
			for (Iterator itHere = filesToUpload.iterator(); itHere.hasNext(); owner.reportProgress(view, ++n, total)) {
				if (Thread.currentThread().isInterrupted()) {
					// user pressed cancel: clean up and exit
					hasBeenCanceled = true;
					break;
				}

				File fileToUpload = (File) itHere.next();
				// With preservePaths, "/data/in/a.txt" is stored under its absolute path;
				// otherwise it is stored only as "a.txt".
				String nameOnDb = useAbsolutePath ? fileToUpload
						.getAbsolutePath() : fileToUpload.getName();
				// Stored files with this name are noted here and removed only after the new one
				// is saved, so a failed upload keeps the old copies.
				List oldFiles = overwrite ? dbFiles.find(nameOnDb) : null;
				// guessContentTypeFromName returns null for an unknown extension, and that null is
				// stored as the content type.
				String type = URLConnection
						.guessContentTypeFromName(fileToUpload.getName());

				inf = dbFiles.createFile(fileToUpload);
				inf.setFilename(nameOnDb);
				inf.setContentType(type);
				// Saving before deleting the old copies means a failure here leaves the stored
				// files with this name untouched.
				inf.save();
				if (oldFiles != null) {
					for (Iterator itOld = oldFiles.iterator(); itOld.hasNext();) {
						dbFiles.remove(new BasicDBObject("_id", ((GridFSDBFile) itOld.next()).getId()));
					}
				}
				// Only files whose save and any old-copy removal both finished are reported to
				// FileUploadDone.
				uploadedFiles.add(inf);
			}
			

		} catch (Exception ex) {
			// An exception stops the remaining uploads; files saved before it stay in GridFS and
			// in uploadedFiles.
			displayMessage = owner.describeError(ex);
		}

		if (hasBeenCanceled) {
			displayMessage = "Operation was canceled.";
		}

		final String message = displayMessage;
		
		display.asyncExec(new FileUploadDone(this, message));
	}
}
