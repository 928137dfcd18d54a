/*
 * Rebuilds the editor's context menu each time it is shown. Every existing item is disposed first,
 * then the editor fills the same, now empty, menu again.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

class RecentMenuListener
extends MenuAdapter {
    final CodeEditor editor;

    RecentMenuListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void menuShown(MenuEvent menuEvent) {
        for (MenuItem menuItem : this.editor.contextMenu.getItems()) {
            menuItem.dispose();
        }
        this.editor.populateContextMenu(this.editor.contextMenu);
    }
}
