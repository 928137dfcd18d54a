package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Read-only list of the documents of a server cursor (aggregation with cursor output, shell
 * cursors). The cursor is read to its end off the UI thread and closed; the documents are then
 * shown and paged in memory like any document list.
 */
public class CursorBasePanel extends DocumentListView {
    protected final Cursor cursor;

    public CursorBasePanel(Composite parent, Cursor cursor, ActionFactory actionFactory, ExecutionContext context) {
        super(parent, actionFactory, context, true);
        this.cursor = cursor;
        // Reading starts in the constructor; the busy status stays until the documents arrive.
        readCursor();
    }

    private void readCursor() {
        if (cursor == null) {
            // No cursor means an empty list and no thread.
            setDocuments(new ArrayList());
            return;
        }
        setBusyStatus("Reading documents", false, false);
        Display display = getDisplay();
        new NamedThread(() -> {
            List docs = new ArrayList();
            Exception failure = null;
            try {
                while (cursor.hasNext()) {
                    DBObject doc = cursor.next();
                    // Converted off the UI thread; the empty key path makes each document a root.
                    docs.add(BsonValueFormatter.findKeyPath(doc, ""));
                }
            } catch (Exception ex) {
                // Documents read before the failure are still shown, followed by the error.
                failure = ex;
                Logger.warn(ex, "Reading the result cursor failed");
            } finally {
                // Closed on success and on failure; the cursor is read only once.
                cursor.close();
            }
            final Exception error = failure;
            // The application may close during the read, and asyncExec on a disposed display
            // throws.
            if (display.isDisposed()) {
                return;
            }
            display.asyncExec(() -> {
                // The panel itself may be disposed by the time the UI thread runs this.
                if (isDisposed()) {
                    return;
                }
                onChanged();
                setDocuments(docs);
                if (error != null) {
                    showError("Read Results", "Could not read all documents of the result cursor", error);
                }
            });
        }, "CursorBasePanel:readCursor").start();
    }
}
