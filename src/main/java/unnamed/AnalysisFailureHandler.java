/*
 * Reports a failed analysis to the user. It shows an error dialog on the listener's shell, then
 * marks the report as failed and hands it to the results panel.
 */
package unnamed;

import org.pmw.tinylog.Logger;

class AnalysisFailureHandler implements Runnable
{
    final AnalysisReport result;
    final String                name;
    final Throwable             error;
    final AnalysisListener2   panel;

    AnalysisFailureHandler(AnalysisListener2 panel, String name, Throwable error, AnalysisReport result)
    {
        this.panel = panel;
        this.name = name;
        this.error = error;
        this.result = result;
    }

    @Override
    public void run()
    {
        // Does nothing once the shell is disposed, because both the dialog and the panel need it.
        if (panel.shell.isDisposed()) {
            return;
        }
        Dialogs.showError(panel.shell, "Analysis failed", name, error);
        // Without a report, only the dialog and a log entry remain.
        if (result == null) {
            Logger.error("Analysis failed: result is null");
            return;
        }
        result.setError(true);
        panel.panel.showResult(result);
    }
}
