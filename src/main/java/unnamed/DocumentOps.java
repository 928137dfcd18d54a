/*
 * Starts GridFS operations for a view on background threads and keeps one running thread per view
 * so it can be cancelled. The list methods turn a search string into a query filter and pass it to
 * startListWorker, which runs a FileListWorker. Rename, metadata, content type, open, download,
 * remove and upload calls likewise build a Runnable, register its thread and start it. Workers
 * call reportProgress while running and describeError when a call throws. The list, download,
 * remove and upload done tasks call unregisterThread on the UI thread, and cancelThread removes a
 * view's entry and interrupts its thread.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.Pair;
import org.bson.types.ObjectId;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.joda.time.DateTime;
import org.pmw.tinylog.Logger;

public class DocumentOps {

	/**
	 * Maps each view to its current worker thread; because put replaces the value, starting a
	 * second operation on a view drops the map's reference to the first.
	 */
	private HashMap runningThreads = new HashMap();
	/**
	 * Used only by setFileMetadata, which parses on the calling thread before any worker starts.
	 */
	private JsonToBsonParser jsonParser = new JsonToBsonParser();

	// reports the progress to the view as a percentage
	final void reportProgress(GridFsView view, int n, int m) {
		// Skipping m <= 0 avoids dividing by zero; for example n = 3, m = 4 gives (int) 75.0 = 75.
		if (m > 0) {
			view.setProgress((int) ((double) n / m * 100));
		}
	}

	/**
	 * Every operation below calls this before Thread.start, so the entry exists for as long as the
	 * worker runs and cancelThread can reach it.
	 */
	public void registerThread(GridFsView view, Thread thread) {
		runningThreads.put(view, thread);
	}

	/**
	 * When cancelThread has already removed the entry, a worker's later unregister finds nothing
	 * and only logs at debug level.
	 */
	public void unregisterThread(GridFsView view) {
		Thread t = (Thread) runningThreads.remove(view);
		if (t == null) {
			Logger.debug("No associated GridFS operation");
		}
	}

	/**
	 * Interruption only sets the flag: the shown workers check it between items, so the item in
	 * progress finishes first.
	 */
	public void cancelThread(GridFsView view) {
		Thread t = (Thread) runningThreads.remove(view);
		if (t == null) {
			Logger.debug("No associated GridFS operation");
			return;
		} else {
			t.interrupt();
		}
	}

	/**
	 * Null or empty input builds no filter, and the listing runs with a null query.
	 */
	public boolean listByName(ServerConnection c, String dbName,
			String colName, GridFsView view, String searchFor,
			int startIndex, int pageSize, GridFsField sortBy, int sort) {
		BasicDBObject filter = null;
		if (!Strings.isNullOrEmpty(searchFor)) {
			try {
				// Pattern.quote makes the input match literally, and the surrounding .* gives a
				// case-insensitive contains match, so "Rep" matches "annual_report.pdf".
				Pattern p = Pattern.compile(
						String.format(".*%s.*", Pattern.quote(searchFor)),
						Pattern.CASE_INSENSITIVE);
				filter = new BasicDBObject(GridFsField.NAME.toString(), p);
			} catch (Exception e) {
				// give up silently
				return false;
			}
		}
		startListWorker(c, dbName, colName, view, filter, startIndex, pageSize,
				sortBy, sort);
		return true;
	}

	// list by a specified object id, for an exact match
	public boolean listById(ServerConnection c, String dbName,
			String colName, GridFsView view, String searchFor,
			int startIndex, int pageSize, GridFsField sortBy, int sort) {
		ObjectId id = null;

		try {
			// An invalid hex string throws IllegalArgumentException, so the method returns false
			// and starts no worker.
			id = new ObjectId(searchFor);
		} catch (IllegalArgumentException iae) {
			// not a valid object id
			return false;
		}

		BasicDBObject filter = new BasicDBObject("_id", id);
		startListWorker(c, dbName, colName, view, filter, startIndex,
				pageSize, sortBy, sort);
		return true;
	}

	public boolean listByUploadDate(ServerConnection c,
			String dbName, String colName, GridFsView view,
			String searchFor, boolean after, int startIndex, int pageSize, GridFsField sortBy, int sort) {
		// A null result means the text could not be read as a date, and no listing is started.
		DateTime date = ShellJsonParser.parseAnyDateTime(searchFor);
		if (date == null) {
			// unparseable date, return without list operation
			return false;
		}
		// Both bounds are inclusive: after = true gives {<upload date field>: {$gte: date}},
		// otherwise $lte.
		BasicDBObject filter = new BasicDBObject(
				GridFsField.UPLOAD_DATE.toString(), new BasicDBObject(
						after ? "$gte" : "$lte", date.toDate()));
		startListWorker(c, dbName, colName, view, filter, startIndex,
				pageSize, sortBy, sort);
		return true;
	}

	public boolean listBySize(ServerConnection c, String dbName,
			String colName, GridFsView view, String searchFor,
			boolean atLeast, int startIndex, int pageSize, GridFsField sortBy,
			int sort) {
		long value;
		try {
			// Only whole numbers are accepted: "1024" passes, while "1.5" or "1 KB" return false.
			value = Long.parseLong(searchFor);
		} catch (NumberFormatException nfe) {
			return false;
		}
		BasicDBObject filter = new BasicDBObject(GridFsField.SIZE.toString(),
				new BasicDBObject(atLeast ? "$gte" : "$lte", value));
		startListWorker(c, dbName, colName, view, filter, startIndex,
				pageSize, sortBy, sort);
		return true;
	}

	public boolean listByType(ServerConnection c, String dbName,
			String colName, GridFsView view, String searchFor,
			int startIndex, int pageSize, GridFsField sortBy, int sort) {
		BasicDBObject filter = null;
		// Uses the same literal, case-insensitive contains match as listByName, applied to the
		// type field.
		if (!Strings.isNullOrEmpty(searchFor)) {
			try {
				Pattern p = Pattern.compile(
						String.format(".*%s.*", Pattern.quote(searchFor)),
						Pattern.CASE_INSENSITIVE);
				filter = new BasicDBObject(GridFsField.TYPE.toString(), p);
			} catch (Exception e) {
				// give up silently
				return false;
			}
		}
		startListWorker(c, dbName, colName, view, filter, startIndex,
				pageSize, sortBy, sort);
		return true;
	}

	// exactly by md5
	public boolean listByMd5(ServerConnection c, String dbName,
			String colName, GridFsView view, String searchFor,
			int startIndex, int pageSize, GridFsField sortBy, int sort) {
		BasicDBObject filter = null;
		if (!Strings.isNullOrEmpty(searchFor)) {
			try {
				// Unlike the name and type searches, this is an exact equality match on the stored
				// string.
				filter = new BasicDBObject(GridFsField.MD5.toString(),
						searchFor);
			} catch (Exception e) {
				return false;
			}
		}
		startListWorker(c, dbName, colName, view, filter, startIndex,
				pageSize, sortBy, sort);
		return true;
	}

	// returns the last path segment; the leading segments (with their
	// trailing slash) are added to segments if given
	static String splitPathSegments(String path, List segments) {
		// Null yields an empty name and adds no segments.
		if (path == null) {
			return "";
		}
		int segStart = 0;
		int len = path.length();
		// Both '/' and '\' end a segment; "a/b\c.txt" adds "a/" and "b\" and returns "c.txt",
		// while "dir/" adds "dir/" and returns "".
		for (int i = 0; i < len; i++) {
			char c = path.charAt(i);
			if (c != '/' && c != '\\')
				continue;
			if (segments != null) {
				segments.add(path.substring(segStart, i + 1));
			}
			segStart = i + 1;
		}
		return path.substring(segStart, len);
	}

	/**
	 * Shared by every list method; query may be null, and from = -1 asks the worker for the last
	 * page.
	 */
	private void startListWorker(ServerConnection c, String dbName,
			String colName, GridFsView view, BasicDBObject query, int from,
			int size, GridFsField sortBy, int order) {
		Display display = view.getDisplay();
		FileListWorker w = new FileListWorker(this, from, c, dbName,
				colName, sortBy, order, query, size, view, display);
		final Thread t = new NamedThread(w, "GridFSViewController::writeWorker");
		registerThread(view, t);			
		t.start();
	}

	public void editFileName(ServerConnection c, String dbName,
			String colName, final GridFsView view, GridFsFile gf) {
		Display display = view.getDisplay();
		// The base name and extension are split here and passed separately to the open task.
		Pair pair = splitExtension(gf.getName());
		String baseName = (String) pair.getFirst();
		String extension = (String) pair.getSecond();

	
	    GridFsFileOpenTask ft = new GridFsFileOpenTask(this, c, dbName, colName, gf, baseName,
	    		extension, display, view);
	    
	    final Thread t = new NamedThread(ft, "GridFSViewController::writeWorker");
	    registerThread(view, t);			
		t.start();
	}

	private static Pair splitExtension(String name) {
		String baseName, extension;

		// The last dot decides: "report.tar.gz" gives ("report.tar", ".gz"), ".bashrc" gives ("",
		// ".bashrc"), and a name without a dot gives (name, "").
		int ix = name.lastIndexOf('.');
		if (ix == -1) {
			baseName = name;
			extension = "";
		} else {
			baseName = name.substring(0, ix);
			extension = name.substring(ix);
		}
		return new Pair(baseName, extension);
	}
	
	public void renameFile(final ServerConnection c, final String dbName,
			final String colName, final GridFsView view,
			final GridFsFile gf, final String newName) {
		Display display = view.getDisplay();

		// Inside the lambda, this is the enclosing DocumentOps instance, so the RenameFileTask
		// gets the same owner as the other tasks.
		Runnable inBackground = () -> {
			String message = "";
			try {
				MongoClient mongo = (MongoClient) c.getClient();
				DB database = mongo.getDB(dbName);
				GridFS dbFiles = new GridFS(database, colName);
				GridFSDBFile file = dbFiles.findOne(new BasicDBObject("_id",
						gf.getId()));
				// The file is looked up again by id, so a record deleted since the view was loaded
				// produces a message instead of an exception.
				if (file == null) {
					message = "Could not find " + gf.getName()
							+ " in GridFS.\nPlease refresh your view.";
				} else {
					// set the file's filename to the new name
					file.put("filename", newName);

					// save the document
					file.save();
				}
			} catch (Exception e) {
				// The message stays empty when the save succeeds; any exception becomes the
				// user-facing text.
				message = describeError(e);
			}
			
			// report the result on the UI thread
			display.asyncExec(new RenameFileTask(this, view, message, gf, newName));

		};

		final Thread t = new NamedThread(inBackground, "GridFSViewController::writeWorker");
		registerThread(view, t);			
		t.start();

	}

	/**
	 * The return value says only whether the JSON parsed and the worker started, not whether the
	 * update succeeded.
	 */
	public boolean setFileMetadata(ServerConnection c, String dbName,
			String colName, GridFsView view, GridFsFile gf, String newDoc) {
		Display display = view.getDisplay();

		BasicDBObject bsonDoc;
		try {
			// Parsing happens before any thread is created, so bad input returns false with
			// nothing registered.
			bsonDoc = jsonParser.parse(newDoc);
		} catch (JsonParseException e) {
			return false;
		}

		// persist doc in mongodb in another thread
		DocumentNode rootNode = BsonValueFormatter.findKeyPath(bsonDoc, "");

		// The task receives both the parsed document and its node tree built from the root path
		// "".
		Runnable inBackground = new UpdateFileMetadataTask(this, c, dbName,
				colName, gf, bsonDoc, display, view, rootNode);
	
		final Thread t = new NamedThread(inBackground, "GridFSViewController::writeWorker");
		registerThread(view, t);			
		t.start();
		return true;
	}

	/**
	 * The content type change runs entirely in ChangeContentTypeTask.
	 */
	public void setFileType(ServerConnection c, String dbName, String colName,
			GridFsView view, GridFsFile gf, String newType) {
		Display display = view.getDisplay();

		Runnable inBackground = new ChangeContentTypeTask(this, c, dbName, colName,
				gf, newType, display, view);

		final Thread t = new NamedThread(inBackground, "GridFSViewController::writeWorker");
		registerThread(view, t);			
		t.start();

	}

	public void writeFilesToDirectory(ServerConnection c, String dbName,
			String colName, GridFsView view, List files,
			String targetDirectory) {

		Display display = view.getDisplay();

		// Appends the separator when it is missing, so each output path is targetDirectory plus a
		// file name.
		if (!targetDirectory.endsWith(File.separator)) {
			targetDirectory += System.getProperty("file.separator");
		}
		final String destDir = targetDirectory;
		ArrayList filesToWrite = new ArrayList();
		// 0 means ask for each conflict, +1 means overwrite all remaining files, and -1 means skip
		// all remaining conflicts.
		int applyToAll = 0;
		for (Iterator itr = files.iterator(); itr.hasNext();) {
			GridFsFile gf = (GridFsFile) itr.next();
			// Only the last name component is kept, so "docs/a.txt" is written as targetDirectory
			// + "a.txt".
			File inFile = new File(gf.getName());
			File outFile = new File(targetDirectory + inFile.getName());
			if (outFile.exists()) {
				boolean overwrite = false;
				// The dialog is shown only while no apply-to-all choice has been made.
				if (applyToAll == 0) {
					int res = Dialogs.openMessageDialog(
							view.getShell(),
							"Write out files",
							outFile.getAbsolutePath()
									+ " already exists. Overwrite?",
							MessageDialog.QUESTION, "&Overwrite",
									"Overwrite &all", "&Do not overwrite",
									"&Never overwrite", "&Cancel", false);

					if (res == 0) {
						overwrite = true;
					} else if (res == 1) {
						applyToAll = +1;
					} else if (res == 2) {
						overwrite = false;
					} else if (res == 3) {
						applyToAll = -1;
					} else {
						// Cancel, or any other result, returns before a worker starts, so nothing
						// is written, including files already queued.
						return;
					}
				}
				// This also applies to the current file, so answering "Overwrite all" overwrites
				// the file that triggered the dialog.
				if (applyToAll == 1) {
					overwrite = true;
				} else if (applyToAll == -1) {
					overwrite = false;
				}

				if (overwrite) {
					filesToWrite.add(new Pair(gf, outFile));
				}
			} else {
				filesToWrite.add(new Pair(gf, outFile));
			}
		}
		
		// Only files that do not exist on disk, or that the user chose to overwrite, reach the
		// worker.
		FileDownloadWorker w = new FileDownloadWorker(this, filesToWrite, c,
				dbName, colName, view, display, destDir);
		final Thread t = new NamedThread(w, "GridFSViewController::writeWorker");
		registerThread(view, t);			
		t.start();
		
	}

	public void removeFiles(ServerConnection c, String dbName,
			String colName, GridFsView view, List filesToRemove) {

		Display display = view.getDisplay();
		// Starts empty; the worker adds each file after its removal returns, and FileRemoveDone
		// reads the list on the UI thread.
		ArrayList removedFiles = new ArrayList();

		FileRemoveWorker frw = new FileRemoveWorker(this, filesToRemove, c, dbName,
				colName, removedFiles, view, display);
		final Thread t = new NamedThread(frw, "GridFSViewController::writeWorker");
		registerThread(view, t);			
		t.start();
		
	}

	public void addFiles(ServerConnection c, String dbName, String colName,
			GridFsView view, List filesToUpload, boolean preservePaths,
			boolean overwrite) {

		Display display = view.getDisplay();
		// Filled by the worker with each saved GridFSInputFile and read afterwards by
		// FileUploadDone.
		ArrayList uploadedFiles = new ArrayList();

		FileUploadWorker w = new FileUploadWorker(this, filesToUpload, c, dbName,
				colName, preservePaths, overwrite, uploadedFiles, view,
				display);
	
		final Thread t = new NamedThread(w, "GridFSViewController::writeWorker");
		registerThread(view, t);			
		t.start();
		
	}

	/**
	 * Builds the message shown to the user and logs it; only the last two branches log the full
	 * exception.
	 */
	final String describeError(Exception e) {
		final String message;
		// MongoSocketException and MongoInterruptedException extend MongoException, so they must
		// be tested first, or they would fall into the generic database branch.
		if (e instanceof MongoSocketException) {
			message = "Connection error!";
			Logger.error(message);
			Logger.error(e.getMessage());
		} else if (e instanceof MongoInterruptedException) {
			message = "Operation interrupted!";
			Logger.info(message);
			Logger.info(e.getMessage());
		} else if (e instanceof MongoException) {
			message = "Database error:\n" + e.getMessage();
			Logger.error(message);
		} else if (e instanceof IllegalStateException) {
			message = "An unexpected error occurred:\n" + e.getMessage();
			Logger.error(message);
			Logger.error(e);
		} else {
			message = "An error occurred while accessing the database:\n"
					+ e.getMessage();
			Logger.error(message);
			Logger.error(e);
		}
		
		return message;

	}
}
