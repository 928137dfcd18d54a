/*
 * Menu-item selection handler that copies the text of a tree item to the clipboard.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class CopyTextListener extends SelectionAdapter {
    final TreeItem[] items;
    final OpTreePanel owner;

    CopyTextListener(OpTreePanel owner, TreeItem[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Only the first item of the selection captured when the menu was built is copied.
        ClipboardUtil.copyText(items[0].getText());
    }
}
