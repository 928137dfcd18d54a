/*
 * Reuses the CSV file export pipeline but sends its output to an in-memory StringWriter instead of
 * a file. When retrieval ends, dispose flushes the buffered text and hands the finished string to
 * a ClipboardCopyTask2 on the display thread.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Exports the collection to CSV text on the clipboard.
 */
public class ClipboardCsvExporter extends CsvFileExporter {

    protected StringWriter writer;
    protected final Shell shell;

    public ClipboardCsvExporter(ServerConnection in, QueryDetails query, CsvOptions settings, 
                                Shell shell, RetrieverCallback listener) {
        // An empty path is passed because the overridden openWriter never opens a file.
        super(in, query, settings, "", listener);
        this.shell = shell;
    }

    @Override
    protected boolean openWriter(CSVFormat format) {
        writer = new StringWriter();
        fileWriter = new BufferedWriter(writer);
        try {
            csvPrinter = new CSVPrinter(fileWriter, format);
        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    @Override
    protected void dispose() {
        closeCursor();
        try {
            fileWriter.flush();
            String csvText = writer.toString();
            Display display = shell.getDisplay();
            // The clipboard write happens later on the UI thread; the captured string is already
            // complete because the writer was flushed first.
            display.asyncExec(new ClipboardCopyTask2(this, display, csvText));
            csvPrinter.close();
        } catch (Exception e) {
            throw new RetrieverException("Couldn't export to clipboard", e, false);
        }
    }
}
