/*
 * When the page is disposed, releases the page's font if one was set, because SWT fonts are not
 * freed automatically.
 */
package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FontDisposeListener2 implements DisposeListener {

    final SchemaResultPage page;

    FontDisposeListener2(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void widgetDisposed(DisposeEvent arg0) {
        if (page.font != null) {
            page.font.dispose();
        }
    }
}
