/*
 * Worker-thread body that writes a report to fullPath and then records its directory and file
 * name. It holds the report's monitor throughout, so code that synchronizes on the same report
 * waits for the whole save. A failure is logged at debug level and, while the display lives,
 * handed to SaveErrorNotifier on the UI thread.
 */
package unnamed;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

class SaveResultsTask implements Runnable {
    final AnalysisReport results;

    final String fullPath;

    final String path;

    final String file;

    final Display display;

    final Shell shell;

final AnalysisController controller;

    SaveResultsTask(AnalysisController controller, AnalysisReport results, String fullPath, String path, String file, Display display, Shell shell) {
        this.controller = controller;
        this.results = results;
        this.fullPath = fullPath;
        this.path = path;
        this.file = file;
        this.display = display;
        this.shell = shell;
    }            
    
    
            @Override
            public void run() {
                synchronized (results) {
                    try {
                        results.saveToFile(fullPath);
                        // Path and file are updated only after saveToFile returns normally, so a
                        // failed save leaves the report's previous location in place.
                        results.setPath(path);
                        results.setFile(file);
                    } catch (Exception e) {

                        Logger.debug(e);
                        
                        // asyncExec cannot be used on a disposed display, so the error is dropped
                        // after logging.
                        if (display.isDisposed()) {
                            return;
                        }

                        display.asyncExec(new SaveErrorNotifier(this, e));
                    }
                }
            }


}
