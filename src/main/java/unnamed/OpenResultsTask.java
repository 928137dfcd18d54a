/*
 * Worker-thread body that loads a saved report from fullPath and hands the report and any
 * IllegalArgumentException to the callback. On success the report also learns its directory and
 * file name. A failed load arrives as a null report with the exception. Other exceptions escape
 * run, and the callback is not called.
 */
package unnamed;

import java.util.function.BiConsumer;

class OpenResultsTask implements Runnable {
    final String fullPath;
    final String path;
    final String file;

    final BiConsumer callback;
    final AnalysisController controller;
    
    OpenResultsTask(AnalysisController controller, String fullPath, String path, String file, BiConsumer callback) {
        this.controller = controller;
        this.fullPath = fullPath;
        this.path = path;
        this.file = file;
        this.callback = callback;
    }
    
    
    
    
            @Override
            public void run() {
                IllegalArgumentException exception = null;
                AnalysisReport results = null;

                try {
                    results = AnalysisReport.loadFromFile(fullPath);
                } catch (IllegalArgumentException e) {
                    exception = e;
                }

                if (null != results) {
                    results.setPath(path);
                    results.setFile(file);
                }

                // Invoked on this worker thread; a callback that touches SWT widgets must hop to
                // the UI thread itself.
                callback.accept(results, exception);
            }
    
}
