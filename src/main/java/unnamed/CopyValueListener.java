/*
 * Copies the owner's current count value as plain text to the system clipboard when the widget is
 * selected.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

/**
 * Listener to copy value of count button
 */
class CopyValueListener extends SelectionAdapter {
    final AbstractQueryPanel owner;

    CopyValueListener(AbstractQueryPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            Transfer simpleTransfer = TextTransfer.getInstance();
            // A new clipboard is made for each copy and disposed once its contents are set.
            Clipboard clipboard = new Clipboard(owner.getDisplay());
            clipboard.setContents(
                    new Object[]{owner.countValue.toString()},
                    new Transfer[]{simpleTransfer});
            clipboard.dispose();
        } catch (Throwable ex) {
            Logger.error(ex, "Failed to copy value to clipbpard.");
        }
    }
}
