/*
 * Dispose listener that removes its folder from the TabManager's folders collection, undoing the
 * registration done when the folder was constructed.
 */
package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TabFolderDisposeListener implements DisposeListener {

    final TabManager owner;
    final PaintableTabFolder folder;

    TabFolderDisposeListener(PaintableTabFolder folder, TabManager owner) {
        this.folder = folder;
        this.owner = owner;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        owner.folders.remove(folder);
    }
}
