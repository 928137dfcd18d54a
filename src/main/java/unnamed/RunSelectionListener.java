/*
 * Run button handler: it validates the query options, records a telemetry event, then switches the
 * panel to progress and has the controller analyse the bound target.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunSelectionListener extends SelectionAdapter {
    final DatabaseTarget config;
    final ResultsPanel owner;

    RunSelectionListener(final ResultsPanel owner, final DatabaseTarget config) {
        super();
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        // Invalid inputs stop here, and the query page stays shown.
        if (!this.owner.queryPanel.validateInputs()) {
            return;
        }
        // Only whether the query and sort order are empty is reported, not their text.
        TelemetryReporter.INSTANCE.logRanAnalysis(this.owner.queryPanel.getSampleMode()
            .toString(), this.owner.queryPanel.getLimit(), this.owner.queryPanel
            .isImportSettings(), this.owner.queryPanel.isOmitArrayElements(), !TextUtils
            .isEmpty(this.owner.queryPanel.getQuery()), !TextUtils
            .isEmpty(this.owner.queryPanel.getSortOrder()));
        // Progress is shown first, so the toolbar is disabled before the controller starts.
        this.owner.showProgress();
        this.owner.controller.startAnalysis(this.owner, this.owner.getShell(),
            this.owner.queryPanel.getImportedReport(), this.config, this.owner.queryPanel
                .getQuery(), this.owner.queryPanel.getSortOrder(), this.owner.queryPanel
                    .getSampleMode(), this.owner.queryPanel.getLimit(),
            this.owner.queryPanel.isOmitArrayElements());
    }
}
