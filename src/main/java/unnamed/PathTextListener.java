/*
 * Copies the path field's text into the page's currentPath on every edit, which is what validation
 * reads.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PathTextListener implements ModifyListener {
    final FilePathPage page;

    PathTextListener(FilePathPage page) {
        this.page = page;
    }

    @Override
    public void modifyText(ModifyEvent modifyevent) {
        page.currentPath = page.pathText.getText();
    }
}
