/*
 * Base class for controllers that run analyses and turn their reports into files or on-screen
 * views. Subclasses supply the start, results-view and export steps. This class keeps the running
 * tasks in a map keyed by results panel, and every access to it locks the map itself. Saving and
 * opening a report each run on a new NamedThread through SaveResultsTask or OpenResultsTask. Those
 * tasks report back through the SWT display or a BiConsumer. Callers fill two single callback
 * slots, and fireCompletion runs the completion one if it is set.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.function.BiConsumer;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public abstract class AnalysisController {
    /**
     * Stays null until setCompletionCallback is called; a later call replaces the earlier handler
     * rather than adding to it.
     */
    private Runnable completionCallback = null;

    protected ConnectionManager3 workspace;

    public AnalysisController(ConnectionManager3 workspace) {
        this.workspace = workspace;
    }

    /**
     * Raw map from ResultsPanel key to its FutureTask. Both removeTask and cancelTask synchronize
     * on this object, so replacing the map would split their locking.
     */
    protected HashMap runningTasks = new HashMap();

    /**
     * Removing a key that has no task only logs a warning; it does not throw.
     */
    protected void removeTask(ResultsPanel taskKey) {
        synchronized (runningTasks) {
            FutureTask task = (FutureTask) runningTasks.remove(taskKey);
            if (null == task) {
                Logger.warn("No associated analysis task");
            }
        }
    }

    /**
     * Cancels with interruption and leaves the entry in the map, so removeTask still has to be
     * called. An unknown key does nothing.
     */
    public void cancelTask(ResultsPanel tk) {
        synchronized (runningTasks) {
            FutureTask ft = (FutureTask) runningTasks.get(tk);
            if (null == ft) {
                return;
            }

            ft.cancel(true);
        }
    }

    public abstract void startAnalysis(ResultsPanel taskKey, Shell shell, Optional updateConsumer, DatabaseTarget options, String connectionName, String path, DocumentSelection sampleMode, int sampleSize,boolean mongoURI);

    public abstract CellEditorFactory getResultsView();

    public abstract void exportDocument(AnalysisReport analysisResults, SchemaNode selectionPath, Optional resultSummary);

    public abstract void exportResults(AnalysisReport analysisResults, FieldNode field);

    /**
     * Returns the future from CsvDocumentWriter.generate without waiting, so the file may still be
     * incomplete when this method returns.
     */
    public CompletableFuture analyzeFile(AnalysisReport analysisResults, String file, TextSink2 reporter) {
        CsvDocumentWriter analysisLoader = new CsvDocumentWriter(analysisResults);
        return analysisLoader.generate(new File(file), reporter);
    }

    public CompletableFuture analyzeFileInView(Composite composite, AnalysisReport analysisResults, String file, TextSink2 reporter) {

        // Works like analyzeFile but renders through DocumentationWriter into the given composite,
        // with a new ProgressReporter2 for each call.
        DocumentationWriter taskFactory = new DocumentationWriter(analysisResults);
        ProgressReporter2 p2 =new ProgressReporter2();
 return taskFactory.generate(composite, p2, new File(file), reporter);
    }


    /**
     * Choice 0 (OK) does nothing, choice 1 reveals the file in its folder and choice 2 opens the
     * file itself. A disposed shell ends the method before any dialog is shown.
     */
    public void showDocumentDialog(final Shell shell, final String message, final String pdfPath) {


        if (shell.isDisposed()) {
            return;
        }

        int resultOpen = Dialogs.showChoiceDialog(shell, message, "Documentation file successfully generated.", 2, "&OK", "Open file &location", "Open &file", true);

        if (1 == resultOpen) {
            Path path = Paths.get(pdfPath);
            // getParent is null when the path has no directory part, for example a bare
            // "report.pdf".
            Path pdfObject = path.getParent();
            if (null == pdfObject) {
                // Basically, if we got here it's an error. We have asked the code to open the folder
                // to a file, but it isn't providing the parent directory.
                Dialogs.showErrorMessage(shell, message, "Failed to open the file location.");
            } else {

                if (Platform2.isWindows()) {
                    try {
                        // "/select," and the path are joined into one argument so that Explorer
                        // receives them as a single switch.
                        Runtime.getRuntime().exec(new String[] {
                                "explorer.exe",
                                "/select,"
                                        + pdfPath
                        });
                    } catch (IOException ex) {
                        Dialogs.showException(shell, message, ex);
                    }
                } else if (Platform2.isMac()) {
                    try {
                        Runtime.getRuntime().exec(new String[] {
                                "open",
                                "-R",
                                pdfPath
                        });

                    } catch (IOException ex) {
                        Dialogs.showException(shell, message, ex);
                    }
                } else {
                    // On other platforms the containing folder is opened without the file being
                    // selected.
                    Program.launch(pdfObject.toString());
                }
            }

        } else if (2 == resultOpen) {
            Program.launch(pdfPath);
        }

    }

    /**
     * For example, path "/tmp" and file "a.json" give "/tmp/a.json" on Unix. The Display is taken
     * here, on the calling thread, because the worker thread needs it to post any error back to
     * the UI.
     */
    public void saveResults(AnalysisReport results, String path, String file, Shell shell) {
        String fullPath = path + System.getProperty("file.separator") + file;
        Display display = shell.getDisplay();

        NamedThread queueThread = new NamedThread(new SaveResultsTask(this, results, fullPath, path, file, display, shell), "Controller::saveResults");
        queueThread.start();
    }

    public void openResults(String path, String file, BiConsumer callback) {
        String fullPath = path + System.getProperty("file.separator") + file;

        // The callback is invoked on this new thread, not on the UI thread.
        NamedThread queueThread = new NamedThread(new OpenResultsTask(this, fullPath, path, file, callback), "Controller::openResults");
        queueThread.start();
    }

    public void fireCompletion() {
        if (completionCallback != null) {
            completionCallback.run();
        }
    }

    public void setCompletionCallback(Runnable handler) {
        completionCallback = handler;
    }

    public ConnectionManager3 getWorkspace() {
        return workspace;
    }

    /**
     * Held for subclasses; setResultsCallback only stores it.
     */
    protected BiConsumer resultsCallback;

    public void setResultsCallback(BiConsumer resultsCallback) {
        this.resultsCallback = resultsCallback;
    }
}
