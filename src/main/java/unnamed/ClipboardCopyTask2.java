/*
 * Puts one captured string on the system clipboard as plain text when run; ClipboardCsvExporter
 * schedules it with Display.asyncExec. Any error appears in an error dialog parented to the
 * exporter's shell, and the clipboard handle is disposed whatever happens.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

class ClipboardCopyTask2 implements Runnable {
    final Display display;
    final String text;
    final ClipboardCsvExporter exporter;

    ClipboardCopyTask2(ClipboardCsvExporter exporter, Display display, String text) {
        this.exporter = exporter;
        this.display = display;
        this.text = text;
    }

    @Override
    public void run() {
        Clipboard cb = null;
        try {
            cb = new Clipboard(display);
            TextTransfer textTransfer = TextTransfer.getInstance();
            // An empty string leaves the clipboard untouched rather than clearing it.
            if(!text.isEmpty())
                cb.setContents(new Object[] {text}, new Transfer[] {textTransfer});
        } catch (Throwable e) {
            Dialogs.showError(exporter.shell, "Export Documents", "Couldn't export to clipboard", e);
        } finally {
            if (cb != null) {
                cb.dispose();
            }
        }
    }
}
