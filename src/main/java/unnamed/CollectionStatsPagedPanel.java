/*
 * Shows collection statistics in a paged result view with an extra last-page toolbar button.
 * refresh loads collection details in the background. Then, on the UI thread, it ends the busy
 * state and passes the result to onDocumentShown, which re-enables navigation. The last-page
 * button is enabled only while more results remain, both when navigation is toggled and after each
 * page load.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolItem;

public class CollectionStatsPagedPanel extends ServerStatusBaseView {

    protected ToolItem lastPageButton;

    public CollectionStatsPagedPanel(Composite parent, AppWindow app, ServerConnection connection) {
        super(parent, app, connection);
        titleLabel.setText("Collection Statistics");

        // The toolbar is built in the title's parent and then moved ahead of the title within that
        // composite.
        createNavigation(titleLabel.getParent());
        toolbarComposite.moveAbove(titleLabel);
    }

    /**
     * Kept empty; the tool items are added by createNavigation from the constructor instead.
     */
    @Override
    protected void initExtraControls() {
    }

    @Override
    protected void createNavigation(Composite panel) {
        super.createNavigation(panel);

        lastPageButton = new ToolItem(toolBar, SWT.PUSH);
        lastPageButton.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/ff_tz.png"));
        lastPageButton.setToolTipText("Show last page of results");
        lastPageButton.addSelectionListener(new LastPageSelectionListener(this));
    }

    protected void showLastPage() {
        // Start of the window that ends at the last buffered index. lastIndex 99 with pageSize 20
        // gives start 80, so rows 80 to 99 load. lastIndex 5 gives -14, which is clamped to 0.
        int start = Math.max(0, documentBuffer.getLastIndex() - pageSize + 1);
        loadPage(start, pageSize);
    }

    @Override
    public void setNavigationEnabled(boolean on) {
        super.setNavigationEnabled(on);
        if (!SwtUtils.isDisposed(lastPageButton)) {
            lastPageButton.setEnabled(on && !isEOF());
        }
    }

    @Override
    protected int loadPage(int start, int count) {
        int loaded = super.loadPage(start, count);

        if (!SwtUtils.isDisposed(lastPageButton)) {
            // Recomputed after each load, because the page just read may have reached the end of
            // the results.
            lastPageButton.setEnabled(!isEOF());
        }

        return loaded;
    }

    @Override
    public void refresh() {
        if (busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }

        final Display display = getDisplay();

        connection.getOperationService().loadCollectionDetails(connection, database, result -> {
            // The display is checked before asyncExec, which throws on a disposed display once the
            // window has closed.
            if (display.isDisposed()) {
                return null;
            }

            display.asyncExec(() -> {
                // The read is over: the busy state ends before the result is shown.
                onChanged();
                clearResults();
                onDocumentShown(result, false);
            });

            return null;
        }, ex -> {
            if (display.isDisposed()) {
                return;
            }

            display.asyncExec(() -> {
                showError("All Collection Statistics", ex);
                onChanged();
            });
        });
        setBusyStatus("Reading statistics", true, false);
        needsRefresh = true;
    }

    @Override
    public void onDocumentShown(QueryResult documents, boolean finished) {
        if (isDisposed()) {
            return;
        }

        super.onDocumentShown(documents, finished);

        setNavigationEnabled(true);
    }
}
