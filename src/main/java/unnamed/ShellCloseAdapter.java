/*
 * Vetoes a shell close by clearing the event's doit flag while the tabs in its own folder are not
 * all enabled. When allowSingle is set, any other manager's folder that is not all enabled also
 * vetoes it.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

// Keeps the shell open while tabs refuse to close
class ShellCloseAdapter extends ShellAdapter {

    final PaintableTabFolder tabFolder;

    final boolean allowSingle;

    final TabManager group;

    ShellCloseAdapter(TabManager group, PaintableTabFolder tabFolder, boolean allowSingle) {
        this.group = group;
        this.tabFolder = tabFolder;
        this.allowSingle = allowSingle;
    }

    @Override
    public void shellClosed(ShellEvent event) {
        if (!tabFolder.allTabsEnabled()) {
            event.doit = false;
            return;
        }

        // Every other folder of every TabManager is checked without stopping early; doit is only
        // ever cleared here, never set back, so one blocking folder is enough.
        if (allowSingle) {
            // dont close if other tabs cannot be disposed
            for (TabManager othergroup : (Collection<TabManager>) TabManager.getAllInstances()) {
                List otherFolders = othergroup.folders;
                otherFolders.forEach((Consumer<PaintableTabFolder>) (otherTabFolder) -> {
                    if (otherTabFolder != tabFolder && !otherTabFolder.allTabsEnabled()) {
                        event.doit = false;
                    }
                });
            }
        }

        super.shellClosed(event);
    }

}
