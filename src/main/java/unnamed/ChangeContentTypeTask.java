package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import org.eclipse.swt.widgets.Display;

/**
 * This task obtains the GridFS collection for a given database and bucket
 * and looks up the GridFS file by ID. Afterwards, it will update the content
 * type and persist the document.
 *
 * This task does not update the UI directly, but instead calls back into the
 * UI thread with the result of the operation.
 */
class ChangeContentTypeTask implements Runnable {

    final ServerConnection connection;
    final String databaseName;
    final String bucketName;
    final GridFsFile item;
    final String contentType;
    final Display display;
    final GridFsView view;
    final DocumentOps controller;

    ChangeContentTypeTask(DocumentOps controller, ServerConnection connection, String databaseName, String bucketName,
            GridFsFile item, String contentType, Display display, GridFsView view) {
        this.controller = controller;
        this.connection = connection;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.item = item;
        this.contentType = contentType;
        this.display = display;
        this.view = view;
    }

    @Override
    public void run() {
        // Empty means success. Any other text is shown as an error by the callback.
        String errorMessage = "";
        try {
            MongoClient client = (MongoClient) connection.getClient();
            DB db = client.getDB(databaseName);

            // Lookup the bucket in the database
            GridFS fs = new GridFS(db, bucketName);

            // Search the file and update its properties if found
            GridFSDBFile file = fs.findOne(new BasicDBObject("_id", item.getId()));
            if (file == null) {
                errorMessage = "Could not find " + item.getName() + " in GridFS.\nPlease refresh your view.";
            } else {
                // Sets the contentType field of the file document; save writes it back to the
                // bucket.
                file.put("contentType", contentType);
                file.save();
            }
        } catch (Exception ex) {
            // Exceptions become a message, so the callback is scheduled in every case and the
            // thread is always unregistered.
            errorMessage = controller.describeError(ex);
        }

        // Passes this task so the callback reads the view, item and content type from it.
        display.asyncExec(new ContentTypeUpdateCallback(this, errorMessage));
    }
}
