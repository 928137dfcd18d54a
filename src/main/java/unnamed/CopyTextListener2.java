/*
 * Copies the label's current text to the system clipboard as plain text whenever the attached
 * widget is selected. Each selection opens its own Clipboard on the label's display and disposes
 * it after setting the contents.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

final class CopyTextListener2 extends SelectionAdapter {
    final Label label;

    CopyTextListener2(Label label) {
        this.label = label;
    }

    public void widgetSelected(SelectionEvent event) {
        try {
            TextTransfer transfer = TextTransfer.getInstance();
            Clipboard clipboard = new Clipboard(this.label.getDisplay());
            clipboard.setContents(new Object[]{this.label.getText()}, new Transfer[]{transfer});
            clipboard.dispose();
        } catch (Throwable e) {
            // Catching Throwable keeps any failure out of the SWT event loop; the copy is just
            // logged as failed.
            Logger.error(e, "Failed to copy control's text to clipboard");
        }

    }
}
