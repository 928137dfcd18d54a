/*
 * Opens a GridFS file in the desktop's default program from a background thread: it finds the file
 * by id in the given bucket, writes it to a temp file and launches that file. On every path it
 * ends by posting a GridFsFileOpenResult to the display with a message, empty on success, which
 * the UI thread uses to unregister the task and report any error.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

class GridFsFileOpenTask implements Runnable {
    final ServerConnection clientProvider;
    final String databaseName;
    final String bucketName;
    final GridFsFile fileInfo;
    final String tempPrefix;
    final String tempSuffix;
    final Display display;
    final GridFsView resultView;
    final DocumentOps presenter;

    GridFsFileOpenTask(
            DocumentOps presenter,
            ServerConnection clientProvider,
            String databaseName,
            String bucketName,
            GridFsFile fileInfo,
            String tempPrefix,
            String tempSuffix,
            Display display,
            GridFsView resultView) {
        this.presenter = presenter;
        this.clientProvider = clientProvider;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.fileInfo = fileInfo;
        this.tempPrefix = tempPrefix;
        this.tempSuffix = tempSuffix;
        this.display = display;
        this.resultView = resultView;
    }

    @Override
    public void run() {
        // An empty string means success; GridFsFileOpenResult shows a dialog only for a non-empty
        // message.
        String errorMessage = "";
        boolean canceled = false;
        try {
            // A client of another type fails the cast and is reported through the catch like any
            // other exception.
            MongoClient client = (MongoClient) clientProvider.getClient();
            final DB db = client.getDB(databaseName);

            GridFS gfs = new GridFS(db, bucketName);
            DBObject query = new BasicDBObject("_id", fileInfo.getId());
            GridFSDBFile gridFile = gfs.findOne(query);
            if (gridFile == null) {
                errorMessage = "Could not find " + fileInfo.getName();
            } else {
                // The suffix forms the end of the temp file name, and Program.launch opens the
                // file by its extension's association.
                File tempLocal = File.createTempFile("studio3t" + tempPrefix, tempSuffix);
                gridFile.writeTo(tempLocal);

                // Checked after the write, so an interrupt that arrives during the download still
                // stops the launch.
                if (Thread.currentThread().isInterrupted()) {
                    canceled = true;
                } else {
                    Program.launch(tempLocal.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed lookup, write or launch, becomes a message from
            // the presenter.
            errorMessage = presenter.describeError(e);
        }

        // Cancellation overrides any message set earlier.
        if (canceled) {
            errorMessage = "Operation was canceled.";
        }
        // Posted on every path, so the result runnable always unregisters the task.
        display.asyncExec(new GridFsFileOpenResult(this, errorMessage));
    }
}
