/*
 * Host for collection comparisons that takes the connection context from the window and opens one
 * closable result tab per comparison.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.SWT;

class ResultTabListener extends ComparisonHost {
    final AppWindow window;
    final ConnectionRefCounter refCounter;

    ResultTabListener(AppWindow window, ConnectionRefCounter refCounter) {
        this.window = window;
        this.refCounter = refCounter;
    }

    @Override
    public ConnectionManager3 getContext() {
        return window.backend.getConnectionManager();
    }

    @Override
    public ConnectionRefCounter getListenerRegistry() {
        return refCounter;
    }

    /**
     * A null set returns before the run is logged to telemetry; an empty set is logged but opens
     * no tabs.
     */
    @Override
    public void setListener(ComparisonSet comparisonSet) {
        if (comparisonSet == null) return;

        TelemetryReporter.INSTANCE.logComparisonRun(comparisonSet);


        List<ComparisonConfig> comparisons = comparisonSet.getComparisons();
        for (ComparisonConfig comparison : comparisons) {
            // Each comparison gets its own new tab folder, which is the parent of its result view.
            PaintableTabFolder folder = window.editorTabs.newTabFolder();

            ComparisonResultView resultsPane = new ComparisonResultView(folder, comparison, comparisonSet.getFullName(),
                    comparisonSet.getLeft(), comparisonSet.getRight(), this);
            CustomTabItem tabItem = window.editorTabs.addTab(folder, SWT.NONE);
            tabItem.setShowClose(true);
            // The title joins the source and target collection names with an arrow.
            tabItem.setText(comparison.getSourceConfig().getCollectionName() + "→" + comparison.getTargetConfig().getCollectionName());
			tabItem.setControl(resultsPane);
            // Each new tab is selected as it is added, so the last comparison ends up active.
            window.editorTabs.selectTab(tabItem);
        }

    }

    /**
     * Reset updates the window's shell.
     */
    @Override
    public void reset() {
        window.updateShell(window.getShell());
    }
}
