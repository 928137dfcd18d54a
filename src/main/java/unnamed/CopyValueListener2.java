/*
 * Copies the view's current document count as text to the system clipboard when the menu item is
 * chosen, opening a clipboard for each click and disposing it right after setting the contents.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

class CopyValueListener2 extends SelectionAdapter {
	
	final ResultDocumentsView panel;
	
	CopyValueListener2(ResultDocumentsView panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			final TextTransfer textTransfer = TextTransfer.getInstance();
			final Clipboard clipboard = new Clipboard(panel.getDisplay());
			// A null documentCount throws here; that and any clipboard error are logged and not
			// shown to the user.
			clipboard.setContents(new Object[] { panel.documentCount.toString() }, new Transfer[] { textTransfer });
			clipboard.dispose();
		} catch (Throwable th) {
			Logger.error(th,
						 "Failed to copy value to clipbpard.");
		}
	}
}
