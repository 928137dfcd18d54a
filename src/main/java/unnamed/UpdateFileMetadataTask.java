package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import org.eclipse.swt.widgets.Display;

/**
 * The task obtains the GridFS collection for the given database and bucket then
 * loads the file for the given item. Afterwards it updates the GridFS metadata
 * from the currently edited node in the document tree.
 */
class UpdateFileMetadataTask implements Runnable {

    final ServerConnection connection;
    final String databaseName;
    final String bucketName;
    final GridFsFile item;
    final BasicDBObject metadata;
    final Display display;
    final GridFsView view;
    final DocumentNode state;
    final DocumentOps controller;

    UpdateFileMetadataTask(DocumentOps controller, ServerConnection connection, String databaseName, String bucketName,
            GridFsFile item, BasicDBObject metadata, Display display, GridFsView view, DocumentNode state) {
        this.controller = controller;
        this.connection = connection;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.item = item;
        this.metadata = metadata;
        this.display = display;
        this.view = view;
        this.state = state;
    }

    /**
     * Runs off the UI thread. Every widget access happens inside asyncExec below.
     */
    @Override
    public void run() {
        String errorMessage = "";

        // Any failure becomes a message instead of escaping, so the callback below always runs and
        // unregisters the thread.
        try {
            MongoClient client = (MongoClient) connection.getClient();
            DB db = client.getDB(databaseName);

            // Lookup the bucket in the database
            GridFS fs = new GridFS(db, bucketName);

            // Search the file and update its metadata if found
            GridFSDBFile file = fs.findOne(new BasicDBObject("_id", item.getId()));
            // When no file in the bucket has this id, the result is an error message, not an
            // exception.
            if (file == null) {
                errorMessage = "Could not find " + item.getName() + " in GridFS.\nPlease refresh your view.";
            } else {
                file.setMetaData(metadata);
                file.save();
            }
        } catch (Exception ex) {
            errorMessage = controller.describeError(ex);
        }

        // The lambda needs an effectively final copy, because errorMessage is reassigned above.
        String result = errorMessage;
        display.asyncExec(() -> {
            controller.unregisterThread(view);

            // When the view has been closed while our query was running, we do not perform
            // any interaction with the widget (since it's gone). In this case, this callback
            // is simply running to unregister the query.
            if (view.isDisposed()) {
                return;
            }

            if (!result.isEmpty()) {
                Dialogs.showError(view.getShell(), "Update file", result);
            } else {
                // The local item is marked clean and given the edited state only after the save
                // succeeded.
                item.setDirty(false);
                item.setMetadata(state);
                view.refreshTable();
            }
            view.stopStatus();
        });
    }
}
