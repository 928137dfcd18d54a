/*
 * Receives progress callbacks from a comparison run and mirrors them onto the owning
 * ComparisonResultView's labels and progress bar. Each widget update is posted to the UI thread
 * with asyncExec, and disposal is checked again inside the runnable because the view can close
 * between posting and running. Status text goes through StatusMessageUpdater, which stores it in
 * lastStatus. onProgress then appends its running counts to that last message. prepareComparison
 * stamps the result's start time.
 */
package unnamed;

import java.text.NumberFormat;

import org.joda.time.DateTime;

class ComparisonProgressListener implements Listener2 {
    /**
     * Last message shown by onStatus, written on the UI thread by StatusMessageUpdater; it starts
     * empty, so early progress text shows only the counts.
     */
    String lastStatus;
    private final NumberFormat numberFormat;
    final ComparisonResultView owner;

    ComparisonProgressListener(ComparisonResultView owner) {
        this.owner = owner;
        this.lastStatus = "";
        // Grouping is on, so in locales that group by thousands a count like 12345 reads as
        // 12,345.
        numberFormat = java.text.NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
    }

    @Override
    public void showCollectionInfo() {
        owner.getDisplay().asyncExec(() -> {
            if (owner.isDisposed()) {
                return;
            }

            owner.statusLabel.setText("Comparing collections");
            owner.configLabel.setText(owner.comparisonName);
            owner.sourceServerLabel.setText(owner.settings.getSourceConfig().getConnectionInfo().toString());
            owner.sourceCollectionLabel.setText(owner.settings.getSourceConfig().getDatabaseName() + "." + owner.settings.getSourceConfig().getCollectionName());
            // Newlines and carriage returns are dropped and tabs become spaces, so a multi-line
            // query fits on one label line.
            owner.sourceFilterLabel.setText(owner.settings.getSourceConfig().getFilterQuery().replace("\n", "").replace("\r", "").replace("\t", " "));
            owner.targetServerLabel.setText(owner.settings.getTargetConfig().getConnectionInfo().toString());
            owner.targetCollectionLabel.setText(owner.settings.getTargetConfig().getDatabaseName() + "." + owner.settings.getTargetConfig().getCollectionName());
            owner.targetFilterLabel.setText(owner.settings.getTargetConfig().getFilterQuery().replace("\n", "").replace("\r", "").replace("\t", " "));
            owner.matchFieldsLabel.setText(owner.settings.describeMatchFields());
            owner.compareFieldsLabel.setText(owner.settings.describeComparisonFields());
        });
    }

    @Override
    public void onProgress(int documentsCompleted, int totalDocumentsToCompare) {
        // Returning early avoids posting work for a closed view; the runnable checks again because
        // disposal can happen before it runs.
        if (owner.isDisposed()) {
            return;
        }

        // Scales to the bar's range of 5,120 set in initTabs: 250 of 1,000 documents gives 0.25 *
        // 5120 = 1280 ticks, and a finished run gives the full 5120.
        int ticks = (int) ((double) documentsCompleted / totalDocumentsToCompare * 1024 * 5.0);
        owner.getDisplay().asyncExec(() -> {
            if (owner.isDisposed() || owner.statusLabel.isDisposed()) {
                return;
            }

            owner.progressBar.setSelection(ticks);
            owner.statusLabel.setText(lastStatus + "  (" + documentsCompleted + " / " + totalDocumentsToCompare + ')');
        });
    }

    @Override
    public void prepareComparison(ComparisonResult comparison, boolean debug) {
        comparison.setStartTime(new DateTime());
        comparison.setRunning(debug);
    }

    @Override
    public void onStatus(String message) {
        if (owner.isDisposed()) {
            return;
        }
        owner.getDisplay().asyncExec(new StatusMessageUpdater(this, message));
    }

    @Override
    public void onDocumentCounts(int sourceCount, int targetCount) {
        owner.getDisplay().asyncExec(() -> {
            if (owner.sourceCountLabel.isDisposed()) {
                return;
            }
            owner.sourceCountLabel.setText(numberFormat.format(sourceCount) + " source documents to analyze");
            owner.targetCountLabel.setText(numberFormat.format(targetCount) + " target documents to analyze");
        });
    }
}
