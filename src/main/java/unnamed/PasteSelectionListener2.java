/*
 * Handles the import page's Paste button. It reads plain text from the system clipboard and puts
 * it in the page's box, replacing the box's content. An empty clipboard or a read failure is
 * reported in an information dialog instead.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class PasteSelectionListener2 extends SelectionAdapter {
    final Composite parent;
    final ImportLicensePage page;

    PasteSelectionListener2(ImportLicensePage page, Composite parent) {
        this.page = page;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            Clipboard cb = new Clipboard(parent.getDisplay());
            String text = (String) cb.getContents(TextTransfer.getInstance());
            // Disposed as soon as the text is read, because an SWT Clipboard holds native
            // resources.
            cb.dispose();
            // Null means there is no text on the clipboard. The user is told, and the box is left
            // unchanged.
            if (null == text) {
                Dialogs.openInformation(parent.getShell(), "Information", "The clipboard doesn't contain any text.");
            } else {
                page.text.setText(text);
            }
        } catch (Throwable e1) {
            Dialogs.openInformation(parent.getShell(), "Information", "Couldn't read from the clipboard:\n\n" + e1.getMessage());
        }
    }
}
