/*
 * Reads one page of GridFS file records on a background thread, converts each to a GridFsFile and
 * posts the page or an error to the UI through FileListDone.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

class FileListWorker implements Runnable {

	final int startIndex;
	final ServerConnection c;
	final String dbName;
	final String colName;
	final GridFsField sortBy;
	final int order;
	final BasicDBObject filter;
	final int pageSize;
	final GridFsView view;
	final Display display;
	final DocumentOps owner;

	FileListWorker(DocumentOps owner, int startIndex, ServerConnection c, String dbName, String colName,
			GridFsField sortBy, int order, BasicDBObject filter, int pageSize, GridFsView view, Display display) {
		this.owner = owner;
		this.startIndex = startIndex;
		this.c = c;
		this.dbName = dbName;
		this.colName = colName;
		this.sortBy = sortBy;
		this.order = order;
		this.filter = filter;
		this.pageSize = pageSize;
		this.view = view;
		this.display = display;
	}

	@Override
	public void run() {
		String displayMessage = "";
		boolean hasBeenCanceled = false;
		int docSize = 0;
		int docCount = 0;
		int n = 0;

		DBCursor cursor = null;

		// grid fs items
		List files = new ArrayList();

		int navigatorOffset = startIndex;

		try {
			MongoClient mongo = (MongoClient) c.getClient();
			DB database = mongo.getDB(dbName);

			GridFS dbFiles = new GridFS(database, colName);
			cursor = dbFiles
					.getFileList(filter, sortBy != null ? new BasicDBObject(
							sortBy.toString(), order) : null);
			// The total count of matches is taken before skip and limit are applied, so
			// FilePage.count covers all matches, not just this page.
			int count = cursor.count();

			docCount = count;

			// -1 selects the last page
			if (navigatorOffset == -1) {
				// Resolves the last page: with 45 matches and pageSize 20 the offset is 25, and
				// with 10 matches it is clamped to 0.
				navigatorOffset = Math.max(count - pageSize, 0);
			}

			// A pageSize of 0 or less applies no skip or limit, and docSize becomes count minus
			// offset, which is used as the progress denominator.
			if (pageSize <= 0) {
				docSize = count - navigatorOffset;
			} else {
				// set the skip, limit params in the cursor
				cursor = cursor.skip(navigatorOffset).limit(pageSize);
				docSize = pageSize;
			}

			while (cursor.hasNext()) {
				if (Thread.currentThread().isInterrupted()) {
					// user pressed cancel: clean up and exit
					hasBeenCanceled = true;
					break;
				}
				DBObject next = cursor.next();
				// Entries that are not GridFSDBFile are skipped and counted neither in files nor
				// in progress.
				if (false == (next instanceof GridFSDBFile))
					continue;
				GridFSDBFile f = (GridFSDBFile) next;
				GridFsFile gf = new GridFsFile(f.getId(), f.getFilename());
				gf.setSize(f.getLength());
				gf.setUploadDate(f.getUploadDate());
				gf.setMD5(f.getMD5());
				gf.setType(f.getContentType());
				try {
					// A conversion failure still lists the file, but marks it dirty and puts the
					// error text in its path.
					gf.setMetadata(BsonValueFormatter.findKeyPath(f.getMetaData(), ""));
				} catch (Exception e) {
					// metadata could not be converted
					gf.setDirty(true);
					gf.setPath("Invalid meta data value/type: " + e.getMessage());
				}
					
				
				// Keys that are not reserved are copied as extra fields, so custom top-level
				// fields reach the view.
				for (String key : f.keySet()) {
					if (GridFsFile.isReservedField(key)) {
						continue;
					}
					gf.putExtraField(key, f.get(key));
				}
				files.add(gf);

				owner.reportProgress(view, ++n, docSize);
			}
			

		} catch (Exception e) {
			displayMessage = owner.describeError(e);
		} finally {
			// Closing in finally covers success, cancel and error alike; a close failure is
			// ignored so it cannot replace the real message.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					// suppress cursor.close errors
				}
			}
		}
		
		if (hasBeenCanceled) {
			displayMessage = "Operation was canceled.";
		}

		final String message = displayMessage;

		FilePage results = new FilePage();
		results.files = files;
		// from holds the resolved offset, never -1, so the view learns which page the last-page
		// request selected.
		results.from = navigatorOffset;
		results.limit = pageSize;
		results.pageSize = docSize;
		results.count = docCount;

		display.asyncExec(new FileListDone(this, message, results));

	}
}
