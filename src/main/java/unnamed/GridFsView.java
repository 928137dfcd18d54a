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

    void clearFiles();
    void showFilePage(FilePage files);
    void showLoading();

    void showFile(GridFsFile file);

    void hideLoading();

    void deleteFile(GridFsFile file);
    void selectFile(GridFsFile file, boolean reveal);
    void setPageIndex(int page);
}
