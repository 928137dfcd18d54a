package unnamed;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * View operations for GridFS file lists. getDisplay and getShell expose the SWT context for UI
 * work and dialogs.
 */
public interface GridFsView {
    boolean isDisposed();
    
    Display getDisplay();
    Shell getShell();

    /** Ends the running operation's status display; called last by every result callback. */
    void stopStatus();
    void showPage(FilePage files);
    void refreshTable();

    /** Refreshes the table and selects the file (null only refreshes). */
    void selectFile(GridFsFile file);

    /** Runs the file query again with the current skip. */
    void applySkip();

    void removeFileFromPage(GridFsFile file);
    void addFileToPage(GridFsFile file, boolean replace);
    void setProgress(int percent);
}
