/*
 * Puts a string on the system clipboard as plain text through SWT, opening a clipboard on the
 * default display and disposing it once the contents are set.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

public class ClipboardUtil {
    public static void copyText (String value) {
        try {
            Transfer transfer = TextTransfer.getInstance();
            Clipboard cb = new Clipboard(Display.getDefault());
            cb.setContents(new Object[] { value }, new Transfer[] { transfer });
            cb.dispose();
        } catch (Throwable t) {
            Logger.error(t, "Failed to copy text to clipboard");
        }

    }
}
